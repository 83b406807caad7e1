/*
 * Collects a new password and its confirmation for an email account, registers that email with the
 * password and an email code obtained earlier, then signs in. The show helper passes a Bundle
 * whose isRoot, EMAIL_TAG and EMAIL_REGISTER_PWD_CODE entries are read once in initView. Text
 * watchers keep the submit button enabled only while both fields hold non-blank text, and the eye
 * icons toggle masking. The submit click checks that the two entries match and pass format checks,
 * then starts a coroutine that calls the repository. On success, isRoot decides between saving
 * login history and showing the auto-login dialog, or logging in directly by account.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseDialog
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyNewAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginDialog
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click
import kotlinx.coroutines.Dispatchers

class SetEmailPasswordDialog : BaseLoginDialog(){
    override fun getLayout(): Int {
        return R.layout.login_layout_email_register_password
    }

    override fun initView(view: View) {
        // root is a nullable Boolean. It is true when arguments exist but lack the key, and null
        // when there are no arguments at all. Only an exact true takes the save-history branch
        // after registration.
        val root = arguments?.getBoolean("isRoot",true)
        // A missing email or code becomes an empty string rather than null, so the later calls
        // always receive non-null text.
        val email = arguments?.getString("EMAIL_TAG") ?: ""
        //注册邮箱的验证码
        val registerPwdCode = arguments?.getString("EMAIL_REGISTER_PWD_CODE") ?: ""
        val etPassword = view.findViewById<EditText>(R.id.et_register_email_password)
        val etPasswordSure = view.findViewById<EditText>(R.id.et_register_email_password_check)
        val tvRegister = view.findViewById<AppCompatTextView>(R.id.tv_register_email_password)
        val ivVisible = view.findViewById<ImageView>(R.id.iv_register_email_password_visible)
        val ivVisibleSure = view.findViewById<ImageView>(R.id.iv_register_email_password_visible_check)

        tvRegister.text = FormatUtils.formatShowString("SDK_GLOBLE_REGISTERANDLOGIN",R.string.login_register_and_login_button)
        //密码
        etPassword.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTPWD",R.string.login_pwd_input_tip_language)
        //再次输入密码
        etPasswordSure.hint = FormatUtils.formatShowString("SDK_GLOBLE_CHECK_INPUT_PWD",R.string.login_pwd_input_tip_language_check)

        // The confirmation field's eye icon starts hidden, yet its click handler below is still
        // wired.
        ivVisibleSure.visibility = View.GONE
        view.findViewById<LyNewAppBar>(R.id.lyRegisterEmail_bar).let {
            //设置邮箱密码
            it.setTitle(FormatUtils.formatShowString("SDK_SETPWD_SETPWD",R.string.ds_center_safe_set_pwd))
            it.setBackClick { dismiss() }
            it.setCloseClick {
                onCloseClick()
            }
        }
        // Both password fields share one watcher pattern, so a change in either field re-evaluates
        // the button from the state of every field.
        val userInteraction = arrayOf<View>(etPassword, etPasswordSure)
        userInteraction.forEach { view ->
            when(view) {
                is EditText -> view.addTextChangedListener(object: TextWatcher{
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    // The state is recomputed from every field on each change. For example,
                    // password "abc" with confirmation "  " gives [true, false], so the button is
                    // disabled. Once the confirmation holds "x", it gives [true, true] and the
                    // button is enabled.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val userEnable = ArrayList<Boolean>()
                        userInteraction.forEach {
                            //此时不需要判断密码是否符合规则，只要不为空就行
                            when(it) {
                                is EditText -> userEnable.add(!it.text.trim().toString().isBlank())
                                is CheckBox -> userEnable.add(it.isChecked)
                            }
                        }
                        //全部满足注册才可以点击
                        tvRegister.isEnabled = userEnable.all { it }
                        userEnable.clear()
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                is CheckBox -> view.setOnCheckedChangeListener { buttonView, isChecked ->
                    val userEnable = ArrayList<Boolean>()
                    userInteraction.forEach {
                        //此时不需要判断密码是否符合规则，只要不为空就行
                        when(it) {
                            is EditText -> userEnable.add(!it.text.trim().toString().isBlank())
                            is CheckBox -> userEnable.add(it.isChecked)
                        }
                    }
                    //全部满足注册才可以点击
                    tvRegister.isEnabled = userEnable.all { it }
                    userEnable.clear()
                }
            }
        }

        // isSelected records whether the text is currently shown. It starts unselected, so the
        // first tap reveals the password, and the flag is flipped only after the icon and
        // transformation are swapped.
        ivVisible.click {
            if (!ivVisible.isSelected) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                //显示密码
                attrId(R.attr.ds_sdk_password_visible)?.let { ivVisible.setImageResource(it.toInt()) }
            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.let { ivVisible.setImageResource(it.toInt()) }
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method is followed by moving the cursor back to the end
            // of the existing text.
            etPassword.setSelection(etPassword.text.toString().length)
            ivVisible.isSelected = !ivVisible.isSelected
        }
        // Mirrors the first toggle for the confirmation field, with its own independent isSelected
        // state.
        ivVisibleSure.click {
            if (!ivVisibleSure.isSelected) {
                etPasswordSure.transformationMethod = HideReturnsTransformationMethod.getInstance()
                attrId(R.attr.ds_sdk_password_visible)?.let { ivVisibleSure.setImageResource(it.toInt()) }
            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.let { ivVisibleSure.setImageResource(it.toInt()) }
                etPasswordSure.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etPasswordSure.setSelection(etPasswordSure.text.toString().length)
            ivVisibleSure.isSelected = !ivVisibleSure.isSelected
        }

        //注册并登录
        tvRegister.click {
            // Both entries are trimmed before comparison and before sending, so "abc " and "abc"
            // count as equal and "abc" is what gets registered.
            val pwd =  etPassword.text.toString().trim()
            val pwdTwo =  etPasswordSure.text.toString().trim()
            //校验两个密码是否一致
            if (pwd == pwdTwo) {
                // The email, code and password all go through VerifyUtils. If it returns false,
                // this handler does nothing further: no spinner and no request.
                if (VerifyUtils.verifyMailCodePassword(email, registerPwdCode, pwd)){
                    //转圈
                    UiUtils.dialog.show()
                    //绑定邮箱密码
                    lyLaunch(Dispatchers.Main) {
                        // Runs on the Main dispatcher; registration uses the trimmed password
                        // together with the email code from the arguments.
                        val bindEmailPassword = LoginRepository.instance.registerByEmail(
                            email,
                            pwd,
                            registerPwdCode
                        )
                        bindEmailPassword.handleResponse(
                            false,
                            {
                                UiUtils.dialog.cancel()
                            }
                        ){
                            // The "pwd_set" event is reported before either login path runs, so it
                            // fires for both values of root.
                            GamerCenterUtils.reportCustom("pwd_set", null, null, null)
                            // With root true, the email and password are stored through
                            // AgreementHelper and every dialog is closed before AutoLoginDialog is
                            // shown. Otherwise, the dialogs are closed and loginByAccount is
                            // called with the same credentials.
                            if (root == true) {

                                //保存用户信息
                                AgreementHelper.saveLoginHistory(email, pwd)
                                //关闭注册弹窗
                                DialogManager.instance.finishAllDialog()
                                //登陆成功
                                AutoLoginDialog.show()
                            } else {
                                //关闭注册弹窗
                                DialogManager.instance.finishAllDialog()
                                //登陆成功
                                LoginManager.loginByAccount(
                                    true,
                                    email,
                                    pwd
                                )
                            }
                        }
                    }
                }
            } else {
                // Only a mismatch of the two trimmed entries reaches this toast; the format check
                // is never run in that case.
                ToastUtils.showServerToast("SDK_GLOBLE_CHECK_TWO_PWD_TIPS",R.string.login_pwd_input_pwd_tip_check)
            }
        }
    }

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null. The bundle is attached as-is, so a
         * null bundle leaves root null and the email and code empty.
         */
        fun show(bundle: Bundle?) {
            BaseConstance.activity?.run {
                val showDialog: BaseDialog = SetEmailPasswordDialog()
                showDialog.arguments = bundle
                showDialog.show(this.fragmentManager, "")
            }
        }
    }
}
