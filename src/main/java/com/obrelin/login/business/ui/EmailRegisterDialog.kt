/*
 * Shows a dialog where a user enters an email and a verification code to register by email. The
 * companion's show attaches it to the current activity, and initView wires everything up: two text
 * watchers enable the register button, the verify-code view opens an image code dialog and starts
 * a countdown, and the register button checks the code with UserRepository before opening
 * SetEmailPasswordDialog. Both actions need the agreement checkbox ticked, and when it is
 * unchecked they ask through PrivacyDialog first. The isRoot flag from the arguments decides
 * whether going back reopens EmailFirstLoginDialog, and it is passed on to the next dialog. The
 * countdown timer is kept in a field so that a new send or onDestroyView can cancel it.
 */
package com.obrelin.login.business.ui

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.TouchDelegate
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyViewTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3 as BaseLoginDialog
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.net.UserRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * Builds its views in initView from the layout that getLayout returns; codeEdit and countDownTimer
 * are fields because handlers created there and later lifecycle calls read them.
 */
class EmailRegisterDialog : BaseLoginDialog() {

    companion object {
        fun show(bundle: Bundle?) {
            // With no current activity, show returns without creating a dialog.
            val activity = BaseConstance.activity ?: return
            val dialog = EmailRegisterDialog()
            dialog.arguments = bundle
            dialog.show(activity.fragmentManager, "")
        }
    }

    /**
     * False unless the arguments say otherwise; onBack reads it, and the register click passes it
     * on to the next dialog.
     */
    private var isRoot = false

    override fun getLayout(): Int {
        return R.layout.login_layout_email_register
    }

    override fun initView(view: View) {
        arguments?.let {
            // A bundle without the key yields true, while no bundle at all leaves false, so
            // show(Bundle()) makes a root dialog but show(null) does not.
            isRoot = it.getBoolean("isRoot", true)
        }
        val back = view.findViewById<ImageView>(R.id.back)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ffCheck = view.findViewById<ImageView>(R.id.iv_login_check_logo)
        val emailTv = view.findViewById<AppCompatTextView>(R.id.tv_register_email)
        val etAccount = view.findViewById<EditText>(R.id.et_register_email)
        val llCb = view.findViewById<LinearLayout>(R.id.ll_cb)
        val cb = view.findViewById<CheckBox>(R.id.cb_sdk_register_email_agreement)
        // Assigned here because the view exists only once initView runs; the watchers and click
        // handlers below read it through the field.
        codeEdit = view.findViewById(R.id.et_register_email_code)
        val verify = view.findViewById<TextView>(R.id.ds_register_email_verify_code_tv)
        val verifyRoot = view.findViewById<View>(R.id.view_verify_code)
        emailTv.text = FormatUtils.getNextString()
        etAccount.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTEMAIL", R.string.login_input_email_hint_tips)
        codeEdit?.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        val tvAgreement = view.findViewById<TextView>(R.id.tv_register_email_agreement)
        AgreementHelper.setupAgreement(tvAgreement)
        // Chooses the logo attribute by language, the ZH one when LanguageUtils.isZH is true and
        // the en one otherwise, then resolves it against the activity theme.
        ffCheck.setImageResource(FormatUtils.getAttrId(activity, if (LanguageUtils.isZH) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en))

        back.click {
            onBack()
        }
        ivClose.click {
            onCloseClick()
        }
        // The register button is enabled only while every input is filled in
        codeEdit?.let { code ->
            val edits = arrayOf<View>(etAccount, code)
            edits.forEach { it ->
                when (it) {
                    is EditText -> {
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
                                val thisEdits = edits.copyOf()
                                val state = mutableListOf<Boolean>()
                                thisEdits.forEach { edit ->
                                    when (edit) {
                                        is EditText -> {
                                            state.add(!edit.text.trim().toString().trim().isNullOrBlank())
                                        }
                                        is CheckBox -> {
                                            state.add(edit.isChecked)
                                        }
                                    }
                                }
                                if (state.isNotEmpty()) {
                                    state.forEach { state1 ->
                                        if (!state1) {
                                            // The first unfilled field disables the button and
                                            // returns from onTextChanged, which skips the enabling
                                            // line below.
                                            emailTv.isEnabled = false
                                            state.clear()
                                            return
                                        }
                                    }
                                    emailTv.isEnabled = true
                                } else {
                                    // With no checkable views in edits, nothing blocks
                                    // registering, so the button is enabled.
                                    emailTv.isEnabled = true
                                }
                                state.clear()
                            }

                            override fun afterTextChanged(s: Editable?) {
                            }

                        })
                    }
                    is CheckBox -> {
                        it.setOnCheckedChangeListener { _, _ ->
                            val thisEdits = edits.copyOf()
                            val state = mutableListOf<Boolean>()
                            thisEdits.forEach { edit ->
                                when (edit) {
                                    is EditText -> {
                                        state.add(!edit.text.trim().toString().trim().isNullOrBlank())
                                    }
                                    is CheckBox -> {
                                        state.add(edit.isChecked)
                                    }
                                }
                            }
                            if (state.isNotEmpty()) {
                                state.forEach { state1 ->
                                    if (!state1) {
                                        // Same rule as the text watcher, but the return leaves
                                        // only this listener lambda.
                                        emailTv.isEnabled = false
                                        state.clear()
                                        return@setOnCheckedChangeListener
                                    }
                                }
                                emailTv.isEnabled = true
                            } else {
                                emailTv.isEnabled = true
                            }
                            state.clear()
                        }
                    }
                }
            }
        }
        // Posted so the checkbox has been laid out first; before layout its hit rect would be all
        // zeros and the widened area would sit at the layout's corner.
        cb.post {
            llCb.expandTouchArea(cb)
        }
        verify.text = FormatUtils.getVerifyCode()
        verifyRoot.click {
            val email = etAccount.text.toString().trim()
            // An address that fails verifyMail makes the click do nothing, and this code shows no
            // message for it.
            if (VerifyUtils.verifyMail(email)) {
                val verifyBundle = Bundle().apply {
                    putString("EMAIL_TAG", email)
                }
                // With the agreement unchecked, PrivacyDialog must confirm first; its listener
                // ticks the box and then goes on to the same image code step as the checked
                // branch.
                if (!cb.isChecked) {
                    PrivacyDialog.create().setListener {
                        cb.isChecked = true
                        EmailImageCodeDialog.newInstance(verifyBundle)
                            .setListener { _, _ ->
                                codeEdit?.setSelection(codeEdit?.text.toString().length)
                                startCountDown(verify, verifyRoot)
                            }
                    }
                } else {
                    EmailImageCodeDialog.newInstance(verifyBundle)
                        .setListener { _, _ ->
                            codeEdit?.setSelection(codeEdit?.text.toString().length)
                            startCountDown(verify, verifyRoot)
                        }
                }
            }
        }
        emailTv.click {
            val email = etAccount.text.toString().trim()
            val code = codeEdit?.text.toString().trim()
            // The bundle carries the email, the code and isRoot to SetEmailPasswordDialog.
            val bundle = Bundle()
            bundle.putString("EMAIL_TAG", email)
            bundle.putBoolean("isRoot", isRoot)
            bundle.putString("EMAIL_REGISTER_PWD_CODE", code)
            if (!cb.isChecked) {
                PrivacyDialog.create().setListener {
                    cb.isChecked = true
                    // VerifyUtils.verifyMailCode checks the input locally, and only when it passes
                    // is the loading dialog shown and the server asked.
                    if (VerifyUtils.verifyMailCode(email, code)) {
                        // The loading dialog is cancelled here only in failedResponse.
                        UiUtils.getDialog().show()
                        // Runs on the main dispatcher so the response handlers can touch the UI
                        // directly.
                        lyLaunch(Dispatchers.Main) {
                            UserRepository.instance.verifyMailCode(email, code)
                                .handleResponse(failedResponse = { _, _ ->
                                    UiUtils.getDialog().cancel()
                                }, successResponse = {
                                    SetEmailPasswordDialog.show(bundle)
                                })
                        }
                    }
                }
            } else {
                if (VerifyUtils.verifyMailCode(email, code)) {
                    UiUtils.getDialog().show()
                    lyLaunch(Dispatchers.Main) {
                        UserRepository.instance.verifyMailCode(email, code)
                            .handleResponse(failedResponse = { _, _ ->
                                UiUtils.getDialog().cancel()
                            }, successResponse = {
                                SetEmailPasswordDialog.show(bundle)
                            })
                    }
                }
            }
        }
    }

    override fun notifyUpdate(eventKey: String, value: Any?) {
        super.notifyUpdate(eventKey, value)
    }

    override fun onDestroyView() {
        // The timer was built on this dialog's verify views, so it is cancelled and dropped
        // together with them.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onBack() {
        // A root dialog returns to EmailFirstLoginDialog before closing instead of only closing.
        if (isRoot) {
            EmailFirstLoginDialog.show()
        }
        dismiss()
    }

    private var countDownTimer: LyViewTimerDown? = null
    private var codeEdit: EditText? = null

    // Enlarges the touch area of the agreement checkbox
    private fun LinearLayout.expandTouchArea(cb: CheckBox) {
        val rect = Rect()
        cb.getHitRect(rect)
        // cb's hit rect in llCb's coordinates grows by 200 px on each side, so touches within
        // 200 px of cb are forwarded to cb.
        rect.inset(-200, -200)
        // The delegate is installed on the receiving layout, which is llCb here, while getHitRect
        // reports cb's bounds relative to cb's own parent.
        touchDelegate = TouchDelegate(rect, cb)
    }

    private fun startCountDown(verify: TextView, verifyRoot: View) {
        // Cancelling the previous timer leaves a single countdown driving the verify views when a
        // code is sent again.
        countDownTimer?.cancel()
        LyViewTimerDown(verify, verifyRoot).apply {
            start()
            // Stored so that onDestroyView and the next call here can cancel it.
            countDownTimer = this
        }
    }
}
