/*
 * Groups the SMS login screen's helpers: two jobs that request a verification code and a listener
 * that gates the confirm button. Each job shows the shared dialog from UiUtils and calls
 * LoginRepository.instance.smsLogin with the phone and app id. It then hides the dialog whatever
 * the outcome and, only on success, calls showCodeSent and shows a toast. The run methods suspend,
 * so they must be started from a coroutine. FieldsEnabler recomputes its views each time the
 * compound button it is registered on changes.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse

class SmsLoginView {

    /**
     * 发送验证码
     */
    class SendCodeJob(
        private val phone: String,
        private val loginView: ly_ds_login29,
        private val codeTextView: TextView,
        private val verifyCodeView: View,
    ) {
        /**
         * Suspends until smsLogin returns; a null app id is sent as an empty string.
         */
        suspend fun run() {
            UiUtils.getDialog().show()
            val result = LoginRepository.instance.smsLogin(
                phone,
                BaseConstance.getAppId() ?: ""
            )

            // The dialog is cancelled in finished, so it closes on success and on failure alike;
            // the view switches to the code-sent state only on success.
            result.handleResponse(finished = {
                UiUtils.getDialog().cancel()
            }, successResponse = {
                loginView.showCodeSent(codeTextView, verifyCodeView)
                ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
            })
        }
    }

    /**
     * 重新发送验证码
     */
    class ResendCodeJob(
        private val phone: String,
        private val loginView: ly_ds_login29,
        private val codeTextView: TextView,
        private val verifyCodeView: View,
    ) {
        /**
         * Sends the same smsLogin request as SendCodeJob.run, so a resend takes the same dialog,
         * view-state and toast path.
         */
        suspend fun run() {
            UiUtils.getDialog().show()
            val result = LoginRepository.instance.smsLogin(
                phone,
                BaseConstance.getAppId() ?: ""
            )

            result.handleResponse(finished = {
                UiUtils.getDialog().cancel()
            }, successResponse = {
                loginView.showCodeSent(codeTextView, verifyCodeView)
                ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
            })
        }
    }


    /**
     * Enables confirmView only when every EditText in views holds non-blank text and every
     * CheckBox in views is checked.
     */
    class FieldsEnabler(
        private val views: Array<View>,
        private val confirmView: AppCompatTextView,
        private val pendingView: AppCompatTextView
    ) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Works on a shallow copy of the array, so the caller's array is only read.
            val viewsPending: Array<View> = views.clone()
            val checks: MutableList<Boolean> = ArrayList()
            for (viewPending in viewsPending) {
                // Only EditText and CheckBox add a check; any other view type is skipped, so it
                // never blocks confirmView.
                if (viewPending is EditText) {
                    // Text counts as filled once it has a non-whitespace character, e.g. "  "
                    // gives false and " 1 " gives true.
                    checks.add(viewPending.getText().trim().toString().trim()
                        .isNotBlank())
                } else if (viewPending is CheckBox) {
                    checks.add(viewPending.isChecked())
                }
            }
            if (checks.isNotEmpty()) {
                for (check in checks) {
                    // On the first blank field or unchecked box, confirmView is disabled.
                    if (!check) {
                        confirmView.setEnabled(false)
                        checks.clear()
                        return
                    }
                }
                // Reached only when every collected check is true.
                confirmView.setEnabled(true)
            } else {
                // With no EditText or CheckBox among views, checks stays empty and confirmView is
                // enabled.
                confirmView.setEnabled(true)
            }
            checks.clear()
        }
    }


}
