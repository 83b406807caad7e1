/*
 * Handles a tap on the phone-and-code login: it reads the trimmed phone number and code, makes
 * sure the agreement box is ticked, and sends the login request through LoginRepository in a
 * coroutine started from the fragment. UiUtils.dialog is shown during the request and cancelled in
 * the finished callback, and one error code opens CloseAccountDialog. On success the user name,
 * token and session are stored in LoginState and BaseConstance before LoginManager fetches the
 * user details. When the box is unticked, the request runs only after PrivacyDialog's listener
 * fires.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import kotlinx.coroutines.Dispatchers

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is expected;
 * it keeps the two inputs, the check box and the fragment that owns the coroutines.
 */
class LoginClickListener(
    private val codeEt : EditText,
    private val accountEt : EditText,
    private val agreeCheckBox : CheckBox,
    private val fragment : ly_ds_login29
) : () -> Unit {

    override fun invoke() {
        // A tap that isFastDoubleClick flags is ignored, so rapid taps do not send several
        // requests.
        if (!ButtonUtils.isFastDoubleClick()) {
            val code = codeEt.text.trim().toString().trim()
            val phone = accountEt.text.trim().toString().trim()
            if (!agreeCheckBox.isChecked) {
                // Agreement not ticked yet: confirming the prompt ticks it and continues the login
                PrivacyDialog.create().setListener {
                    // The coroutine is bound to the fragment and runs on the main thread, as it
                    // changes the check box and shows dialogs.
                    fragment.lyLaunch(Dispatchers.Main) {
                        agreeCheckBox.isChecked = true
                        // Input is checked only after the prompt is confirmed; if the check fails,
                        // the box stays ticked and no request is sent.
                        if (VerifyUtils.verifyPhoneCode(phone, code)) {
                            UiUtils.dialog.show()
                            // A null appId is sent as an empty string.
                            LoginRepository.instance
                                .login(
                                    phone,
                                    BaseConstance.appId ?: "",
                                    "phone",
                                    true,
                                    code
                                ).handleResponse(
                                    finished = {
                                        UiUtils.dialog.cancel()
                                    },
                                    failedResponse = { errorCode, _ ->
                                        // Error 334 opens the user page for this account
                                        if (errorCode == 334) {
                                            CloseAccountDialog.show(Bundle().apply {
                                                putString("USER_NAME", phone)
                                                putInt("TYPE", 1)
                                            })
                                        }
                                    }
                                ) {
                                    // The account details are saved before
                                    // LoginManager.requestUserDetail runs, so the token and session are
                                    // already set when it does.
                                    LoginState.userName = phone
                                    // The password is stored empty since this login uses a code,
                                    // not a password.
                                    LoginState.password = ""
                                    BaseConstance.user_app_token = it.access_token
                                    BaseConstance.user_app_session = it.app_session
                                    LoginState.loginType = 2
                                    LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
                                }
                        }
                    }
                }
            } else {
                // With the box already ticked, input is checked before any coroutine is launched,
                // so a bad phone or code starts nothing.
                if (VerifyUtils.verifyPhoneCode(phone, code)) {
                    fragment.lyLaunch(Dispatchers.Main) {
                        UiUtils.dialog.show()
                        LoginRepository.instance
                            .login(
                                phone,
                                BaseConstance.appId ?: "",
                                "phone",
                                true,
                                code
                            ).handleResponse(
                                finished = {
                                    UiUtils.dialog.cancel()
                                },
                                failedResponse = { errorCode, _ ->
                                    // Error 334 opens the user page for this account
                                    if (errorCode == 334) {
                                        CloseAccountDialog.show(Bundle().apply {
                                            putString("USER_NAME", phone)
                                            putInt("TYPE", 1)
                                        })
                                    }
                                }
                            ) {
                                // Same success steps as the prompted path: state is saved before
                                // the user details are requested.
                                LoginState.userName = phone
                                LoginState.password = ""
                                BaseConstance.user_app_token = it.access_token
                                BaseConstance.user_app_session = it.app_session
                                LoginState.loginType = 2
                                LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
                            }
                    }
                }
            }
        }
    }

}
