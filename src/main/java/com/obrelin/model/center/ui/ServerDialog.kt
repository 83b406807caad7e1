/*
 * Shows customer-service contacts (a phone number and a QQ number) in a dialog, and lets the user
 * copy either one with a long press. Both texts come from the language config. Each long-press
 * listener strips the shown text down to its digits with extractDigits, copies the result to the
 * clipboard and then shows a confirmation toast.
 */
package com.obrelin.model.center.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class ServerDialog : BaseDialogFragment() {

    companion object {

        /**
         * The dialog is only created when BaseConstance.activity is set; otherwise the call does
         * nothing.
         */
        fun show() {
            BaseConstance.activity?.let {
                val dialog = ServerDialog()
                dialog.show(it.fragmentManager, "javaClass")
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.ds_center_server

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_safeServer_bar)
        val telTv = view.findViewById<TextView>(R.id.lyCenter_safeServer_tel)
        val qqTv = view.findViewById<TextView>(R.id.lyCenter_safeServer_qq)
        bar.setTitle(FormatUtils.formatShowString("ds_center_account_logout", R.string.ds_center_account_logout))
        bar.setBackClick { dismiss() }
        bar.setCloseClick {
            DialogManager.getInstance().finishAllDialog()
        }
        telTv.text = getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_PHONE")
        telTv.setOnLongClickListener {
            LYSDKUtils.doCopyText(it.context, extractDigits(telTv.text.toString()))
            ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))
            // Returning false marks the long click as not consumed, so the view may still handle
            // it further.
            false
        }
        qqTv.text = getLanguageConfigInfo("SDK_POPUP_CUSTOMER_SERVICE_QQ")
        qqTv.setOnLongClickListener {
            LYSDKUtils.doCopyText(it.context, extractDigits(qqTv.text.toString()))
            ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))
            false
        }
    }

    // Keeps only the digits of the given text
    private fun extractDigits(str: String): String {
        // Empty text returns early with an empty string, so an empty string is what gets copied.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        // Every character other than an ASCII digit is removed; for example, "Tel: 400-123 456"
        // becomes "400123456", and text with no digits yields "".
        val p: Pattern = Pattern.compile("[^0-9]")
        val m: Matcher = p.matcher(str)
        val result: String = m.replaceAll("")
        return result.trim()
    }
}
