/*
 * Runs the phone route of password recovery: the user enters a phone number, requests a
 * verification code, then submits phone and code, and on success ForgetPwdSetDialog opens with
 * both values in a Bundle. initView fills the labels from FormatUtils, wires the two buttons and
 * keeps the next button's enabled state in step with the input fields. Both requests show
 * UiUtils.dialog and close it in the finished callback of handleResponse. The timerDown field is
 * shared between startTimer and onDestroyView: it is set after each successful code request and
 * cancelled when the view goes away.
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
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

class ForgetPhoneFragment: com.obrelin.login.business.abs.ly_ds_login2() {

    /**
     * The timer bound to the get-code button, null until the first successful code request and
     * again after onDestroyView.
     */
    private var timerDown: LyTimerDown? = null

    override fun getLayout() = R.layout.login_layout_forget_phone

    override fun initView(view: View) {
        val verifyCodeEt = view.findViewById<EditText>(R.id.lyForgetPhone_verifyCode_et)
        val nextTv = view.findViewById<AppCompatTextView>(R.id.lyForgetPhone_nextTv)
        val getCodeTv = view.findViewById<TextView>(R.id.lyForgetPhone_getCodeTv)
        val mobileEt = view.findViewById<EditText>(R.id.lyForgetPhone_MobileEt)

        // The hint is looked up by a server string key, with the local string resource passed
        // alongside it.
        verifyCodeEt.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        nextTv.text = FormatUtils.getNextString()
        getCodeTv.text = FormatUtils.getVerifyCode()
        mobileEt.hint = FormatUtils.getInputPhone()

        getCodeTv.click {
            // Surrounding whitespace is stripped before validation, so " 13800000000 " is checked
            // and sent as "13800000000".
            val phone = mobileEt.text.trim().toString().trim()
            // If VerifyUtils.verifyPhone rejects the number, nothing else runs: no dialog and no
            // request.
            if (VerifyUtils.verifyPhone(phone)) {
                // The coroutine runs on the main thread, so the dialog, the toast and the timer in
                // the callbacks can touch views directly.
                lyLaunch (Dispatchers.Main) {
                    UiUtils.dialog.show()
                    val resultDto = LoginRepository.instance.resetPassword(phone)
                    // The countdown and the toast run only in successResponse, so a failed request
                    // leaves the get-code button usable at once.
                    resultDto.handleResponse(
                        finished = { UiUtils.dialog.cancel() },
                        successResponse = {
                            startTimer(getCodeTv)
                            ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                        }
                    )
                }
            }
        }

        nextTv.click {
            val phone = mobileEt.text.trim().toString().trim()
            val code = verifyCodeEt.text.trim().toString().trim()
            if (VerifyUtils.verifyPhoneCode(phone, code)) {
                // Here the dialog is shown before the coroutine starts, while the get-code handler
                // shows it inside the coroutine; finished closes it in both.
                UiUtils.dialog.show()
                lyLaunch(Dispatchers.Main) {
                    val resultDto = LoginRepository.instance.checkResetPwdCode(phone, code)
                    // On success the dialog receives the phone and the code under FORGET_PHONE and
                    // FORGET_CODE, and FORGET_SET_PWD_TYPE set to "FORGET_PHONE" marks the phone
                    // route.
                    resultDto.handleResponse(
                        finished = { UiUtils.dialog.cancel() },
                        successResponse = {
                            val bundle = Bundle()
                            bundle.putString("FORGET_PHONE", phone)
                            bundle.putString("FORGET_CODE", code)
                            bundle.putString("FORGET_SET_PWD_TYPE", "FORGET_PHONE")
                            ForgetPwdSetDialog.show(bundle)
                        }
                    )
                }
            }
        }

        // The next button is enabled only while every field is filled in
        val views = arrayOf<View>(mobileEt, verifyCodeEt)
        // Each field gets its own listener, but every listener checks all fields in views, not
        // only the one that changed.
        views.forEach {
            if (it is EditText) {
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // A filled EditText maps to true, a blank one to false, and any other view
                        // is dropped; phone "13800000000" with code "  " gives [true, false], so
                        // the button is disabled.
                        views.mapNotNullTo(ArrayList()) {
                            when(it) {
                                is EditText -> it.text.trim().toString().trim().isNotBlank()
                                is CheckBox -> it.isChecked
                                else -> null
                            }
                        }.let { renderer ->
                            if (renderer.isNotEmpty()) {
                                renderer.forEach {
                                    if(!it) {
                                        nextTv.isEnabled = false
                                        renderer.clear()
                                        // Because forEach is inline, this return leaves
                                        // onTextChanged itself, so the enabling line below is
                                        // skipped.
                                        return
                                    }
                                }
                                nextTv.isEnabled = true
                                renderer.clear()
                            } else {
                                // When no entry was mapped, the button is enabled.
                                nextTv.isEnabled = true
                                renderer.clear()
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            } else if (it is CheckBox) {
                // The labelled return below leaves only this listener lambda, in the same way the
                // plain return leaves onTextChanged.
                it.setOnCheckedChangeListener { _, _ ->
                    views.mapNotNullTo(ArrayList()) {
                        when(it) {
                            is EditText -> it.text.trim().toString().trim().isNotBlank()
                            is CheckBox -> it.isChecked
                            else -> null
                        }
                    }.let { renderer ->
                        if (renderer.isNotEmpty()) {
                            renderer.forEach {
                                if(!it) {
                                    nextTv.isEnabled = false
                                    renderer.clear()
                                    return@setOnCheckedChangeListener
                                }
                            }
                            nextTv.isEnabled = true
                            renderer.clear()
                        } else {
                            nextTv.isEnabled = true
                            renderer.clear()
                        }
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        // The timer is cancelled before super so it stops updating the get-code TextView once the
        // view is destroyed.
        timerDown?.cancel(); timerDown = null
        super.onDestroyView()
    }

    private fun startTimer(getCodeTv: TextView) {
        // The previous timer is cancelled before a new one replaces it, so two quick successful
        // requests never leave two timers driving the same TextView.
        timerDown?.cancel()
        timerDown = LyTimerDown(getCodeTv).apply {
            start()
        }
    }

}
