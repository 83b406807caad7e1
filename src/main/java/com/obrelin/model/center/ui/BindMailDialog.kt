/*
 * Runs a dialog that binds or changes the user's email in two server steps. The user requests a
 * code, which starts a countdown on the code view, and then confirms the email and code. Both
 * steps read the trimmed input into the mail and code fields when clicked, and the network calls
 * use those fields. A successful bind updates the login or guest state, notifies the local
 * listener, and reports true to CenterFloatManager.callback before dismissing. Any other dismissal
 * reports false.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.model.center.R
import com.obrelin.model.center.network.CenterStore
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.CenterFloatManager
import com.obrelin.model.center.widget.EnableTextWatcher
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.updateUserName
import kotlinx.coroutines.Dispatchers

/**
 * description：绑定或修改邮箱
 */
class BindMailDialog : BaseDialogFragment() {

    companion object {
        /**
         * Sets the hasBind argument and shows the dialog only when BaseConstance.activity is
         * non-null. It returns the instance either way, so callers can still attach a success
         * listener.
         */
        fun show(
            hasBind: Boolean = false,
        ): BindMailDialog {
            return BindMailDialog().also {
                it.arguments = bundleOf("hasBind" to hasBind)
                BaseConstance.activity?.let { activity ->
                    it.show(activity.fragmentManager, "javaClass")
                }
            }
        }
    }

    /**
     * Set through setOnBindSuccessListener and invoked only after a successful bind, before
     * dismiss.
     */
    private var onBindSuccess: (() -> Unit)? = null
    /**
     * Target of the send-code click and of the countdown timer.
     */
    private var codeView: TextView? = null

    private var mail = ""
    private var code = ""

    /**
     * Held so a new send can cancel the running countdown and onDestroyView can stop it.
     */
    private var timer: LyTimerDown? = null

    /**
     * Finishes every dialog known to DialogManager, not only this one.
     */
    private fun closeAllDialogs(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        DialogManager.getInstance().finishAllDialog()
    }

    private fun onBackClick(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        dismiss()
    }

    private fun onSendCodeClick(etMail: EditText, @Suppress("UNUSED_PARAMETER") view: View) {
        mail = etMail.text.toString().trim()
        // If the email fails validation, no request is sent.
        if (VerifyUtils.verifyMail(mail)) {
            sendCode()
        }
    }

    private fun sendCode() = lyLaunch(Dispatchers.Main) {
        // The loading dialog is shown first and is closed through the first lambda given to
        // handleResponse.
        UiUtils.dialog.show()
        UserRepository.getInstance().sendBindEmailCode(mail).handleResponse({ UiUtils.dialog.cancel() }) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
            startCountdown()
        }
    }

    private fun startCountdown() {
        // Cancels any earlier countdown so repeated sends never leave two timers running on
        // codeView.
        timer?.cancel()
        codeView?.let { timer = LyTimerDown(it).apply { start() } }
    }

    private fun onConfirmClick(
        etCode: EditText, etMail: EditText,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        mail = etMail.text.toString().trim()
        code = etCode.text.toString().trim()
        // Checks the email and code together, and binds only if both pass.
        if (VerifyUtils.verifyMailCode(mail, code)) {
            bindEmail()
        }
    }

    private fun bindEmail() = lyLaunch(Dispatchers.Main) {
        UiUtils.dialog.show()
        UserRepository.getInstance().bindEmail(mail, code).handleResponse({ UiUtils.dialog.cancel() }) {
            GamerCenterUtils.reportCustom("bind_success", "email", null, null)
            ToastUtils.showServerToast(
                "SDK_TOAST_CONTACT_BIND_SUCCESS",
                R.string.ds_center_set_success
            )
            updateLoginHistory()
            // The success order is report, toast, history update, listener, then callback(true).
            onBindSuccess?.invoke()
            CenterFloatManager.callback?.invoke(true)
            // The callback is cleared before dismiss so the overridden dismiss does not also
            // report false.
            CenterFloatManager.callback = null
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismissal other than a successful bind, such as the back button, reports false.
        // Clearing the callback afterwards means it fires at most once.
        CenterFloatManager.callback?.invoke(false)
        CenterFloatManager.callback = null
    }

    private fun updateLoginHistory() {
        // Only the first history entry is compared.
        val history = getHistoryData()?.firstOrNull()
        // Guests forward the new email through innerCallBack. Logged-in users are updated only
        // when that history entry's username equals CenterStore.token.
        if (isGuest()) {// 游客绑定邮箱成功
            ProviderConstant.innerCallBack?.guestBind(3, mail)
        } else {
            if (history?.username == CenterStore.token) {
                CenterStore.enabled = true
                updateUserName(mail)
            }
        }
    }

    fun setOnBindSuccessListener(action: () -> Unit) {
        onBindSuccess = action
    }

    override fun getLayoutResId() = R.layout.ds_center_bind_mail

    override fun initView(view: View) {
        val lyAppBar = view.findViewById<LyAppBar>(R.id.lyCenter_bindMail_bar)
        val btnBind = view.findViewById<AppCompatTextView>(R.id.lyCenter_bindMailConfirm_tv)
        val etCode = view.findViewById<EditText>(R.id.lyCenter_bindMailCode_et)
        codeView = view.findViewById(R.id.lyCenter_bindMailGetCode_tv)
        val etMail = view.findViewById<EditText>(R.id.lyCenter_bindMail_et)

        /*--bar--*/
        with(lyAppBar) {
            setBackClick { onBackClick(it) }
            // Dialogs opened through show always have arguments, so the back button is visible for
            // them.
            setBackVisible(if (arguments == null) View.GONE else View.VISIBLE)
            // When hasBind is true, the title switches to the change-email text.
            if (arguments?.getBoolean("hasBind", false) == true) {
                setTitle(FormatUtils.formatShowString("SDK_GLOBLE_CHANGEEMAIL", R.string.ds_center_safe_mail_change))
            }
            setCloseClick { closeAllDialogs(it) }
        }

        /*--btn--*/
        btnBind.text = FormatUtils.confirmString

        /*--code--*/
        etCode.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )

        codeView?.text = FormatUtils.verifyCode
        // Starts disabled. Each field's watcher receives the button and the other field.
        btnBind.isEnabled = false
        etMail.addTextChangedListener(EnableTextWatcher(btnBind, etCode))
        etCode.addTextChangedListener(EnableTextWatcher(btnBind, etMail))

        /*--listener--*/
        codeView?.setOnClickListener { onSendCodeClick(etMail, it) }
        btnBind.setOnClickListener { onConfirmClick(etCode, etMail, it) }
    }

    override fun onDestroyView() {
        // Stops the countdown with the view so it does not keep driving a detached codeView.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }
}
