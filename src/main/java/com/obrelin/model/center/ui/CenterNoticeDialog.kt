/*
 * Shows a notice dialog whose title and body come from language configuration, with string
 * resources as fallbacks. Back dismisses only this dialog, while close asks DialogManager to
 * finish every dialog.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.TextView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R

internal class CenterNoticeDialog : BaseDialogFragment() {
    override fun getLayoutResId(): Int = R.layout.ds_center_notice

    override fun initView(rootView: View) {
        val mAppBar: LyAppBar = rootView.findViewById(R.id.lyCenter_notice_bar)
        val mTv: TextView = rootView.findViewById(R.id.lyCenter_notice_tv)
        mAppBar.setBackClick { dismiss() }
        mAppBar.setCloseClick { DialogManager.getInstance().finishAllDialog() }
        mAppBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_GLOBLE_ANNOUNCEMENT",
                R.string.ds_center_notice_info
            )
        )
        mTv.text = noticeText()
    }

    private fun noticeText(): String {
        val str: String? = getLanguageConfigInfo("SDK_POPUP_ADDICTION_NOTICE")
        // A null config value falls back to the bundled child notice text, but an empty string is
        // shown as it is.
        return str ?: getString(R.string.ds_center_child_notice)
    }

}
