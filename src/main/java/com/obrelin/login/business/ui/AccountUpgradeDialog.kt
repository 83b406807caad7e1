/*
 * Shows a dialog that upgrades a guest account by setting a password, either through a phone
 * verification code or through an email code passed in with the arguments. initView reads the
 * bundle, sets the texts and wires the inputs. It then picks the phone or mail mode from
 * isPhoneConfig(), which decides which fields count toward enabling the submit button and which
 * network call submit makes. On submit, the two passwords must match and pass VerifyUtils before
 * upgradeAccount (bindPhone) or verifyAndUpgrade (guestBindEmail) runs. Both calls share one
 * success path: close all dialogs, save the login history, then finish login in a way that depends
 * on the isCenter and isPay flags. In phone mode a countdown runs on the resend view; it is
 * restarted after each SMS request and cancelled in onDestroyView.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.isPhoneConfig
import com.obrelin.provider.common.isResetGuest
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.common.RsaEncryptor
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse

import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

class AccountUpgradeDialog : ly_ds_login4() {

    /**
     * Countdown bound to verifyCodeView. startTimer cancels it before replacing it, and
     * onDestroyView cancels and clears it.
     */
    private var timer: LyTimerDown? = null
    /**
     * Assigned in initView before startTimer can run; while it is null, startTimer creates no
     * timer and no resend click is wired.
     */
    private var verifyCodeView: TextView? = null
    /**
     * isCenter and isPay come from the arguments. When both are false, closing shows the login
     * page and success calls LoginFlow.loginSuccess(); otherwise success logs in again through
     * LoginManager.loginByAccount.
     */
    private var isCenter = false
    private var isPay = false

    override fun getLayout(): Int = com.obrelin.login.R.layout.login_layout_account_update_2

    override fun initView(view: View) {
        // Missing arguments, or a null bundle, fall back to empty strings and false. In mail mode
        // lyCode is used both as the verification code and as the purpose of the bind request.
        val lyAcc = arguments?.getString("UPGRADE_ACCOUNT") ?: ""
        val lyToken = arguments?.getString("UPGRADE_TOKEN") ?: ""
        val lyCode = arguments?.getString("UPGRADE_CODE") ?: ""
        val lySDKUpgrade_closeVisible = arguments?.getBoolean("isVisibleClose", false) ?: false
        isCenter = arguments?.getBoolean("isCenter", false) ?: false
        isPay = arguments?.getBoolean("isPay", false) ?: false

        val lyGuestUpgrade_bar = view.findViewById<LyAppBar>(com.obrelin.login.R.id.lyGuestUpgradePWD_bar)
        val ilong_onkey_regist_finished = view.findViewById<AppCompatTextView>(com.obrelin.login.R.id.ilong_onkey_regist_finished)
        val ilong_reg_pwd = view.findViewById<EditText>(com.obrelin.login.R.id.ilong_reg_pwd)
        val ilong_reg_pwd_check = view.findViewById<EditText>(com.obrelin.login.R.id.ilong_reg_pwd_check)
        val v_edittext = view.findViewById<EditText>(com.obrelin.login.R.id.v_edittext)
        val lySDKUpgradeVerifyCode_fl = view.findViewById<FrameLayout>(com.obrelin.login.R.id.lySDKUpgradeVerifyCode_fl)
        verifyCodeView = view.findViewById(com.obrelin.login.R.id.lySDKUpgradeVerifyCode_tv)
        val ilong_close_eye_bt = view.findViewById<ImageView>(com.obrelin.login.R.id.ilong_close_eye_bt)

        lyGuestUpgrade_bar.setTitle(FormatUtils.formatShowString("SDK_TOURISTLOGIN_TOURISTUP", R.string.ds_sdk_account_upgrade))
        v_edittext.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        ilong_onkey_regist_finished.text =
            FormatUtils.formatShowString("SDK_GLOBLE_REGISTERANDLOGIN", R.string.login_register_and_login_button)
        ilong_reg_pwd.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTPWD", R.string.login_pwd_input_tip_language)
        ilong_reg_pwd_check.hint = FormatUtils.formatShowString("SDK_GLOBLE_CHECK_INPUT_PWD", R.string.login_pwd_input_tip_language_check)

        // INVISIBLE hides the close button but keeps its space in the bar.
        lyGuestUpgrade_bar.setCloseVisible(if (lySDKUpgrade_closeVisible) View.VISIBLE else View.INVISIBLE)
        // Back notifies observers of the refresh event with an empty payload and dismisses only
        // this dialog. The close button, by contrast, finishes every dialog.
        lyGuestUpgrade_bar.setBackClick {
            ObservableManager.getInstance().notifyObservers("EVENT_GUEST_UPGRADE_MAIL_REFRESH", "")
            dismiss()
        }
        // The submit button is enabled only while every input is filled in
        if (isPhoneConfig()) {
            // In phone mode the countdown starts as soon as the dialog opens, before any SMS
            // request is made from here.
            startTimer()
            lySDKUpgradeVerifyCode_fl.visibility = View.VISIBLE
            // Phone mode checks three fields: the code and both passwords. The order here is the
            // order in which the watcher checks them.
            val allInput = arrayOf<View>(v_edittext, ilong_reg_pwd, ilong_reg_pwd_check)
            allInput.forEach {
                if (it is EditText) {
                    // Each field gets its own watcher, but every watcher re-checks all fields in
                    // allInput, not just the one that changed.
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
                            // copyOf copies only the array of view references; the views
                            // themselves are shared.
                            val allDate = allInput.copyOf()
                            val checks = arrayListOf<Boolean>()
                            for (index in allDate) {
                                when (index) {
                                    is EditText -> {
                                        // Text is trimmed before the blank test, so a field
                                        // holding only spaces, for example "   ", counts as empty
                                        // and disables the button.
                                        checks.add(index.text.trim().toString().trim().isBlank().not())
                                    }
                                    is CheckBox -> {
                                        checks.add(index.isChecked)
                                    }
                                }
                            }
                            // checks holds one entry per EditText or CheckBox in allInput. If the
                            // list were empty, the else branch would leave the button enabled.
                            if(checks.isNullOrEmpty().not()) {
                                for (item in checks) {
                                    // The first unfilled field disables the button and returns at
                                    // once; only when every entry is true does the loop fall
                                    // through to enable it.
                                    if(item.not()){
                                        ilong_onkey_regist_finished.isEnabled = false
                                        checks.clear()
                                        return
                                    }
                                }
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            } else {
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    })
                } else if (it is CheckBox) {
                    it.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            val allDate = allInput.copyOf()
                            val checks = arrayListOf<Boolean>()
                            for (index in allDate) {
                                when (index) {
                                    is EditText -> {
                                        checks.add(index.text.trim().toString().trim().isBlank().not())
                                    }
                                    is CheckBox -> {
                                        checks.add(index.isChecked)
                                    }
                                }
                            }
                            if(checks.isNullOrEmpty().not()) {
                                for (item in checks) {
                                    if(item.not()){
                                        ilong_onkey_regist_finished.isEnabled = false
                                        checks.clear()
                                        return
                                    }
                                }
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            } else {
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            }
                        }
                    })
                }
            }
        } else {
            // Mail mode hides the code frame, starts no timer and checks only the two password
            // fields; the code comes from the arguments instead.
            lySDKUpgradeVerifyCode_fl.visibility = View.GONE
            val allInput = arrayOf<View>(ilong_reg_pwd, ilong_reg_pwd_check)
            allInput.forEach {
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
                            val allDate = allInput.copyOf()
                            val checks = arrayListOf<Boolean>()
                            for (index in allDate) {
                                when (index) {
                                    is EditText -> {
                                        checks.add(index.text.trim().toString().trim().isBlank().not())
                                    }
                                    is CheckBox -> {
                                        checks.add(index.isChecked)
                                    }
                                }
                            }
                            if(checks.isNullOrEmpty().not()) {
                                for (item in checks) {
                                    if(item.not()){
                                        ilong_onkey_regist_finished.isEnabled = false
                                        checks.clear()
                                        return
                                    }
                                }
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            } else {
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    })
                } else if (it is CheckBox) {
                    it.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            val allDate = allInput.copyOf()
                            val checks = arrayListOf<Boolean>()
                            for (index in allDate) {
                                when (index) {
                                    is EditText -> {
                                        checks.add(index.text.trim().toString().trim().isBlank().not())
                                    }
                                    is CheckBox -> {
                                        checks.add(index.isChecked)
                                    }
                                }
                            }
                            if(checks.isNullOrEmpty().not()) {
                                for (item in checks) {
                                    if(item.not()){
                                        ilong_onkey_regist_finished.isEnabled = false
                                        checks.clear()
                                        return
                                    }
                                }
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            } else {
                                ilong_onkey_regist_finished.isEnabled = true
                                checks.clear()
                            }
                        }
                    })
                }
            }
        }

        // Close finishes every dialog. The login page is shown again only when the dialog was
        // opened from neither the center nor the pay flow.
        lyGuestUpgrade_bar.setCloseClick {
            DialogManager.getInstance().finishAllDialog()
            if (!isCenter && !isPay) {
                LoginFlow.showLoginPage()
            }
        }

        // isSelected tracks whether the password is shown: when it is not selected the text is
        // revealed, otherwise it is masked again. Only the first password field changes; the
        // confirm field keeps its own transformation.
        ilong_close_eye_bt.click {
            if (!ilong_close_eye_bt.isSelected) {
                ilong_reg_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // attrId may return null, in which case the icon stays as it was while the text
                // still changes.
                attrId(com.obrelin.login.R.attr.ds_sdk_password_visible)
                    ?.let { ilong_close_eye_bt.setImageResource(it) }
            } else {
                attrId(com.obrelin.login.R.attr.ds_sdk_password_invisible)
                    ?.let { ilong_close_eye_bt.setImageResource(it) }
                ilong_reg_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor to the end of the text after the transformation is swapped.
            ilong_reg_pwd.setSelection(ilong_reg_pwd.text.toString().length)
            ilong_close_eye_bt.isSelected = !ilong_close_eye_bt.isSelected
        }

        ilong_onkey_regist_finished.click {
            // trim with it <= ' ' strips spaces and control characters at both ends; for example "
            // abc1 " becomes "abc1", so edge spaces are never part of the password.
            val pwd = ilong_reg_pwd.text.toString().trim { it <= ' ' }
            val passwordCheck = ilong_reg_pwd_check.text.toString().trim { it <= ' ' }
            val code = v_edittext.text.toString().trim { it <= ' ' }
            // The two passwords are compared after trimming. A mismatch shows a server toast keyed
            // by name, with a local string as fallback, and sends nothing.
            if (pwd == passwordCheck) {
                if (isPhoneConfig()) {
                    // Nothing is sent when VerifyUtils rejects the account, code or password.
                    if (VerifyUtils.verifyPhoneCodePassword(lyAcc, code, pwd)) {
                        upgradeAccount(lyAcc, pwd, code)
                    }
                } else {
                    if (VerifyUtils.verifyMailCodePassword(lyAcc, lyCode, pwd)) {
                        // In mail mode the typed code field is ignored: lyCode is passed as both
                        // verifyCode and purpose, and lyToken as serialNo.
                        verifyAndUpgrade(lyAcc, pwd, lyCode, lyToken, lyCode)
                    }
                }
            } else {
                ToastUtils.showServerToast(
                    "SDK_GLOBLE_CHECK_TWO_PWD_TIPS",
                    R.string.login_pwd_input_pwd_tip_check
                )
            }
        }

        // The resend view only requests a new code in phone mode; in mail mode the click does
        // nothing.
        verifyCodeView?.let {
            it.click {
                if (isPhoneConfig()) {
                    checkAccount(lyAcc)
                }
            }
        }

    }

    companion object {
        /**
         * Shows the dialog only when BaseConstance.getActivity() returns an activity, otherwise
         * nothing happens. It uses the activity's fragmentManager with an empty tag, and a null
         * bundle leaves every argument at its default.
         */
        fun show(bundle: Bundle?) {
            BaseConstance.getActivity()?.apply {
                val dialog = AccountUpgradeDialog()
                dialog.arguments = bundle
                dialog.show(this.fragmentManager, "")
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling here stops the countdown from ticking on a view that has been torn down.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    private fun startTimer() {
        // The old countdown is cancelled first so that two timers never drive the same view.
        timer?.cancel()
        verifyCodeView?.let {
            timer = LyTimerDown(it).apply { start() }
        }
    }

    /**
     * Requests a new SMS code for the account through smsLogin. The countdown restarts only when
     * handleResponse reports success, so a failed request leaves the current countdown running.
     */
    private fun checkAccount(account: String) {
        // The loading dialog is shown inside the coroutine here. finished hides it, and
        // successResponse restarts the countdown.
        lyLaunch(Dispatchers.Main) {
            UiUtils.getDialog().show()
            val response = LoginRepository.instance.smsLogin(account)
            response.handleResponse(
                finished = {
                    UiUtils.getDialog().cancel()
                },
                successResponse = {
                    startTimer()
                }
            )
        }
    }

    /**
     * Phone-mode upgrade: binds the phone with the typed code. On success it reports a "pwd_set"
     * event, then follows the shared success path.
     */
    private fun upgradeAccount(account: String, password: String, verifyCode: String) {
        // The username and password are wrapped as JSON and passed through RsaEncryptor. A null
        // result is sent as an empty string.
        val lyData = JSONObject().apply {
            put("username", account)
            put("password", password)
        }.toString()
        // The loading dialog is shown before the coroutine starts, and finished dismisses it.
        UiUtils.getDialog().show()
        lyLaunch(Dispatchers.Main) {
            // The password reaches bindPhone only inside the encrypted payload. The plain password
            // is still passed to saveLoginHistory on success.
            val response = LoginRepository.instance.bindPhone(
                account,
                verifyCode, RsaEncryptor.encrypt(lyData) ?: ""
            )
            response.handleResponse(
                finished = {
                    UiUtils.getDialog().dismiss()
                }, successResponse = {
                    GamerCenterUtils.reportCustom("pwd_set", null, null, null)
                    DialogManager.getInstance().finishAllDialog()
                    if (isGuest() && isResetGuest()) {
                        // The stored guest id is cleared only when the current user is a guest and
                        // isResetGuest() also holds.
                        LYSDKUtils.clearGuestId()
                    }
                    AgreementHelper.saveLoginHistory(account, password)
                    if (!isCenter && !isPay) {
                        // saveLoginHistory is called with account and password on every path. Only
                        // outside the center and pay flows does LoginFlow.loginSuccess()
                        // follow.
                        LoginFlow.loginSuccess()
                    } else {
                        // finishAllDialog runs a second time on this path before loginByAccount is
                        // called with true.
                        DialogManager.getInstance().finishAllDialog()
                        LoginManager.loginByAccount(true, account, password)
                    }
                }
            )
        }
    }


    /**
     * Mail-mode upgrade. It follows the same success path as upgradeAccount but reports no
     * "pwd_set" event and passes the password to guestBindEmail directly, without wrapping it in
     * encrypted JSON.
     */
    private fun verifyAndUpgrade(
        account: String, password: String, verifyCode: String,
        serialNo: String, purpose: String
    ) {
        // The loading dialog is shown before the coroutine starts; finished dismisses it whether
        // the call succeeds or fails.
        UiUtils.getDialog().show()
        lyLaunch(Dispatchers.Main) {
            val response = LoginRepository.instance.guestBindEmail(
                account,
                verifyCode,
                password,
                serialNo,
                purpose
            )
            response.handleResponse(
                finished = {
                    UiUtils.getDialog().dismiss()
                }, successResponse = {
                    DialogManager.getInstance().finishAllDialog()
                    if (isGuest() && isResetGuest()) {
                        LYSDKUtils.clearGuestId()
                    }
                    AgreementHelper.saveLoginHistory(account, password)
                    if (!isCenter && !isPay) {
                        // Standalone flow: after the history is saved, login is completed through
                        // LoginFlow.
                        LoginFlow.loginSuccess()
                    } else {
                        DialogManager.getInstance().finishAllDialog()
                        // Center or pay flow: instead of LoginFlow, this logs in again with the
                        // new account and password, passing true as the first argument.
                        LoginManager.loginByAccount(true, account, password)
                    }
                }
            )
        }
    }

}
