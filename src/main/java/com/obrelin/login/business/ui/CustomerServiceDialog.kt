/*
 * Shows a customer-service dialog with a title bar, a phone line and a QQ line. initView fills
 * each line from the language config and falls back to a bundled string when the config returns
 * null. Long-pressing either line copies only its digits to the clipboard and shows a copied
 * toast. The companion show method opens the dialog on BaseConstance.activity and does nothing
 * when that is null.
 */
package com.obrelin.login.business.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.provider.common.getSdkString
import java.util.regex.Matcher
import java.util.regex.Pattern

class CustomerServiceDialog :
    ly_ds_login4() {
    override fun getLayout(): Int {
        return R.layout.login_dialog_service_content
    }

    override fun initView(parent: View) {
        val lyBar = parent.findViewById<LyAppBar>(R.id.lyForgetPWDService_bar)

        val phoneConTv = parent.findViewById<TextView>(R.id.lyForgetPWDService_tel_tv)
        val qqConTv = parent.findViewById<TextView>(R.id.lyForgetPWDService_qq_tv)

        lyBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_GLOBLE_CUSTOMERSERVICE",
                R.string.login_button_account_safe_service
            )
        )
        // Back dismisses the dialog directly, while close goes through the inherited onCloseClick.
        lyBar.setBackClick { dismiss() }
        lyBar.setCloseClick { onCloseClick() }
        // Only null falls back to the resource string; an empty config value is shown as is and
        // leaves the line blank.
        val phoneStr =
            getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_PHONE")
        phoneConTv
            .setText(if (phoneStr == null) getSdkString(R.string.login_forget_service_phone) else phoneStr)

        val qqStr = getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_QQ")
        qqConTv.setText(if (qqStr == null) getSdkString(R.string.login_forget_service_qq) else qqStr)
        // The text is trimmed and stripped to digits before copying, so a label such as "QQ: 12
        // 34" copies as "1234". Returning false leaves the long press unconsumed, so the view may
        // still run its default long-click handling.
        qqConTv.setOnLongClickListener {
            LYSDKUtils.doCopyText(
                BaseConstance.activity,
                extractDigits(qqConTv.getText().toString().trim { it <= ' ' })
            )
            ToastUtils
                .showShort(
                    FormatUtils
                        .formatShowString(
                            "SDK_GLOBLE_CONTENTCOPIED",
                            R.string.ds_sdk_copy_text_tips
                        )
                )
            false
        }

        // Same copy-and-toast flow as the QQ line, applied to the phone text.
        phoneConTv.setOnLongClickListener {
            LYSDKUtils
                .doCopyText(
                    BaseConstance.activity,
                    extractDigits(
                        phoneConTv
                            .getText().toString().trim { it <= ' ' }
                    )
                )
            ToastUtils
                .showShort(
                    FormatUtils
                        .formatShowString(
                            "SDK_GLOBLE_CONTENTCOPIED",
                            R.string.ds_sdk_copy_text_tips
                        )
                )
            false
        }
    }

    override fun onBack() {
        dismiss()
    }

    /**
     * Deletes every character outside 0-9. Empty input returns "" without compiling the pattern,
     * and text with no digits also yields "".
     */
    private fun extractDigits(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        val regEx = "[^0-9]"
        val p: Pattern = Pattern.compile(regEx)
        val m: Matcher = p.matcher(str)
        return m.replaceAll("").trim { it <= ' ' }
    }

    companion object {
        /**
         * Shows the dialog through the current activity's platform fragmentManager with an empty
         * tag.
         */
        fun show() {
            val currTopActivity = BaseConstance.activity
            if (currTopActivity != null) {
                CustomerServiceDialog()
                    .show(currTopActivity.fragmentManager, "")
            }
        }
    }
}
