/*
 * Runs the email step of upgrading a guest account. The user enters an email, requests a code
 * through EmailImageCodeDialog, types the code, and the code is checked with the server before
 * AccountUpgradeDialog opens with everything collected. The three flags passed to show arrive as
 * arguments and are read in initView. They decide whether the close button and the account-login
 * link are shown, and they are forwarded unchanged to the next dialog. The token and image code
 * come from the image-code listener, and a countdown on the send-code text runs from that point
 * until the view is destroyed.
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
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as LoginBaseDialog
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

class GuestUpgradeMailDialog : LoginBaseDialog() {

    /**
     * Countdown bound to the send-code TextView. It is replaced on each new code request and
     * cancelled in onDestroyView.
     */
    private var timer: LyTimerDown? = null

    /**
     * Set only by the EmailImageCodeDialog listener. It stays null if the next button is used
     * before a code was requested, and is forwarded as UPGRADE_TOKEN.
     */
    private var token: String? = null

    /**
     * Filled together with token by the same listener and forwarded as UPGRADE_VERIFY_CODE.
     */
    private var imageCode: String? = null

    /**
     * All three flags default to false and are overwritten from the arguments in initView.
     */
    private var isVisibleClose = false
    private var isCenter = false
    private var isPay = false

    /**
     * Kept as a field so notifyUpdate and the check's failure callback can clear the code input
     * outside initView.
     */
    private var codeEt: EditText? = null

    override fun getLayout(): Int = R.layout.login_layout_guest_upgrade_mail

    override fun initView(view: View) {
        // If arguments is null or a key is missing, the flag keeps its false default.
        arguments?.getBoolean("isVisibleClose", false)?.also {
            isVisibleClose = it
        }
        arguments?.getBoolean("isCenter", false)?.also {
            isCenter = it
        }
        arguments?.getBoolean("isPay", false)?.also {
            isPay = it
        }

        codeEt = view.findViewById(R.id.lyGuestUpgradeMail_CodeEt)

        view.findViewById<LyAppBar>(R.id.lyGuestUpgradeMail_bar).also {
            it.setTitle(FormatUtils.formatShowString(
                "SDK_TOURISTLOGIN_TOURISTUP",
                R.string.ds_sdk_account_upgrade
            ))
            // INVISIBLE rather than GONE, so the bar keeps the close button's space when it is
            // hidden.
            it.setCloseVisible(if (isVisibleClose) View.VISIBLE else View.INVISIBLE)
            it.setBackClick(::onBackClick)
            it.setCloseClick(::onCloseClick)
        }

        val mailInputEt = view.findViewById<EditText>(R.id.lyGuestUpgradeMail_mailInputEt).also {
            it.hint = FormatUtils.formatShowString(
                "SDK_GLOBLE_INPUTEMAIL",
                R.string.login_input_email_hint_tips
            )
        }
        codeEt?.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )

        val nextTv = view.findViewById<AppCompatTextView>(R.id.lyGuestUpgradeMail_nextTv).also {
            it.text = FormatUtils.nextString
        }

        val accountLoginTv = view.findViewById<TextView>(R.id.lyGuestUpgradeMail_accountLoginTv).also {
            it.text = FormatUtils.formatShowString(
                "SDK_GLOBLE_ACCOUNTLOGIN",
                R.string.login_button_account_login
            )
            // The account-login link is hidden in the center and pay flows, and shown otherwise.
            it.visibility = if (isCenter || isPay) View.INVISIBLE else View.VISIBLE
        }

        // Finishes every dialog, logs out through the SDK callback with 1201 when a login already
        // succeeded, then opens the main login.
        accountLoginTv.click {
            DialogManager.getInstance().finishAllDialog()
            if (BaseConstance.isLoginSuccess) {
                CallBack.getSdkCallback()?.logout(1201)
            }
            LoginFlow.openMainLogin()
        }

        // The next button is enabled only while every input is filled in
        codeEt?.also { _codeEt ->
            arrayOf<View>(mailInputEt, _codeEt).forEach {
                // Each listed EditText gets a watcher that re-evaluates all inputs on every text
                // change, not only the one being edited.
                when (it) {
                    is EditText -> it.addTextChangedListener(object : TextWatcher{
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
                            count: Int,
                        ) {
                            arrayOf<View>(mailInputEt, _codeEt).mapNotNull { editTextOrCheckBox ->
                                when (editTextOrCheckBox) {
                                    is EditText -> {
                                        editTextOrCheckBox.text.trim().toString().trim().isBlank()
                                            .not()
                                    }

                                    is CheckBox -> {
                                        editTextOrCheckBox.isChecked
                                    }

                                    else -> null
                                }
                            }.toMutableList().also { booleans ->
                                nextTv.isEnabled = when {
                                    booleans.isEmpty() -> true
                                    booleans.all {
                                        it
                                    } -> true

                                    else -> false
                                }
                                booleans.clear()
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    })
                    is CheckBox -> it.setOnCheckedChangeListener { _, _ ->
                        arrayOf<View>(mailInputEt, _codeEt).mapNotNull { editTextOrCheckBox ->
                            when (editTextOrCheckBox) {
                                is EditText -> {
                                    editTextOrCheckBox.text.trim().toString().trim().isBlank()
                                        .not()
                                }

                                is CheckBox -> {
                                    editTextOrCheckBox.isChecked
                                }

                                else -> null
                            }
                        }.toMutableList().also { booleans ->
                            nextTv.isEnabled = when {
                                booleans.isEmpty() -> true
                                booleans.all {
                                    it
                                } -> true

                                else -> false
                            }
                            booleans.clear()
                        }
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.lyGuestUpgradeMail_SendCodeTv).also {
            it.text = FormatUtils.verifyCode
        }.also { codeTv ->
            codeTv.click {
                // A request is made only for an email that passes verifyMail. An invalid email
                // makes the tap do nothing here.
                mailInputEt.text.toString().trim().also { account ->
                    if (VerifyUtils.verifyMail(account)) {
                        // EMAIL_IS_UPGRADE marks the image-code step as part of the upgrade flow.
                        // The listener runs when that dialog reports a token and an image code.
                        EmailImageCodeDialog.newInstance(Bundle().apply {
                            putString("EMAIL_TAG", account)
                            putBoolean("EMAIL_IS_UPGRADE", true)
                        }).setListener { _token, _imageCode ->
                            token = _token
                            imageCode = _imageCode
                            // Moves the cursor to the end of whatever is already in the code
                            // field.
                            codeEt?.also { _codeEt ->
                                _codeEt.setSelection(_codeEt.text.toString().length)
                            }
                            // The countdown starts only after the image-code dialog has reported
                            // back, not when the send button is tapped.
                            startTimer(codeTv)
                        }
                    }
                }
            }
        }

        nextTv.click {
            // Reads the trimmed email and code at tap time. A later edit does not change the
            // values sent to the server.
            mailInputEt.text.toString().trim().also { account ->
                codeEt?.text.toString().trim().also { code ->
                    val bundle = Bundle().apply {
                        putString("UPGRADE_ACCOUNT", account)
                        putString("UPGRADE_TOKEN", token)
                        putString("UPGRADE_CODE", code)
                        putString("UPGRADE_VERIFY_CODE", imageCode)
                        putBoolean("isVisibleClose", isVisibleClose)
                        putBoolean("isCenter", isCenter)
                        putBoolean("isPay", isPay)
                    }
                    // The check runs only when verifyMailCode accepts the email and code together.
                    // Otherwise the tap has no effect.
                    if (VerifyUtils.verifyMailCode(account, code)) {
                        // This loading dialog is cancelled once the check ends, whatever its result.
                        UiUtils.dialog.show()
                        // Runs on the main dispatcher so the callbacks can touch the views and
                        // dialogs directly.
                        lyLaunch(Dispatchers.Main) {
                            // On failure, the code field is cleared so the user must type a new
                            // one. On success, AccountUpgradeDialog opens and this dialog stays
                            // open underneath.
                            LoginRepository.instance.checkGuestEmailCode(account, code)
                                .handleResponse(
                                    finished = {
                                        UiUtils.dialog.cancel()
                                    },
                                    failedResponse = { _, _ ->
                                        codeEt?.setText("")
                                    },
                                    successResponse = { _ ->
                                        AccountUpgradeDialog.show(bundle)
                                    },
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the base class handle the event first, then clears the code input when the refresh key
     * arrives.
     */
    override fun notifyUpdate(eventKey: String, value: Any?) {
        super.notifyUpdate(eventKey, value)
        if (eventKey == "EVENT_GUEST_UPGRADE_MAIL_REFRESH") {
            codeEt?.setText("")
        }
    }

    /**
     * Stops the countdown tied to the send-code view before the view goes away. Nulling the field
     * lets startTimer begin fresh.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    private fun onBackClick(v: View) {
        // Back dismisses only this dialog, while close finishes all dialogs.
        dismiss()
    }

    private fun onCloseClick(v: View) {
        // Finishes every dialog before the login page may be opened.
        DialogManager.getInstance().finishAllDialog()
        // In the center and pay flows, closing only finishes the dialogs. Elsewhere the login page
        // is also opened.
        if (!isCenter && !isPay) {
            LoginFlow.showLoginPage()
        }
    }

    private fun startTimer(codeTv: TextView) {
        // Cancels any running countdown first, so a repeated code request never leaves two timers
        // driving the same TextView.
        timer?.cancel()
        timer = LyTimerDown(codeTv).also {
            it.start()
        }
    }

    companion object {
        fun show(
            isVisibleClose: Boolean,
            isCenter: Boolean,
            isPay: Boolean,
        ) {
            // Without a current activity, nothing is shown and the call returns silently.
            when (val activity = BaseConstance.activity) {
                null -> return
                else -> GuestUpgradeMailDialog().apply {
                    // The flags travel as arguments so initView can read them back when the dialog
                    // builds its view.
                    arguments = bundleOf(
                        "isVisibleClose" to isVisibleClose,
                        "isCenter" to isCenter,
                        "isPay" to isPay,
                    )
                }.show(activity.fragmentManager, this::javaClass.name)
            }
        }
    }
}
