/*
 * Shows an account-and-password login dialog, prefilled with the user name saved in preferences.
 * The companion object opens the dialog on the current host activity's fragment manager and finds
 * it again by the fixed tag "javaClass", so show and dismissDialog must keep using the same tag.
 * initView wires the views: text watchers on both input fields enable the enter button only while
 * both hold non-blank text, an eye icon toggles password visibility, and the enter button hands
 * the trimmed account and password to LoginManager.loginByAccount once the agreement checkbox is
 * ticked, either directly or through PrivacyDialog's listener. Back returns to the login page
 * through LoginFlow, and close goes to onCloseClick.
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
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * <pre>
 * desc   : SDK登录
 * 注   ：直接继承[ly_ds_login3]
 * </pre>
 */
class LoginSdkDialog : ly_ds_login3() {
    /**
     * Saved user name, filled in initView; being lateinit, reading it before initView runs throws.
     */
    private lateinit var username: String
    private var dialogContainer: RelativeLayout? = null
    private var isHistoryToLogin = false

    companion object Launcher {
        /**
         * Does nothing when BaseConstance.activity is null; the optional bundle becomes the
         * fragment's arguments.
         */
        fun show(data: Bundle? = null) {
            val hostActivity = BaseConstance.activity
            if (hostActivity != null) {
                LoginSdkDialog().apply { arguments = data }.show(hostActivity.fragmentManager, "javaClass")
            }
        }

        /**
         * Looks the dialog up by the same tag show uses, and returns quietly when there is no host
         * activity or no fragment with that tag.
         */
        fun dismissDialog() {
            val hostActivity = BaseConstance.activity
            if (hostActivity != null) {
                val it = (hostActivity.fragmentManager.findFragmentByTag("javaClass") as DialogFragment?)
                if (it != null) {
                    it.dismiss()
                }
            }
        }
    }


    /**
     * Reopens the login page before dismissing, so back leads to the main login flow instead of
     * just closing the dialog.
     */
    override fun onBack() {
        LoginFlow.showLoginPage()
        dismiss()
    }

    override fun getLayout(): Int = R.layout.login_activity_sdk

    override fun initView(view: View) {
        username = AppPrefsUtils.getString("HISTORY_USER_NAME").toString()
        isHistoryToLogin =
            AppPrefsUtils.getBoolean("IS_HISTORY_TO_LOGIN")
        dialogContainer = view.findViewById(R.id.ilong_dialog_container)
        val viewById = view.findViewById<EditText>(R.id.ds_login_account_input_pwd_et)
        val btnVisitorLogin =
            view.findViewById<AppCompatTextView>(R.id.ds_login_account_tv)
        val etUID =
            view.findViewById<EditText>(R.id.ds_login_account_input_account_et)
        val tvForgetPass = view.findViewById<TextView>(R.id.ds_login_account_forget_tv)
        val ivBack = view.findViewById<ImageView>(R.id.back)

        val ivClose = view.findViewById<ImageView>(R.id.iv_login_check_close)
        val ivLogo = view.findViewById<ImageView>(R.id.iv_login_check_logo)

        val llCb = view.findViewById<LinearLayout>(R.id.ll_cb)
        val cbAgreement = view.findViewById<CheckBox>(R.id.cb_sdk_agreement)
        val tvProtocol = view.findViewById<TextView>(R.id.tv_sdk_agreement)

        // Each label comes from FormatUtils.formatShowString with a text key and a string resource
        // passed as the fallback.
        viewById.hint = FormatUtils.formatShowString("SDK_CHANGEPWD_WRITEPWD", R.string.ds_sdk_input_pwd)
        btnVisitorLogin.text =
            FormatUtils.formatShowString("SDK_GLOBLE_ENTER_THE_GAME", R.string.ds_sdk_enter_game_text)
        etUID.hint = FormatUtils.formatShowString("SDK_LOGIN_USERNAMEANDPHONE", R.string.login_with_account)
        tvForgetPass.text = FormatUtils.formatShowString("SDK_LOGIN_FORGETPWD", R.string.forget_password_title)
        // The logo uses the Chinese or the English theme attribute, depending on
        // LanguageUtils.isZH.
        ivLogo.setImageResource(
            FormatUtils.getAttrId(
                activity,
                if (LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en
            )
        )


        // Only a non-blank saved name is written into the account field, and the cursor moves to
        // its end; for "abc" it lands at index 3.
        if (username.isNotBlank()){
            etUID.setText(username)
            etUID.setSelection(username.length)
        }


        ivBack.click {
            onBack()
        }
        ivClose.click {
            onCloseClick()
        }


        AgreementHelper.setupAgreement(tvProtocol)
        //按钮区域加大点击范围
        cbAgreement.post {
            // Runs after layout, so getHitRect returns the checkbox's real bounds; inset(-200,
            // -200) grows the rect by 200 px on every side, turning a 40x40 box into 440x440, and
            // llCb forwards touches inside it to the checkbox.
            val rect = Rect()
            cbAgreement.getHitRect(rect)
            rect.inset(-200, -200)
            llCb.touchDelegate = TouchDelegate(rect, cbAgreement)
        }



        // Only the account and password fields are in this array, so the enable check covers
        // exactly these two inputs.
        val views: Array<View> = arrayOf(etUID, viewById)

        views.forEach { v ->
            when (v) {
                is EditText -> {
                    v.addTextChangedListener(object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                            // Rebuilds the flag list on every keystroke: each EditText adds
                            // whether its trimmed text is non-blank, and the button is enabled
                            // only if every flag is true; account "bob" with password "  " gives
                            // [true, false], which disables it.
                            views.apply {
                                mutableListOf<Boolean>().apply {
                                    views.forEach { any ->
                                        when (any) {
                                            is EditText -> add(any.text.trim().toString().trim().toString().isNotBlank())
                                            is CheckBox -> add(any.isChecked)
                                            else -> {
                                            }
                                        }
                                    }
                                    if (isNotEmpty())
                                        if (this.all { it }) {
                                            btnVisitorLogin.isEnabled = true
                                            clear()
                                        } else {
                                            btnVisitorLogin.isEnabled = false
                                            clear()
                                        }
                                    else btnVisitorLogin.isEnabled = true
                                    clear()
                                }
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    })
                }
                is CheckBox -> v.setOnCheckedChangeListener { buttonView, isChecked ->
                    views.apply {
                        // Same enable rule as the text watcher, evaluated when a CheckBox in views
                        // changes state.
                        mutableListOf<Boolean>().apply {
                            views.forEach { any ->
                                when (any) {
                                    is EditText -> add(any.text.trim().toString().trim().toString().isNotBlank())
                                    is CheckBox -> add(any.isChecked)
                                    else -> {
                                    }
                                }
                            }
                            if (isNotEmpty())
                                if (this.all { it }) {
                                    btnVisitorLogin.isEnabled = true
                                    clear()
                                } else {
                                    btnVisitorLogin.isEnabled = false
                                    clear()
                                }
                            else btnVisitorLogin.isEnabled = true
                            clear()
                        }
                    }
                }
                else -> {
                }
            }

        }
        // The icon's isSelected state records whether the password is currently shown as plain
        // text.
        val ivPwG = view.findViewById<ImageView>(R.id.ds_login_account_pwd_state_iv)
        ivPwG.click {
            // Not selected means the password is hidden, so it switches to plain text and the
            // visible icon; when attrId yields null, the icon stays as it was.
            if (!ivPwG.isSelected) {
                viewById.transformationMethod = HideReturnsTransformationMethod.getInstance()

                attrId(R.attr.ds_sdk_password_visible)?.also {
                    ivPwG.setImageResource(it)
                }

            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.also {
                    ivPwG.setImageResource(it)
                }
                viewById.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Keeps the cursor at the end of the password after the transformation method changes.
            viewById.setSelection(viewById.text.toString().length)
            // Flipped last so the next tap takes the other branch.
            ivPwG.isSelected = !ivPwG.isSelected
        }


        // Swaps this dialog for the forgot-password dialog.
        tvForgetPass.click {
            ForgetPwdMainDialog.showDialog()
            dismiss()
        }

        btnVisitorLogin.click {
            // isFastDoubleClick drops rapid repeat taps, so one press starts at most one login.
            if (!ButtonUtils.isFastDoubleClick()) {
                // Both values are trimmed of surrounding whitespace before they are checked or
                // sent.
                val account = etUID.text.trim().toString().trim()
                val password = viewById.text.trim().toString().trim().toString()
                // With the agreement unticked, no login starts now; the listener passed to
                // PrivacyDialog ticks the box and then runs the same password check and login on
                // the main dispatcher.
                if (!cbAgreement.isChecked) {
                    // Ask for agreement first, then check the box and log in
                    PrivacyDialog.create().setListener {
                        lyLaunch(Dispatchers.Main) {
                            cbAgreement.isChecked = true
                            // A password that fails VerifyUtils.verifyPassword ends the attempt
                            // here, with no loading dialog and no login call from this code.
                            if (VerifyUtils.verifyPassword(password)) {
                                // The loading dialog appears before loginByAccount is called; only
                                // the password is validated here, never the account.
                                UiUtils.dialog.show()
                                cbAgreement.isChecked = true
                                LoginManager.loginByAccount(true, account, password)
                            }
                        }
                    }
                } else if (VerifyUtils.verifyPassword(password)) {
                    lyLaunch(Dispatchers.Main) {
                        UiUtils.dialog.show()
                        cbAgreement.isChecked = true
                        LoginManager.loginByAccount(true, account, password)
                    }
                }
            }
        }
    }
}
