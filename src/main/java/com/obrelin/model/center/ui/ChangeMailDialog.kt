/*
 * Dialog for replacing the account's email. It loads the currently bound address, sends an unbind
 * code to it, and on confirm submits the address and code to unbind before opening the bind
 * dialog. initView wires the views and starts loadBoundMail. The mail and code fields are filled
 * from input or from the loaded address, and the network calls read them. Each request shows the
 * shared progress dialog first and cancels it through handleResponse's first callback. Callers
 * must call setOnVerified before a successful verification, because listener is lateinit.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.model.center.R
import com.obrelin.model.center.network.CenterStore
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.EnableTextWatcher

import kotlinx.coroutines.Dispatchers

/**
 * 描述：更换邮箱
 */
internal class ChangeMailDialog : BaseDialogFragment() {
    /**
     * 验证码发送定时器
     */
    private var timer: LyTimerDown? = null

    /**
     * 验证码文字
     */
    private var codeView: TextView? = null
    /**
     * Raw address used for requests; after loading, it holds the server value rather than the
     * formatted text shown in the field.
     */
    private var mail = ""
    private var code = ""
    /**
     * Invoked after verification and passed on to BindMailDialog; reading it before setOnVerified
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: () -> Unit

    override fun onDestroyView() {
        // Stops the countdown so it no longer updates a view that is being destroyed.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    /**
     * 发送验证码后倒计时
     */
    private fun startCountdown() {
        // Cancelling first keeps a repeated send from running two countdowns on the same label.
        timer?.cancel()
        codeView?.let {
            timer = LyTimerDown(it).apply { start() }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            UserRepository.getInstance().sendUnbindEmailCode(mail)
                .handleResponse({ UiUtils.dialog.cancel() }, {
                    ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                    startCountdown()
                })
        }
    }

    /**
     * 验证邮箱
     */
    private fun bindMail() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            UserRepository.getInstance().unbindEmail(mail, code)
                .handleResponse({ UiUtils.dialog.cancel() }, {
                    CenterStore.token = mail
                    // 验证成功，通知绑定成功去修改界面
                    ToastUtils.showShort(getString(R.string.ds_center_verify_mail_suc))
                    // Closes this dialog, notifies the caller, then opens BindMailDialog with the
                    // same listener so it also hears the later bind.
                    dismiss()
                    listener()
                    BindMailDialog.show(true).setOnBindSuccessListener(listener)
                })
        }
    }

    override fun getLayoutResId() = R.layout.ds_center_unbind_mail

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_safeMail_bar)
        val codeEt = view.findViewById<EditText>(R.id.lyCenter_safeMailCode_et)
        val mailEt = view.findViewById<EditText>(R.id.lyCenter_safeMail_et)
        codeView = view.findViewById(R.id.lyCenter_safeMailGetCode_tv)
        val confirmTv = view.findViewById<AppCompatTextView>(R.id.lyCenter_safeMailConfirm_tv)
        //UI
        bar.setBackClick { dismiss() }
        bar.setCloseClick { DialogManager.instance.finishAllDialog() }
        bar.setTitle(FormatUtils.formatShowString("SDK_GLOBLE_CHANGEEMAIL", R.string.ds_center_safe_mail_change))
        codeEt.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        mailEt.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTEMAIL", R.string.login_input_email_hint_tips)
        confirmTv.text = FormatUtils.confirmString
        codeView?.text = FormatUtils.verifyCode
        // Confirm stays disabled until the text watchers, each given the button and the other
        // field, enable it.
        confirmTv.isEnabled = false
        //Listener
        mailEt.addTextChangedListener(EnableTextWatcher(confirmTv, codeEt))
        codeEt.addTextChangedListener(EnableTextWatcher(confirmTv, mailEt))
        codeView?.setOnClickListener {
            // A disabled field means the bound address was loaded, so mail already holds the
            // unformatted value and the displayed text must not replace it.
            if (mailEt.isEnabled) {
                mail = mailEt.text.toString().trim()
            }
            // Invalid addresses are ignored without a message, and no code is requested.
            if (VerifyUtils.verifyMail(mail)) {
                sendVerifyCode()
            }
        }
        confirmTv.setOnClickListener {
            if (mailEt.isEnabled) {
                mail = mailEt.text.toString().trim()
            }
            code = codeEt.text.toString().trim()
            bindMail()
        }

        //加载已绑定邮箱
        loadBoundMail(mailEt)
    }

    private fun loadBoundMail(mailEt: EditText) {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            UserRepository.getInstance().getEmail()
                .handleResponse({ UiUtils.dialog.cancel() }, {
                    mail = it.data
                    mailEt.setText(FormatUtils.formatMail(mail))
                    // Locking the field marks the address as server-provided for the click
                    // handlers in initView.
                    mailEt.isEnabled = false
                })
        }
    }

    fun setOnVerified(listener: () -> Unit) {
        this.listener = listener
    }

    companion object {
        fun show(): ChangeMailDialog {
            // The dialog is returned even when no activity is available and nothing is shown, so
            // callers can still chain setOnVerified.
            return ChangeMailDialog().also { dialog ->
                BaseConstance.activity?.let { dialog.show(it.fragmentManager, "javaClass") }
            }
        }
    }
}
