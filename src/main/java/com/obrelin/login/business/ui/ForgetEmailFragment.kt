/*
 * Drives an email-based password reset: the user enters an address, requests a code, types the
 * code and taps Next, which verifies the pair and on success opens ForgetPwdSetDialog with the
 * address and code. Text watchers on both fields keep Next enabled only while both hold non-blank
 * text. The get-code handler shows a loading dialog, sends the code and starts a countdown on the
 * button only after a successful send. The one piece of state kept across calls is countDownTimer,
 * which startCountDown replaces and onDestroyView cancels.
 */
package com.obrelin.login.business.ui

import android.annotation.SuppressLint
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
import com.obrelin.login.business.abs.ly_ds_login2 as AbsLoginFragment
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * description :忘记密码 邮箱
 */
internal class ForgetEmailFragment : AbsLoginFragment() {

    override fun getLayout(): Int = R.layout.login_layout_forget_email

    /**
     * The running countdown on the get-code button, or null when none has been started or the view
     * was destroyed; kept so it can be cancelled before being replaced.
     */
    private var countDownTimer: LyTimerDown? = null

    @SuppressLint("SetTextI18n")
    override fun initView(root: View) {
        val codeEt = root.findViewById<EditText>(R.id.lySDKForgetMail_codeEt)
        val mailEt = root.findViewById<EditText>(R.id.lySDKForgetMail_mailEt)
        val nextTv = root.findViewById<AppCompatTextView>(R.id.lySDKForgetMail_nextTv)
        val getCodeTv = root.findViewById<TextView>(R.id.lySDKForgetMail_getCodeTv)

        codeEt.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )
        mailEt.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTEMAIL",
            R.string.login_input_email_hint_tips
        )

        nextTv.text = FormatUtils.nextString
        getCodeTv.text = FormatUtils.verifyCode
        // Mail first, then code; the enable check below walks this whole array on every change, so
        // editing either field re-evaluates both.
        val views = arrayOf<View>(mailEt, codeEt)

        // "Next" is enabled only while every input is filled in (and every checkbox is checked)
        views.forEach { view ->
            if (view is EditText) {
                // The state is recomputed in onTextChanged on each keystroke; the before and after
                // callbacks do nothing.
                view.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        views.mapNotNullTo(mutableListOf()) {
                            when (it) {
                                is EditText -> {
                                    // Trimming and then isBlank means whitespace-only input counts
                                    // as empty, so "   " yields false.
                                    !it.text.trim().toString().trim().isBlank()
                                }
                                is CheckBox -> {
                                    it.isChecked
                                }
                                else -> {
                                    null
                                }
                            }

                        }.also {
                            // With no EditText or CheckBox in the array the list is empty and Next
                            // is simply enabled.
                            if (it.isNotEmpty()) {
                                var result = true
                                // Returning to the out label leaves forEach at the first false, so
                                // result is true only if every entry is true; [true, false] stops
                                // at the second item and disables Next.
                                run out@{
                                    it.forEach { item ->
                                        if (!item) {
                                            result = false
                                            return@out
                                        }
                                    }
                                }
                                nextTv.isEnabled = result
                            } else {
                                nextTv.isEnabled = true
                            }
                            it.clear()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })
            } else if (view is CheckBox) {
                // For a CheckBox the same all-true rule is applied whenever its checked state
                // changes.
                view.setOnCheckedChangeListener { buttonView, isChecked ->
                    views.mapNotNullTo(mutableListOf()) {
                        when (it) {
                            is EditText -> {
                                !it.text.trim().toString().trim().isBlank()
                            }
                            is CheckBox -> {
                                it.isChecked
                            }
                            else -> {
                                null
                            }
                        }

                    }.also {
                        if (it.isNotEmpty()) {
                            var result = true
                            run out@{
                                it.forEach { item ->
                                    if (!item) {
                                        result = false
                                        return@out
                                    }
                                }
                            }
                            nextTv.isEnabled = result
                        } else {
                            nextTv.isEnabled = true
                        }
                        it.clear()
                    }
                }
            }
        }

        // An address that fails VerifyMail sends nothing and shows no dialog.
        getCodeTv.click {
            val mail = mailEt.text.trim().toString().trim()
            if (VerifyUtils.verifyMail(mail)) {
                // The dialog is shown inside a coroutine launched on the main dispatcher, so it is
                // touched on the UI thread.
                lyLaunch(Dispatchers.Main) {
                    UiUtils.getDialog().show()
                    // The countdown starts only on success, so the button stays usable after a
                    // failed send. finished closes the dialog shown just before the request.
                    LoginRepository.instance.sendMailCode(mail).handleResponse(
                        finished = {
                            UiUtils.getDialog().cancel()
                        },
                        successResponse = {
                            startCountDown(getCodeTv)
                            ToastUtils.showServerToast(
                                "SDK_TOAST_CODE_SEND",
                                R.string.ds_sdk_send_code_success
                            )
                        }
                    )
                }
            }

        }

        nextTv.click {
            val mail = mailEt.text.trim().toString().trim()
            val code = codeEt.text.trim().toString().trim()
            // Both the address and the code must pass verifyMailCode before any request is made.
            if (VerifyUtils.verifyMailCode(mail, code)) {
                // The dialog is shown before launching, and finished cancels it whether the
                // request succeeds or fails.
                UiUtils.getDialog().show()
                lyLaunch {
                    // On success the dialog receives the address, the code and the type
                    // "FORGET_EMAIL" under the FORGET_* keys, so it can complete the reset without
                    // asking again.
                    LoginRepository.instance.verifyMailCode(mail, code).handleResponse(
                        finished = {
                            UiUtils.getDialog().cancel()
                        },
                        successResponse = {
                            val bundle = Bundle()
                            bundle.putString("FORGET_EMAIL", mail)
                            bundle.putString("FORGET_CODE", code)
                            bundle.putString("FORGET_SET_PWD_TYPE", "FORGET_EMAIL")
                            ForgetPwdSetDialog.show(bundle)
                        }
                    )
                }
            }
        }
    }

    /**
     * The timer was built on a view of this layout, so it is cancelled and dropped before the view
     * is torn down.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }


    /**
     * Cancelling any earlier timer first means a second successful send restarts the countdown
     * instead of leaving two timers driving the same button.
     */
    private fun startCountDown(getCodeTv: TextView) {
        countDownTimer?.cancel()
        countDownTimer = LyTimerDown(getCodeTv).apply { start() }
    }

}
