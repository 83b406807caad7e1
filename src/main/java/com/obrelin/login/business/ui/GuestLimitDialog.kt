/*
 * Shows a dialog telling a guest they have reached a limit, with message text and a logout flag
 * passed in through fragment arguments by show. initView reads those arguments and then wires two
 * buttons. Close shuts every open dialog through DialogManager and, when the flag is set, reports
 * a logout through the SDK callback. Upgrade opens the login dialog through LoginFlow.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginDialog
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

class GuestLimitDialog : BaseLoginDialog() {

    /**
     * Set only from the arguments in initView, so it stays false when no arguments bundle is
     * present and closing then does not report a logout.
     */
    var isLogout = false
        private set

    override fun getLayout(): Int = R.layout.login_layout_guest_limit

    override fun initView(view: View) {
        arguments?.let {
            isLogout = it.getBoolean("isLogout", false)
            val textView = view.findViewById<TextView>(R.id.tv_guest_limit_content)
            textView.text = it.getString("text")
        }
        view.findViewById<View>(R.id.iv_guest_limit_close).click {
            DialogManager.instance.finishAllDialog()
            if (isLogout) {
                // When no sdkCallback is registered the logout report is skipped, but the dialogs
                // have already been closed.
                CallBack.sdkCallback?.logout(
                        1201
                )
            }
        }
        view.findViewById<TextView>(R.id.tv_guest_limit_upgrade).click {
            LoginFlow.showLoginDialog(false)
        }
    }

    companion object {
        fun show(text: String, isLogout: Boolean) {
            // With no current activity the dialog is not shown at all.
            BaseConstance.activity?.let { activity ->
                GuestLimitDialog().apply {
                    arguments = bundleOf("text" to text, "isLogout" to isLogout)
                }.show(
                        activity.fragmentManager,
                        "javaClass"
                )
            }
        }
    }
}
