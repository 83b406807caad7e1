/*
 * Converts between px, dp and sp with the display metrics of the given Context, rounds doubles to
 * two decimals, masks phone numbers and mail addresses, and looks up localized UI texts and theme
 * resources. Every text getter goes through formatShowString. It prefers the value from
 * getLanguageConfigInfo and falls back to a string resource read through BaseConstance.activity,
 * so a text is empty when both are missing. The drawable and color helpers also need
 * BaseConstance.activity to be set, and turn a theme attribute into a resource id with getAttrId
 * first.
 */
package com.obrelin.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.obrelin.base.baselibrary.R
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo

import kotlin.math.roundToInt

//格式化输出相关
object FormatUtils {
    /**
     * Divides by scaledDensity and adds 0.5 before truncating, which rounds half up for positive
     * values; e.g. 45px at scaledDensity 2.0 gives 22.5 + 0.5 = 23.
     */
    fun px2sp(context:Context, pxValue:Float):Int {
        val fontScale = context.resources.displayMetrics.scaledDensity;
        return (pxValue / fontScale + 0.5f).toInt();
    }

    /**
     * 根据手机的分辨率从 sp 转成 px（DisplayMetrics类中属性scaledDensity）
     */
    fun sp2px(context:Context, spValue:Float):Int {
        val fontScale = context.resources.displayMetrics.scaledDensity;
        return (spValue * fontScale + 0.5f).toInt();
    }

    /**
     * Uses density rather than scaledDensity, so the user's font size setting does not change the
     * result; e.g. 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    fun dip2px(context:Context, dipValue:Float):Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    fun px2dp(context:Context, pxValue:Float):Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Rounds through roundToInt on d*100 and then pads a single decimal digit with "0": 3.456
     * becomes 346 and then "3.46", while 2.5 gives "2.5", where length minus the dot index is 2,
     * so it becomes "2.50". NaN makes roundToInt throw, and values past the Int range clamp before
     * the division.
     */
    fun setDoubleRoundTwo(d: Double): String {
        val result =StringBuilder();
        var str=((d*100).roundToInt()/100.0).toString();
        if(str.length - str.indexOf(".")==2){
            str=str+"0"
        }
        result.append(str)
        return result.toString();
    }


    /**
     * Input of 11 or more characters keeps the first three and last four characters with four
     * stars between, so "12345678901" becomes "123****8901"; shorter non-empty input is returned
     * unchanged.
     */
    fun formatPhone(phone: String): String {
        if (TextUtils.isEmpty(phone)) {
            return ""
        }
        var tmpStr = phone
        if (phone.length >= 11) {
            val first = phone.substring(0, 3)
            val last = phone.substring(phone.length - 4)
            tmpStr = "$first****$last"
        }
        return tmpStr
    }

    /**
     * From 7 characters up, keeps the first and last three and puts min(length, 20) - 6 stars
     * between. A 12-character address gets 6 stars and keeps its length, while anything longer
     * than 20 comes out exactly 20 long.
     */
    fun formatMail(mail: String): String {
        if (TextUtils.isEmpty(mail)) {
            return ""
        }
        if (mail.length < 7) {
            return mail;
        }
        val builder = StringBuilder()
        val first = mail.substring(0, 3)
        builder.append(first)
        val length = if (mail.length > 20) 20 else mail.length
        for (i in 0 until length - 6) {
            builder.append("*")
        }
        val last = mail.substring(mail.length - 3)
        builder.append(last)
        return builder.toString()
    }

    /**
     * A null or blank config value falls back to resource i through BaseConstance.activity; with
     * no activity stored the result is "".
     */
    fun formatShowString(key:String,i:Int):String{
        var ret=getLanguageConfigInfo(key);
        if (ret.isNullOrBlank()){
            ret=BaseConstance.activity?.getString(i)?: "";
        }
        return ret;
    }

    /**
     * Codes 5 to 10 are numbered the same as in GamerCenterUtils.getLoginTpe (5 google through 10
     * wx); any other code gives "".
     */
    fun getLoginTypeName(loginType: Int): String {
        return when (loginType) {
            5 -> { formatShowString("SDK_LOGINHISTORY_GOOGLE",R.string.login_type_google)}
            6 -> { formatShowString("SDK_LOGINHISTORY_FB",R.string.login_type_fb)}
            7 -> { formatShowString("SDK_LOGINHISTORY_TWITTERX",R.string.login_type_twitter)}
            8 -> {formatShowString("SDK_LOGINHISTORY_LINE",R.string.login_type_line)}
            9 -> { formatShowString("SDK_LOGINHISTORY_GOOGLE_PLAY_GAMES",R.string.login_type_gp)}
            10 -> { formatShowString("SDK_LOGIN_NAME_WX",R.string.login_type_wx)}
            else -> ""
        }
    }

    /**
     * All three toasts share one fallback resource, so they differ only when the language config
     * holds their keys.
     */
    fun getInitErrorToast() = formatShowString("SDK_TOAST_INIT_ERROR",R.string.ds_sdk_local_service_failed)
    fun getDataErrorToast() = formatShowString("SDK_TOAST_SERVICE_OAUTH_FAILED",R.string.ds_sdk_local_service_failed)
    fun getNetErrorToast() = formatShowString("SDK_TOAST_SERVICE_OPERATOR_FAILED",R.string.ds_sdk_local_service_failed)

    /**
     * Returns null when no activity is stored.
     */
    fun getDrawable(icon: Int): Drawable? {
        return BaseConstance.activity?.let { ContextCompat.getDrawable(it, icon) }
    }
    /**
     * resolveAttribute with resolveRefs true follows references to the final resource; when the
     * attribute is not in the theme, resourceId stays 0.
     */
    fun getAttrId(context:Context,attrId:Int):Int{
        val typeValue=TypedValue()
        context.theme.resolveAttribute(attrId,typeValue,true)
        return typeValue.resourceId;
    }

    /**
     * Gives Color.WHITE when no activity is stored; an attribute that resolves to id 0 makes
     * ContextCompat.getColor throw Resources.NotFoundException.
     */
    fun getColor(attrId:Int):Int{
        val color=BaseConstance.activity?.let {
            ContextCompat.getColor(it, getAttrId(it,attrId))
        }
        return color?:Color.WHITE;
    }
    fun getAttrDrawable(attrId:Int): Drawable?{
        return BaseConstance.activity?.let { ContextCompat.getDrawable(it, getAttrId(it,attrId)) }
    }

    fun getNextString():String{
        return  formatShowString("SDK_GLOBLE_NEXT",R.string.ds_sdk_text_next);
    }
    fun getRequestString():String{
        return  formatShowString("SDK_GLOBLE_REACQUIRE",R.string.ds_sdk_text_request);
    }
    fun getConfirmString():String{
        return  formatShowString("SDK_GLOBLE_SURE",R.string.ds_sdk_text_confirm);
    }
    fun getInputPhone():String{
        return  formatShowString("SDK_GLOBLE_ENTERMOBILE",R.string.login_input_phone_hint_tips);
    }
    /**
     * Shares its fallback resource with getInputPhone and differs only through the config key.
     */
    fun getRegisterPhone():String{
        return  formatShowString("SDK_LOGIN_REGISTER_PHONE",R.string.login_input_phone_hint_tips);
    }
    fun getVerifyCode():String{
        return  formatShowString("SDK_GLOBLE_SENDVERIFYCODE",R.string.login_button_verification_code);
    }

    // Property forms of the texts above, for the callers that read them as properties
    val initErrorToast @JvmName("initErrorToast") get() = getInitErrorToast()
    val dataErrorToast @JvmName("dataErrorToast") get() = getDataErrorToast()
    val netErrorToast @JvmName("netErrorToast") get() = getNetErrorToast()
    val nextString @JvmName("nextString") get() = getNextString()
    val confirmString @JvmName("confirmString") get() = getConfirmString()
    val inputPhone @JvmName("inputPhone") get() = getInputPhone()
    val verifyCode @JvmName("verifyCode") get() = getVerifyCode()

}
