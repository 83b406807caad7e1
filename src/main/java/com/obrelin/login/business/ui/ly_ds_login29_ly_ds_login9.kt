/*
 * Runs as a no-argument click callback for the SMS login flow. If the checkbox is ticked, it reads
 * the account field and, when VerifyUtils.verifyPhone accepts it, starts SmsLoginView.SendCodeJob
 * on the main dispatcher through owner.lyLaunch. If the checkbox is not ticked, it creates a
 * PrivacyDialog whose listener ticks the box and then runs the same check and send.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.VerifyUtils

import kotlinx.coroutines.Dispatchers

internal class ly_ds_login29_ly_ds_login9(
    private val checkBox: CheckBox,
    private val accountEt: EditText,
    private val owner: ly_ds_login29,
    private val tipView: TextView,
    private val view: View
) : Function0<Unit> {
    override fun invoke() {
        if (checkBox.isChecked) {
            // The text is trimmed both before and after the String conversion, and input rejected
            // by verifyPhone ends the call here.
            val account = accountEt.text.trim().toString().trim()
            val isPhoneNumber = VerifyUtils.verifyPhone(account)
            if (isPhoneNumber) {
                continueLogin(account)
            }
        } else {
            PrivacyDialog.create().setListener {
                // The account is read when the listener fires, not at the time of the original
                // click.
                val account = accountEt.text.trim().toString().trim()
                owner.lyLaunch(Dispatchers.Main) {
                    checkBox.isChecked = true
                    val isPhoneNumber = VerifyUtils.verifyPhone(account)
                    if (isPhoneNumber) {
                        continueLogin(account)
                    }
                }
            }
        }
    }

    private fun continueLogin(account: String) {
        owner.lyLaunch(Dispatchers.Main) {
            SmsLoginView.SendCodeJob(account, owner, tipView, view).run()
        }
    }
}
