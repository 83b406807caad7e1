package com.obrelin.login.business.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.provider.common.click

class PrivacyDialog : ly_ds_login4() {
    private lateinit var listener: () -> Unit

    override fun getLayout(): Int = R.layout.login_layout_privacy_dialog

    companion object {
        fun create(): PrivacyDialog {
            val dialog = PrivacyDialog()
            // With no current activity the dialog is still returned but never shown.
            BaseConstance.activity?.let { activity ->
                dialog.show(activity.fragmentManager, "javaClass")
            }
            return dialog
        }
    }

    override fun initView(view: View) {
        val tvContent: TextView = view.findViewById(R.id.lyLogin_content_tv)
        tvContent.text = FormatUtils.formatShowString("SDK_TOAST_ENSUREQUIT", R.string.login_exit_tip)

        AgreementHelper.setupDialogAgreement(tvContent)

        val tvRefuse: TextView = view.findViewById(R.id.lyLogin_refuse_tv)
        tvRefuse.text = FormatUtils.formatShowString("SDK_GLOBLE_DISAGREE", R.string.ds_sdk_text_disagree)
        tvRefuse.click {
            // Refusing only reports the event and closes; the listener is not called.
            GamerCenterUtils.reportCustom("reject_privacy", null, null, null)
            dismiss()
        }

        val tvAgree: TextView = view.findViewById(R.id.lyLogin_agree_tv)
        tvAgree.text = FormatUtils.formatShowString("SDK_GLOBLE_AGREE", R.string.ds_sdk_text_agree)
        tvAgree.click {
            // The lateinit listener must be set through setListener before this tap, or reading it
            // throws UninitializedPropertyAccessException.
            listener.invoke()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog window is built, for the style to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.LY_Common_Dialog)
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }
}
