/*
 * Dialog showing a localized notice. The close icon dismisses the dialog, and the body text is
 * loaded through getLanguageConfigInfo using the SDK_POPUP_ADDICTION_NOTICE key.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.login.R
import com.obrelin.provider.common.click

class ly_ds_login4 : com.obrelin.login.business.abs.ly_ds_login4() {
    companion object {
        fun show() {
            // Nothing is shown when no activity is set, and the fragment tag is the literal string
            // "javaClass".
            BaseConstance.activity?.run {
                ly_ds_login4().show(fragmentManager, "javaClass")
            }
        }
    }

    override fun getLayout(): Int = R.layout.login_layout_child_tip

    override fun initView(view: View) {
        val viewById = view.findViewById<View>(R.id.ds_notice_dialog_close_iv)
        viewById.click {
            dismiss()
        }

        val tv: TextView = view.findViewById(R.id.ds_notice_dialog_content_tv)
        tv.text = getLanguageConfigInfo("SDK_POPUP_ADDICTION_NOTICE")
    }
}
