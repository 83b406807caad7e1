/*
 * Shows a dialog that binds a phone number to the account with an SMS code and then continues
 * login. initView fills the texts through FormatUtils and turns the enter button on or off from
 * the two input fields. It also sends a code for a valid number and starts a countdown on the send
 * text, and submits phone plus code through accountPhone, passing the session flag to
 * LoginFlow.loginSuccess on success. A skip row, visible unless the common config's
 * need_bind_phone is 1, decides what the skip and close actions do. The countdown timer is the
 * only state kept between calls, and onDestroyView releases it.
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

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import com.obrelin.provider.common.call.CallBack

import kotlinx.coroutines.Dispatchers

class BindPhoneDialog : com.obrelin.login.business.abs.ly_ds_login4() {

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null. It uses that activity's
         * fragmentManager with an empty tag, and the bundle may carry the isSession flag that
         * initView reads.
         */
        fun show(bundle: Bundle?) {
            BaseConstance.activity?.let {
                BindPhoneDialog().apply {
                    arguments = bundle
                }.show(it.fragmentManager, "")
            }
        }
    }

    /**
     * Countdown shown on the send-code text. startTimer replaces it and onDestroyView cancels and
     * clears it, so at most one is referenced at a time.
     */
    private var timer: LyTimerDown? = null

    override fun getLayout(): Int {
        return R.layout.login_activity_bind_phone
    }

    override fun initView(view: View) {
        // Nullable: null when the dialog was shown with no bundle, false when the key is missing.
        val isSession = arguments?.getBoolean("isSession", false)
        val noBindParent = view.findViewById<View>(R.id.ll_bind_phone_no_bind_parent)
        // If respModel or its common_config is null, the skip row keeps the visibility set in the
        // layout.
        BaseConstance.respModel?.common_config?.let {
            noBindParent.visibility = if (it.need_bind_phone == 1) View.GONE else View.VISIBLE
        }
        val bindVerifyCode = view.findViewById<EditText>(R.id.bind_verify_code_et)
        bindVerifyCode.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )
        val tvBindPhoneLogin = view.findViewById<AppCompatTextView>(R.id.tv_bind_phone_login)
        tvBindPhoneLogin.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_ENTER_THE_GAME",
            R.string.ds_sdk_enter_game_text
        )
        val bindSendVerifyCodeTv = view.findViewById<TextView>(R.id.bind_send_verify_code_tv)
        bindSendVerifyCodeTv.text = FormatUtils.getVerifyCode()
        val etBindPhone = view.findViewById<EditText>(R.id.et_bind_phone)
        etBindPhone.hint = FormatUtils.getInputPhone()
        if (noBindParent.visibility == View.VISIBLE) {
            view.findViewById<TextView>(R.id.bindPhone_noBind_tv).text =
                FormatUtils.formatShowString("SDK_TOURISTUPGRADE_JOIN", R.string.login_join_game)
        }
        //关闭弹窗
        view.findViewById<View>(R.id.user_center_iv_close).click {
            // Closing acts like skipping when skipping is allowed and logs in. Otherwise login is
            // reported as failed with code 1002 and an empty message, and nothing is reported when
            // sdkCallback is null.
            if (noBindParent.visibility == View.VISIBLE) {
                //游客切换游戏 未绑定选择
                LoginFlow.loginSuccess()
            } else {
                CallBack.sdkCallback?.run {
                    loginFail(1002, "")
                }
            }
        }
        val views = arrayOf<View>(etBindPhone, bindVerifyCode)
        views.forEach {
            if (it is EditText) {
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {

                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {

                    }

                    // Each edit rechecks every field, so the enter button is enabled only when
                    // both phone and code hold non-whitespace text. For example, phone "138..."
                    // with code "  " gives [true, false] and disables it. Before the first edit
                    // the button keeps its layout state.
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        val list = ArrayList<Boolean>()
                        for (childView in views) {
                            when (childView) {
                                is EditText -> {
                                    list.add(!childView.text.trim().toString().trim().isBlank())
                                }
                                is CheckBox -> {
                                    list.add(childView.isChecked)
                                }
                            }
                        }
                        if (list.isNotEmpty()) {
                            //输入框不为空 勾选框为true
                            tvBindPhoneLogin.isEnabled =
                                !list.contains(false)//输入框为空 tv_bind_phone_login按钮不能点击
                        } else {
                            tvBindPhoneLogin.isEnabled = true
                        }

                        list.clear()
                    }
                })
            } else if (it is CheckBox) {
                it.setOnCheckedChangeListener { p0, p1 ->
                    val list = ArrayList<Boolean>()
                    for (childView in views) {
                        when (childView) {
                            is EditText -> {
                                list.add(!childView.text.trim().toString().trim().isBlank())
                            }
                            is CheckBox -> {
                                list.add(childView.isChecked)
                            }
                        }
                    }
                    if (list.isNotEmpty()) {
                        //输入框不为空 勾选框为true
                        tvBindPhoneLogin.isEnabled =
                            !list.contains(false)//输入框为空 tv_bind_phone_login按钮不能点击
                    } else {
                        tvBindPhoneLogin.isEnabled = true
                    }

                    list.clear()
                }
            }

        }

        //获取验证码
        bindSendVerifyCodeTv.click {
            // Surrounding whitespace is removed before validation, and when verifyPhone rejects
            // the number no request is made.
            val phoneNum = etBindPhone.text.trim().toString().trim()
            if (VerifyUtils.verifyPhone(phoneNum)) {
                lyLaunch(Dispatchers.Main) {
                    // The shared progress dialog is cancelled through the finished callback. The
                    // countdown and toast run only in the success block, so a failed send starts
                    // no countdown.
                    UiUtils.dialog.show()
                    LoginRepository.instance.sendBindPhoneCode(phoneNum)
                        .handleResponse(finished = {
                            UiUtils.dialog.cancel()
                        }) {
                            startTimer(bindSendVerifyCodeTv)
                            ToastUtils.showServerToast(
                                "SDK_TOAST_CODE_SEND",
                                R.string.ds_sdk_send_code_success
                            )
                        }
                }
            }

        }
        //暂不绑定
        view.findViewById<View>(R.id.ll_bind_phone_no_bind_parent).click {
            // Reached only when the row is visible, which is when the config doesn't require a
            // bound phone.
            LoginFlow.loginSuccess()
        }

        //绑定
        tvBindPhoneLogin.click {
            // Taps that isFastDoubleClick reports as too close to the previous one are dropped, so
            // a burst of taps sends one bind request.
            if (!ButtonUtils.isFastDoubleClick()) {
                val phoneNum = etBindPhone.text.trim().toString().trim()
                val phoneCode = bindVerifyCode.text.trim().toString().trim()

                // Phone and code are checked together. When the check fails, nothing is sent.
                if (VerifyUtils.verifyPhoneCode(
                        phoneNum,
                        phoneCode
                    )
                ) {
                    lyLaunch(Dispatchers.Main) {
                        UiUtils.dialog.show()
                        // The progress dialog is cancelled only in failedResponse. On success,
                        // control passes to loginSuccess with the flag read from the arguments.
                        LoginRepository.instance.accountPhone(
                            phoneNum,
                            phoneCode
                        )
                            .handleResponse(failedResponse = { _, _ ->
                                UiUtils.dialog.cancel()
                            }) {
                                LoginFlow.loginSuccess(isSession)
                            }
                    }

                }

            }
        }

    }

    /**
     * 取消计时
     */
    override fun onDestroyView() {
        // Cancelled before super so the countdown no longer holds or updates the send-code text
        // view once the layout is gone.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    private fun startTimer(button: TextView) {
        // Any earlier countdown is cancelled first, so a second successful send restarts the count
        // rather than running two timers on the same text.
        timer?.cancel()
        timer = LyTimerDown(button)
        timer?.start()
    }


}
