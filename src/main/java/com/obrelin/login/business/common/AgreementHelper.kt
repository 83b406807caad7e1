/*
 * Builds the clickable agreement text for the login screen and its dialog, and writes login
 * history entries. Both setup methods join the tips text, the user agreement name, a comma and the
 * privacy name, then lay a ClickableSpan over each name by character offsets. Each span hands its
 * URL and label to ly_ds_login34.ly_ds_login2. The history methods pass a LoginHistoryData to
 * saveAddHistory, one built from LoginState and the current app token, the other from explicit
 * credentials.
 */
package com.obrelin.login.business.common

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.config.LanguageType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.login.business.ui.ly_ds_login34
import com.obrelin.provider.common.saveAddHistory

object AgreementHelper {

    /**
     * 登录协议
     * */
    fun setupAgreement(tv: TextView) {
        val agreeText = FormatUtils.formatShowString(
            "SDK_GLOBLE_AGREEMENT_TIPS", R.string.login_read_and_agree)
        val userContract =  wrapAgreementName(FormatUtils.formatShowString(
            "SDK_GLOBLE_USERAGREEMENT", R.string.login_user_agreement))
        val privacyText = wrapAgreementName(FormatUtils.formatShowString(
            "SDK_GLOBLE_PRIVACYPOLICY", R.string.login_private_agreement))
        // The span offsets below depend on this exact order and on the comma being one character,
        // so changing either text means changing both setSpan ranges.
        val fullText= agreeText+userContract+","+privacyText
        // A transparent highlight stops a pressed link from being painted with a highlight
        // background.
        tv.highlightColor = Color.TRANSPARENT
        val ssb = SpannableStringBuilder()
        ssb.append(fullText)

        // The when has no else branch, so each LanguageType needs its own default here; this URL
        // is used only when no configured value is found.
        val defaultUserUrl = when (BaseConstance.currentLanguage) {
            LanguageType.ENGLISH -> "https://www.gamepublisher.example/Index/gameContract_en.html"
            LanguageType.CHINESE -> "https://www.gamepublisher.example/Index/gameContract.html"
            LanguageType.JAPANESE -> "https://www.gamepublisher.example/Index/gameContract_japan.html"
            LanguageType.TRADITIONAL_CHINESE -> "https://www.gamepublisher.example/Index/gameContract_tw.html"
        }
        // A null config value falls back to the per-language default above.
        val userUrl = getLanguageConfigInfo("SDK_POPUP_AGREEMENT_USER") ?: defaultUserUrl

        val privacyPolicyUrl = getLanguageConfigInfo("SDK_POPUP_AGREEMENT_PRIVACY") ?: "https://account.gameservice.example/privacy"

        // The user span starts at the end of the tips text and covers the padded name. Example:
        // tips of 8 chars and " User Agreement " of 16 chars gives the range [8, 24).
        ssb.setSpan(createLinkSpan(userUrl, userContract), agreeText.length, agreeText.length + userContract.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The +1 skips the comma. With the example above, the comma sits at 24 and the privacy
        // span starts at 25.
        ssb.setSpan( createLinkSpan(privacyPolicyUrl, privacyText), agreeText.length + userContract.length + 1, agreeText.length + userContract.length + 1 + privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = ssb

        // Only the login-page text is made bold; the dialog variant leaves the typeface alone.
        tv.setTypeface(null, Typeface.BOLD)
    }

    /**
     * 弹窗中的协议提示
     * */
    fun setupDialogAgreement(tv: TextView) {
        // Same layout and offsets as setupAgreement, but with the dialog tips text and no bold
        // typeface.
        val agreeText = FormatUtils.formatShowString(
            "SDK_AGREEMENT_DIALOG_TIPS", R.string.login_read_and_agree_dialog_tips)
        val userContract =  wrapAgreementName(FormatUtils.formatShowString(
            "SDK_GLOBLE_USERAGREEMENT", R.string.login_user_agreement))
        val privacyText = wrapAgreementName(FormatUtils.formatShowString(
            "SDK_GLOBLE_PRIVACYPOLICY", R.string.login_private_agreement))
        val fullText= agreeText+userContract+","+privacyText
        tv.highlightColor = Color.TRANSPARENT
        val ssb = SpannableStringBuilder()
        ssb.append(fullText)

        val defaultUserUrl = when (BaseConstance.currentLanguage) {
            LanguageType.ENGLISH -> "https://www.gamepublisher.example/Index/gameContract_en.html"
            LanguageType.CHINESE -> "https://www.gamepublisher.example/Index/gameContract.html"
            LanguageType.JAPANESE -> "https://www.gamepublisher.example/Index/gameContract_japan.html"
            LanguageType.TRADITIONAL_CHINESE -> "https://www.gamepublisher.example/Index/gameContract_tw.html"
        }
        val userUrl = getLanguageConfigInfo("SDK_POPUP_AGREEMENT_USER") ?: defaultUserUrl

        val privacyPolicyUrl = getLanguageConfigInfo("SDK_POPUP_AGREEMENT_PRIVACY") ?: "https://account.gameservice.example/privacy"

        ssb.setSpan(createLinkSpan(userUrl, userContract), agreeText.length, agreeText.length + userContract.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.setSpan( createLinkSpan(privacyPolicyUrl, privacyText), agreeText.length + userContract.length + 1, agreeText.length + userContract.length + 1 + privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )

        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = ssb
    }

    /**
     * Each call makes a new span bound to one URL and label; the label is the name text, padded
     * with spaces in non-Chinese languages.
     */
    private fun createLinkSpan(url: String, text: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            ly_ds_login34.ly_ds_login2(url, text)
        }

        // super is not called, so the default link underline and color are not applied. With no
        // current activity the paint keeps whatever color it already has.
        override fun updateDrawState(ds: TextPaint) {
            BaseConstance.activity?.let {activity->
                ds.color = ContextCompat.getColor(
                    activity,
                    FormatUtils.getAttrId(activity, com.obrelin.provider.R.attr.ds_sdk_button_null_text_color)
                )
            }
        }
    }

    /**
     * 保存历史登录记录
     * */
    fun saveCurrentLoginHistory() {
        // Reads LoginState, so call it only after the user name, password and login type are set.
        // Both token and iToken take the current app token.
        saveAddHistory(
            LoginHistoryData(
                username = LoginState.userName,
                password = LoginState.password,
                token = BaseConstance.user_app_token,
                iToken = BaseConstance.user_app_token,
                time = System.currentTimeMillis(),
                type = LoginState.loginType
            )
        )
    }

    /**
     * 保存历史登录记录
     * */
    fun saveLoginHistory(account: String, passwd: String) {
        // Stores the given credentials with empty tokens and the login type fixed at 1.
        saveAddHistory(
            LoginHistoryData(
                username = account,
                password = passwd,
                token = "",
                iToken = "",
                time = System.currentTimeMillis(),
                type = 1
            )
        )
    }

    /**
     * 非中文时在协议名两侧加空格
     * */
    private fun wrapAgreementName(name: String) = if (BaseConstance.currentLanguage == LanguageType.CHINESE) name else " $name "
}
