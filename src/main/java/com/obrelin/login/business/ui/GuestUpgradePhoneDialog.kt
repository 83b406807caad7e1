/*
 * Shows a dialog in which a guest enters a phone number to upgrade their account. Launcher.show
 * packs three flags into the arguments, and initView reads them back, sets the localized texts and
 * enables the next button only while the phone field has text. Tapping next checks the number,
 * shows a progress dialog and requests an SMS login. On success it passes the phone and the same
 * flags to AccountUpgradeDialog. The isCenter and isPay flags hide the account-login link and stop
 * the close button from reopening the login page.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * 手机绑定
 */
class GuestUpgradePhoneDialog: ly_ds_login4() {
    override fun getLayout(): Int = R.layout.login_layout_guest_upgrade_phone

    /**
     * These three flags are false by default and stay false when the dialog has no arguments.
     */
    private var isVisibleClose = false
    private var isCenter = false
    private var isPay = false

    override fun initView(view: View) {
        // These keys must match the ones written in Launcher.show and forwarded on success below.
        arguments?.let {
            isVisibleClose = it.getBoolean("isVisibleClose", false)
            isCenter = it.getBoolean("isCenter", false)
            isPay = it.getBoolean("isPay", false)
        }
        val bar= view.findViewById<LyAppBar>(R.id.lyGuestUpgradePhone_bar)
        val nextTv = view.findViewById<AppCompatTextView>(R.id.lyGuestUpgradePhone_nextTv)
        val accountTv = view.findViewById<TextView>(R.id.lyGuestUpgradePhone_accountTv)
        val phoneEt = view.findViewById<EditText>(R.id.lyGuestUpgradePhone_inputPhoneEt)

        bar.setTitle(FormatUtils.formatShowString("SDK_TOURISTLOGIN_TOURISTUP", R.string.ds_sdk_account_upgrade))
        nextTv.text = FormatUtils.getNextString()
        accountTv.text = FormatUtils.formatShowString("SDK_GLOBLE_ACCOUNTLOGIN", R.string.login_button_account_login)
        phoneEt.hint = FormatUtils.getInputPhone()

        // Only the phone field is bound, so nextTv is enabled only while that field has non-blank
        // text; until the first edit, its state comes from the layout.
        binds(phoneEt){ arr->
            nextTv.isEnabled = arr
        }

        // INVISIBLE hides the close button but keeps its space in the bar.
        bar.setCloseVisible(if (isVisibleClose) View.VISIBLE else View.INVISIBLE)
        bar.setBackClick {
            dismiss()
        }
        bar.setCloseClick {
            DialogManager.getInstance().finishAllDialog()
            // All dialogs are closed first, and the login page opens only when the screen was opened
            // outside both the center and pay flows.
            if (!isCenter && !isPay){
                LoginFlow.showLoginPage()
            }
        }
        // This matches the close handler, which skips the login page in the center and pay flows.
        accountTv.visibility = if (isCenter || isPay) View.INVISIBLE else View.VISIBLE
        accountTv.click {
            DialogManager.getInstance().finishAllDialog()
            // Reports a logout with 1201 only when a login had succeeded, then opens the login entry.
            if (BaseConstance.isLoginSuccess){
                CallBack.sdkCallback?.logout(1201)
            }
            LoginFlow.openMainLogin()
        }

        nextTv.click {
            lyLaunch(Dispatchers.Main) {
                // Surrounding whitespace is removed before the check, so " 138 " is verified as
                // "138".
                val phone = phoneEt.text.trim().toString().trim()
                // A number that fails the check ends the coroutine without a request or a progress
                // dialog.
                if (!VerifyUtils.verifyPhone(phone)){
                    return@lyLaunch
                }
                // The progress dialog is shown before the request, and the finished callback
                // cancels it.
                UiUtils.dialog.show()
                LoginRepository.instance.smsLogin(phone).handleResponse(finished = {
                    UiUtils.dialog.cancel()
                },successResponse = {
                    val bundle = Bundle().apply {
                        putString("UPGRADE_ACCOUNT", phone)
                        putString("UPGRADE_TOKEN", "")
                        putString("UPGRADE_CODE", "")
                        // The flags are forwarded so that the next dialog keeps the same close and
                        // flow behavior.
                        putBoolean("isVisibleClose", isVisibleClose)
                        putBoolean("isCenter", isCenter)
                        putBoolean("isPay", isPay)
                    }
                    AccountUpgradeDialog.show(bundle)
                })
            }
        }

    }

    /**
     * Enables the action only while every bound input is filled in or checked;
     * the listener is attached to the first view.
     */
    private fun binds(vararg views: View, onChange: (Boolean) -> Unit) {
        // Only EditText and CheckBox views add a state, so other view types do not affect the
        // result; if no view matches, all() on the empty list gives true.
        val check = {
            val list = ArrayList<Boolean>()
            views.forEach {
                if (it is EditText) {
                    list.add(it.text.trim().toString().trim().isNotBlank())
                } else if (it is CheckBox) {
                    list.add(it.isChecked)
                }
            }
            onChange(list.all { state -> state })
            list.clear()
        }
        // At least one view is required, and only the first one gets a listener, so edits to the
        // other views are checked only after the first view changes.
        when (val first = views[0]) {
            is EditText -> first.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // The check runs on every edit, so clearing the field to "   " disables the
                // button.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    check()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            is CheckBox -> first.setOnCheckedChangeListener { _, _ -> check() }
        }
    }

    companion object Launcher {
        fun show(
            isVisibleClose: Boolean,
            isCenter: Boolean,
            isPay: Boolean
        ) {
            // If no activity is stored, the call returns and nothing is shown.
            val act = BaseConstance.activity?:return
            val dialog = GuestUpgradePhoneDialog()
            dialog.arguments = bundleOf(
                "isVisibleClose" to isVisibleClose,
                "isCenter" to isCenter,
                "isPay" to isPay
            )
            // The dialog is added through the activity's platform fragment manager under the
            // literal tag "javaClass".
            dialog.show(act.fragmentManager, "javaClass")
        }
    }
}
