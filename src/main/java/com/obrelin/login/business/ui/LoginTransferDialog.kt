/*
 * Shows a login dialog with an account field and a masked code field, keeps the enter button
 * enabled only while both hold non-blank text, and on enter sends the trimmed values to
 * LoginManager.loginCenter once the agreement box is ticked. The companion show and hide work on
 * the fragment manager of BaseConstance.activity through one shared tag, so hide finds the dialog
 * that show added. The isCenter flag, read from the arguments in initView, decides where back,
 * close and onBack lead and is passed on with each login request.
 */
package com.obrelin.login.business.ui

import android.app.DialogFragment
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.TouchDelegate
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * 转服登录
 */
class LoginTransferDialog : ly_ds_login4() {
    companion object {
        fun show(arg: Bundle? = null) {
            // With no current activity, nothing is shown and no error is raised.
            val activity = BaseConstance.activity?: return
            val dialog = LoginTransferDialog()
            dialog.arguments = arg
            // The tag is the literal text "javaClass", and hide looks up this same text, so the
            // two must stay equal.
            dialog.show(activity.fragmentManager, "javaClass")
        }

        fun hide() {
            val activity = BaseConstance.activity ?: return

            // The safe cast gives null when no fragment has the tag, and then dismiss is skipped.
            val dialog = activity.fragmentManager.findFragmentByTag("javaClass") as DialogFragment?
            dialog?.dismiss()
        }
    }
    private var dialogContainer: RelativeLayout? = null
    /**
     * Stays false unless the arguments carry "isCenter" set to true.
     */
    private var isCenter = false
    override fun getLayout() = R.layout.login_layout_transfer_login

    override fun initView(view: View) {
        // Null arguments leave isCenter at its default of false.
        arguments?.let {
            isCenter = it.getBoolean("isCenter",false)
        }
        dialogContainer = view.findViewById(R.id.ilong_dialog_container)
        val inputCode = view.findViewById<EditText>(R.id.ds_login_account_input_pwd_et)
        val loginTv = view.findViewById<AppCompatTextView>(R.id.ds_login_account_tv)
        val accountEt =
            view.findViewById<EditText>(R.id.ds_login_account_input_account_et)
        val forgetPwd = view.findViewById<TextView>(R.id.ds_login_account_forget_tv)
        val back:ImageView = view.findViewById(R.id.back)
        val close = view.findViewById<ImageView>(R.id.iv_login_check_close)
        val logo = view.findViewById<ImageView>(R.id.iv_login_check_logo)
        val llCb = view.findViewById<LinearLayout>(R.id.ll_cb)
        val cbAgreement = view.findViewById<CheckBox>(R.id.cb_sdk_agreement)
        val tvSdkAgreement = view.findViewById<TextView>(R.id.tv_sdk_agreement)
        val passwordState = view.findViewById<ImageView>(R.id.ds_login_account_pwd_state_iv)

        inputCode.hint = FormatUtils.formatShowString(
            "SDK_LOGIN_INPUTTRANSFERCODE",
            R.string.ds_sdk_input_transfer
        )

        loginTv.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_ENTER_THE_GAME",
            R.string.ds_sdk_enter_game_text
        )

        accountEt.hint = FormatUtils.formatShowString(
            "SDK_LOGIN_INPUTUID",
            (R.string.login_with_uid)
        )

        forgetPwd.text = FormatUtils.formatShowString(
            "SDK_LOGIN_FORGETPWD",
            R.string.forget_password_title
        )

        // With the link hidden, the click handler set on forgetPwd below cannot be reached unless
        // this visibility changes.
        forgetPwd.visibility = View.GONE

        // The Chinese-language logo attribute is used when LanguageUtils.isZH() is true, and the
        // English one otherwise.
        logo.setImageResource(FormatUtils.getAttrId(activity,
            if (LanguageUtils.isZH())R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en))

        // Outside center mode, EmailFirstLoginDialog.show() runs before dismissing. In center mode
        // the dialog is only dismissed.
        back.click {
            if (!isCenter){
                EmailFirstLoginDialog.show()
            }
            dismiss()
        }

        // Unlike back, this dismisses only in center mode. Otherwise it only calls onCloseClick().
        close.click {
            if (!isCenter){
                onCloseClick()
            }else{
                dismiss()
            }
        }
        AgreementHelper.setupAgreement(tvSdkAgreement)

        cbAgreement.let { checkBox ->
            checkBox.post {
                enlargeTouchArea(llCb, checkBox)
            }
        }

        // Only the two text fields are in the array, so the enter button depends on their text
        // alone and the agreement box is checked at click time instead.
        val views = arrayOf<View>(accountEt, inputCode)
        views.forEach { view ->
            if (view is EditText) {
                view.addTextChangedListener(object : TextWatcher {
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
                        // Each field adds one boolean, true when its trimmed text is not blank,
                        // and the button is enabled only if none is false. For example, account
                        // "123" with code "  " gives [true, false], which disables the button.
                        var enabled = false
                        val rates = views.flatMap {
                            when (it) {
                                is EditText -> {
                                    listOf(!it.text.trim().toString().trim().isBlank())
                                }
                                is CheckBox -> {
                                    listOf(it.isChecked)
                                }
                                else -> emptyList()
                            }
                        }
                        // rates would be empty only if views held no EditText or CheckBox, and
                        // then the button is enabled.
                        if (rates.isNotEmpty()) {
                            enabled = !rates.any { !it }
                        } else {
                            enabled = true
                        }
                        // The button changes state only after text changes, so before any typing
                        // its state comes from the layout.
                        loginTv.isEnabled = enabled
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            } else if (view is CheckBox) {
                // This listener mirrors the text watcher's rule for any CheckBox placed in views.
                view.setOnCheckedChangeListener { buttonView, isChecked ->
                    var enabled = false
                    val rates = views.flatMap {
                        when (it) {
                            is EditText -> {
                                listOf(!it.text.trim().toString().trim().isBlank())
                            }
                            is CheckBox -> {
                                listOf(it.isChecked)
                            }
                            else -> emptyList()
                        }
                    }
                    if (rates.isNotEmpty()) {
                        enabled = !rates.any { !it }
                    } else {
                        enabled = true
                    }
                    loginTv.isEnabled = enabled
                }
            }
        }

        // A selected icon stands for a hidden code. Since it starts selected, the first tap takes
        // the else branch and applies the password mask, and only the second tap reveals the text.
        passwordState.isSelected = true

        passwordState.click {
            if (!passwordState.isSelected) {
                inputCode.transformationMethod = HideReturnsTransformationMethod.getInstance()
                attrId(R.attr.ds_sdk_password_visible)?.let { id ->
                    passwordState.setImageResource(id.toInt())
                }

            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.let { id ->
                    passwordState.setImageResource(id.toInt())
                }
                inputCode.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // The caret is put at the end of the text after each change of transformation method.
            inputCode.setSelection(inputCode.text.toString().length)
            // The flag is flipped after the branch, so the next tap takes the other path.
            passwordState.isSelected = !passwordState.isSelected
        }

        forgetPwd.click {
            ForgetPwdMainDialog.showDialog()
            dismiss()
        }

        loginTv.click {
            // Taps that isFastDoubleClick reports as too close together are ignored, so one login
            // is sent per deliberate tap.
            if (!ButtonUtils.isFastDoubleClick()) {
                // Both values are trimmed before sending, so surrounding spaces never reach
                // the login request.
                val account = accountEt.text.trim().toString().trim()
                val pwd = inputCode.text.trim().toString().trim()
                // Without agreement, login waits for the callback from PrivacyDialog. The box is
                // ticked before the request in both paths.
                if (!cbAgreement.isChecked) {
                    // The listener repeats the same steps as the ticked path, so both paths send
                    // the same request.
                    PrivacyDialog.create()
                        .setListener {
                            // The work runs on the Main dispatcher because it changes views and
                            // shows UiUtils.dialog before the request.
                            lyLaunch(Dispatchers.Main) {
                                cbAgreement.isChecked = true
                                UiUtils.dialog.show()
                                cbAgreement.isChecked = true
                                // account and pwd were captured when the button was tapped, so
                                // edits made while PrivacyDialog is open are not sent.
                                LoginManager.loginCenter(isCenter,account, pwd)
                            }
                        }

                } else {
                    // UiUtils.dialog is shown before loginCenter is called, in the same order as
                    // in the PrivacyDialog path.
                    lyLaunch(Dispatchers.Main) {
                        UiUtils.dialog.show()
                        cbAgreement.isChecked = true
                        LoginManager.loginCenter(isCenter,account, pwd)
                    }
                }
            }
        }
    }

    /**
     * Mirrors the back button: EmailFirstLoginDialog.show() runs only outside center mode, then the
     * dialog is dismissed.
     */
    override fun onBack() {
        // Does the same as the back button's click handler, so a change to one should be matched
        // in the other.
        if (!isCenter){
            EmailFirstLoginDialog.show()
        }
        dismiss()
    }

    private fun enlargeTouchArea(layout: LinearLayout, child: CheckBox) {
        // The checkbox's hit rect, in the layout's coordinates, grows by 200 px on each side, so
        // touches within 200 px of the checkbox go to it.
        val bounds = Rect()
        child.getHitRect(bounds)
        // 扩大复选框的点击区域
        bounds.inset(-200, -200)

        // A view holds only one touch delegate, so this replaces any delegate that layout already
        // had.
        val touchDelegate = TouchDelegate(bounds, child)

        layout.touchDelegate = touchDelegate
    }
}
