/*
 * Upgrades a guest account by binding it to either a phone number with an SMS code or an email
 * with a password, chosen by isPhoneConfig(). initView shows the inputs for that mode and ties the
 * login button's enabled state to the visible fields. It sends requests through LoginRepository or
 * LoginManager inside lyLaunch on the main dispatcher. On success the phone path stores tokens and
 * login state, then requests user detail as a game guest. Sending a code starts a countdown on the
 * send button, and onDestroyView cancels that countdown.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isPhoneConfig
import kotlinx.coroutines.Dispatchers

//游客账号升级
class ThirdBindDialog : ly_ds_login4() {

    /**
     * When BaseConstance.activity is null, show() does nothing; the fragment tag is the literal
     * text "javaClass".
     */
    companion object {
        fun show() {
            BaseConstance.activity?.apply {
                ThirdBindDialog().show(this.fragmentManager, "javaClass")
            }
        }
    }

    /**
     * Read once in initView, where false makes the title bar's close button INVISIBLE, so it keeps
     * its space, rather than VISIBLE.
     */
    private var closeVisible = false

    override fun getLayout(): Int {
        return R.layout.login_layout_third_bind
    }

    override fun initView(view: View) {
        val tvTitle = view.findViewById<LyAppBar>(R.id.tv_third_bind_title)
        val etEmail = view.findViewById<EditText>(R.id.et_third_bind_one)
        val etEmailPwd = view.findViewById<EditText>(R.id.et_bind_email_pwd)

        val rlPhone = view.findViewById<RelativeLayout>(R.id.rl_bind_phone)
        val etCode = view.findViewById<EditText>(R.id.et_third_bind_code)

        val tvRegister = view.findViewById<AppCompatTextView>(R.id.tv_register)
        val btnHightLight = view.findViewById<AppCompatTextView>(R.id.tv_login)
        val tvCode = view.findViewById<AppCompatTextView>(R.id.tv_third_bind_send)

        tvTitle.setTitle(
            FormatUtils.formatShowString(
                "SDK_TOURISTLOGIN_TOURISTUP",
                R.string.ds_sdk_account_upgrade
            )
        )
        // Phone mode hides the register link and password field and shows the code row, and the
        // button tracks the phone and code fields; email mode swaps these and tracks the email and
        // password fields.
        if (isPhoneConfig()) {
            etEmail.hint = FormatUtils.getInputPhone()
            etCode.hint = FormatUtils.formatShowString(
                "SDK_GLOBLE_INPUTVERIFYCODE",
                R.string.login_verification_code_hint_tips
            )

            tvRegister.visibility = View.GONE
            rlPhone.visibility = View.VISIBLE
            etEmailPwd.visibility = View.GONE

            val views = arrayOf<View?>(etEmail, etCode)
            // Listeners are only attached here, so the button's enabled state is recomputed only
            // when a tracked field changes.
            getBtnState(views, btnHightLight)
        } else {
            etEmail.hint = FormatUtils.formatShowString(
                "SDK_GLOBLE_INPUTEMAIL",
                R.string.login_input_email_hint_tips
            )
            etEmailPwd.hint = FormatUtils.formatShowString(
                "SDK_CHANGEPWD_WRITEPWD",
                R.string.ds_sdk_input_pwd
            )

            tvRegister.visibility = View.VISIBLE
            rlPhone.visibility = View.GONE
            etEmailPwd.visibility = View.VISIBLE

            val views = arrayOf<View?>(etEmail, etEmailPwd)
            getBtnState(views, btnHightLight)
        }
        //登录
        btnHightLight.text = FormatUtils.formatShowString("SDK_GLOBLE_LOGIN", R.string.ds_sdk_login_text)
        // The back action and onBack both just dismiss the dialog.
        tvTitle.setCloseVisible(if (!closeVisible) View.INVISIBLE else View.VISIBLE)
        tvTitle.setBackClick {
            onBack()
        }

        // Registration opens EmailRegisterDialog with isRoot set to false, on top of this dialog.
        tvRegister.click {
            EmailRegisterDialog.show(
                bundleOf(
                    "isRoot" to false
                )
            )
        }

        tvCode.text = FormatUtils.getVerifyCode()
        tvCode.click {
            val username = etEmail.text.trim().toString().trim()
            // Only a value that passes verifyPhone triggers the SMS request; otherwise the tap
            // sends nothing from here.
            if (VerifyUtils.verifyPhone(username)) {
                lyLaunch(Dispatchers.Main) {
                    // The loading dialog is cancelled in finished, which covers both outcomes
                    // of the request.
                    UiUtils.getDialog().show()
                    // smsLogin sends the code; the countdown and toast run only in
                    // successResponse, so a failed send leaves the button free to tap again.
                    LoginRepository.instance
                        .smsLogin(
                            phone = username,
                            appId = BaseConstance.getAppId() ?: ""
                        )
                        .handleResponse(
                            finished = { UiUtils.getDialog().cancel() },
                            successResponse = {
                                startCodeTimer(tvCode)
                                ToastUtils.showServerToast(
                                    "SDK_TOAST_CODE_SEND",
                                    R.string.ds_sdk_send_code_success
                                )
                            })
                }
            }
        }

        btnHightLight.click {
            // isFastDoubleClick drops rapid repeat taps so one press cannot start two login
            // requests.
            if (!ButtonUtils.isFastDoubleClick()) {
                val username = etEmail.text.toString().trim()
                //手机号验证码登录，否则邮箱密码登录
                if (isPhoneConfig()) {
                    // In phone mode the code field's text is sent as identity, not as a password.
                    val password = etCode?.text.toString().trim()
                    // Both the phone number and the code must pass verifyPhoneCode before any
                    // request or loading dialog starts.
                    if (VerifyUtils.verifyPhoneCode(username, password)) {
                        lyLaunch(Dispatchers.Main) {
                            UiUtils.getDialog().show()
                            // autoRegister true with type "phone" lets the server create the
                            // account when the number is new.
                            LoginRepository.instance
                                .login(
                                    principal = username,
                                    clientId = BaseConstance.getAppId() ?: "",
                                    type = "phone",
                                    autoRegister = true,
                                    identity = password,
                                )
                                .handleResponse(
                                    finished = { UiUtils.getDialog().cancel() },
                                    failedResponse = { code, msg ->
                                        if (code == 334) {
                                            // Failure code 334 opens CloseAccountDialog with the
                                            // username and TYPE 1; other failure codes get no
                                            // handling here beyond the finished callback.
                                            val bundle = Bundle()
                                            bundle.putString("USER_NAME", username)
                                            bundle.putInt("TYPE", 1)
                                            CloseAccountDialog.show(bundle)
                                        }
                                    },
                                    successResponse = { json ->
                                        LoginState.userName = username
                                        LoginState.password = ""
                                        BaseConstance.setUser_app_token(json.access_token)
                                        BaseConstance.setUser_app_session(json.app_session)
                                        LoginState.loginType = 2
                                        //登录成功逻辑
                                        LoginManager.requestUserDetail(
                                            UserType.TYPE_GAME_GUEST
                                        )
                                    })
                        }
                    }
                } else {
                    val password = etEmailPwd?.text.toString().trim()
                    if (VerifyUtils.verifyPassword(password)) {
                        lyLaunch(Dispatchers.Main) {
                            UiUtils.getDialog().show()
                            // The email path hands username and password, with false as the first
                            // argument, to LoginManager.loginByAccount, which does the request and
                            // result handling.
                            LoginManager.loginByAccount(
                                false,
                                username,
                                password
                            )
                        }
                    }
                }
            }
        }
    }

    //输入框都不为空且勾选框都已勾选时按钮才可用
    private fun getBtnState(views: Array<View?>, btn: AppCompatTextView) {
        // Each EditText gets a TextWatcher and each CheckBox a check listener. All of them recheck
        // the whole array, so any change re-evaluates every field together. Other view types are
        // ignored.
        for (view in views) {
            if (view is EditText) {
                view.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        checkBtnState(views, btn)
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
            } else if (view is CheckBox) {
                view.setOnCheckedChangeListener { _, _ ->
                    checkBtnState(views, btn)
                }
            }
        }
    }

    private fun checkBtnState(views: Array<View?>, btn: AppCompatTextView) {
        val list = ArrayList<Boolean>()
        for (view in views.copyOf()) {
            if (view is EditText) {
                // Whitespace-only text counts as empty, so "   " keeps the button disabled.
                list.add(!view.text.trim().toString().trim().isBlank())
            } else if (view is CheckBox) {
                list.add(view.isChecked)
            }
        }
        btn.isEnabled = list.all { it }
        list.clear()
    }

    private var codeTimer: LyTimerDown? = null
    /**
     * Cancelling any running timer first stops two countdowns from writing to the same TextView
     * when a code is resent.
     */
    private fun startCodeTimer(codeTv: TextView) {
        codeTimer?.cancel()
        codeTimer = LyTimerDown(codeTv)
        codeTimer!!.start()
    }

    override fun onBack() {
        dismiss()
    }

    /**
     * Cancelling and clearing the timer before super.onDestroyView stops the countdown from
     * updating the send button after its view is gone.
     */
    override fun onDestroyView() {
        codeTimer?.cancel()
        codeTimer = null

        super.onDestroyView()
    }

}
