/*
 * Shows a confirm-quit dialog over the activity stored in BaseConstance. Its three texts come from
 * FormatUtils.formatShowString, which gets a key plus a fallback string resource. The companion
 * function creates and shows the dialog. initView then wires two buttons: continue only dismisses,
 * while quit dismisses and then asks the shared SDK callback to log out.
 */
package com.obrelin.login.business.ui

import android.app.DialogFragment
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

class ExitDialog : ly_ds_login4() {
    companion object ly_ds_login2 {
        // Shows the exit dialog on the current activity, if there is one
        fun ly_ds_login2() {
            val activity = BaseConstance.activity
            if (activity != null) {
                // If no activity is stored, nothing is shown. The tag is the literal text
                // "javaClass", not the class name.
                ExitDialog().show(activity.fragmentManager, "javaClass")
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.login_layout_exit_dialog
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.lyLogin_exitContent_tv).text = FormatUtils.formatShowString("SDK_TOAST_ENSUREQUIT", R.string.login_exit_tip)
        val exitContinueTV = view.findViewById<TextView>(R.id.lyLogin_exitContinue_tv)
        exitContinueTV.text = FormatUtils.formatShowString("SDK_TOAST_LOGOUT_CONTINUE", R.string.login_exit_continue)
        exitContinueTV.click {
            dismiss()
        }
        val exitQuitTV = view.findViewById<TextView>(R.id.lyLogin_exitLogout_tv)
        exitQuitTV.text = FormatUtils.formatShowString("SDK_TOAST_LOGOUT_QUIT", R.string.login_exit_confirm)
        exitQuitTV.click {
            // Dismissal runs before the logout call. If CallBack.sdkCallback is null, the ?. call
            // skips logout and the button only closes the dialog.
            dismiss()
            CallBack.sdkCallback?.logout(1205)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called here, before the dialog's window is built, so the LY_Common_Dialog
        // theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LY_Common_Dialog)
    }
}
