/*
 * Lets the user set a new password after a forgotten-password check, then resets the account by
 * email code, phone code or security-question answer, depending on the type passed in the
 * arguments. initView copies the argument strings into fields and wires the app bar, the enable
 * rule for the confirm button and the show/hide toggles. The confirm click compares the two fields
 * and, inside a Main-dispatcher coroutine, calls the matching LoginRepository method. On success
 * it reports a "pwd_reset" event and runs finishWithReset; on failure it only cancels the loading
 * dialog.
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
import com.obrelin.base.widget.LyNewAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginFragment
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * Built by the companion show, which sets its arguments before showing, so initView can read them.
 */
class ForgetPwdSetDialog : BaseLoginFragment() {

    /**
     * Each field starts empty and is only set in initView, so a missing argument key or a null
     * arguments bundle leaves it as an empty string.
     */
    private var phone = ""
    private var email = ""
    private var code = ""
    /**
     * Picks the confirm branch: "FORGET_EMAIL" uses email and code, "FORGET_PHONE" uses phone and
     * code, "FORGET_QUEST" uses userName and answer; any other value matches no branch, so no
     * request is sent.
     */
    private var setPwdType: String = ""
    private var answer = ""
    private var userName = ""

    override fun getLayout(): Int {
        return R.layout.login_layout_forget_password_set
    }

    override fun initView(view: View) {
        arguments?.let {
            phone = it.getString("FORGET_PHONE") ?: ""
            email = it.getString("FORGET_EMAIL") ?: ""
            code = it.getString("FORGET_CODE") ?: ""
            setPwdType = it.getString("FORGET_SET_PWD_TYPE") ?: ""
            answer = it.getString("FORGET_QUEST") ?: ""
            userName = it.getString("FORGET_USER_NAME") ?: ""
        }

        val ivForgetPwdSetBack: LyNewAppBar = view.findViewById(R.id.lyForgetPWDSet_bar)
        val tvForgetPwdSetConfirm: AppCompatTextView =
            view.findViewById(R.id.tv_forget_password_confirm)
        val etForgetPwdSetInputPwd: EditText =
            view.findViewById(R.id.et_forget_password_input_password)
        val etForgetPwdSetInputCheckPwd: EditText =
            view.findViewById(R.id.et_forget_password_input_password_check)
        tvForgetPwdSetConfirm.text = FormatUtils.confirmString

        etForgetPwdSetInputPwd.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTPWD",
            R.string.login_pwd_input_tip_language
        )
        etForgetPwdSetInputCheckPwd.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_CHECK_INPUT_PWD",
            R.string.login_pwd_input_tip_language_check
        )

        ivForgetPwdSetBack.setTitle(
            FormatUtils.formatShowString(
                "SDK_SETPWD_SETPWD",
                R.string.ds_center_safe_set_pwd
            )
        )
        ivForgetPwdSetBack.setBackClick {
            // Only in the question flow, the question dialog is shown again with the stored user
            // name and answer before this dialog is finished.
            if (setPwdType == "FORGET_QUEST") {
                ForgetPasswordQuestionDialog.show(Bundle().apply {
                    putString("USER_NAME", userName)
                    putString("ANSWER", answer)
                })
            }
            DialogManager.getInstance().finishDialog(this)
        }
        ivForgetPwdSetBack.setCloseClick {
            onCloseClick()
        }

        // Only the first password field is listed, so the confirm button's enabled state depends
        // on that field alone; a mismatch with the check field is caught when confirm is clicked.
        val untilViews: Array<View> = arrayOf(
            etForgetPwdSetInputPwd,
        )

        untilViews.forEach { it ->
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
                            // Collects one readiness flag per listed view: an EditText counts when
                            // its trimmed text is not blank, for example "  " gives false and
                            // disables confirm, while "a1" gives true.
                            val shadowList = mutableListOf<Boolean>()
                            untilViews.forEach { watcher ->
                                when (watcher) {
                                    is EditText -> {
                                        shadowList.add(watcher.text.trim().toString().trim().isNotBlank())
                                    }

                                    is CheckBox -> {
                                        shadowList.add(watcher.isChecked)
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // all() over the flags enables confirm only when every listed view is
                            // ready; an empty list would also count as ready.
                            if (shadowList.all { it }) {
                                tvForgetPwdSetConfirm.isEnabled = true
                            } else {
                                tvForgetPwdSetConfirm.isEnabled = false
                                shadowList.clear()
                                return
                            }
                            shadowList.clear()
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }
                is CheckBox ->
                    it.setOnCheckedChangeListener { _, _ ->
                        val shadowList = mutableListOf<Boolean>()
                        // Same readiness rule as the text watcher, applied when a listed CheckBox
                        // is toggled.
                        untilViews.forEach { watcher ->
                            when (watcher) {
                                is EditText -> {
                                    shadowList.add(watcher.text.trim().toString().trim().isNotBlank())
                                }

                                is CheckBox -> {
                                    shadowList.add(watcher.isChecked)
                                }
                                else -> {
                                }
                            }
                        }

                        if (shadowList.all { it }) {
                            tvForgetPwdSetConfirm.isEnabled = true
                        } else {
                            tvForgetPwdSetConfirm.isEnabled = false
                            shadowList.clear()
                            return@setOnCheckedChangeListener
                        }
                        shadowList.clear();
                    }
            }
        }

        val ivForgetPwdStateIv: ImageView = view.findViewById(R.id.ds_forget_pwd_state_iv)
        val ivForgetPwdStateIvCheck: ImageView =
            view.findViewById(R.id.ds_forget_pwd_state_iv_check)
        // The check field's toggle icon starts hidden, so its click handler below only runs if
        // this view is made visible again.
        ivForgetPwdStateIvCheck.visibility = View.GONE

        //show or hidden pwd EditView
        ivForgetPwdStateIv.click {
            // isSelected holds the toggle state: false means the text is masked, so the first
            // click shows it in plain text.
            if (!ivForgetPwdStateIv.isSelected) {
                //if not visible ,then make visible
                etForgetPwdSetInputPwd.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                // attrId may return null, and then the icon is left as it is while the text still
                // switches.
                attrId(com.obrelin.login.R.attr.ds_sdk_password_visible)?.let {
                    ivForgetPwdStateIv.setImageResource(
                        it
                    )
                }
            } else {
                //if visible ,then make not visible
                attrId(com.obrelin.login.R.attr.ds_sdk_password_invisible)?.let {
                    ivForgetPwdStateIv.setImageResource(
                        it
                    )
                }
                etForgetPwdSetInputPwd.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            //Cursor display at the end of each switch
            etForgetPwdSetInputPwd.setSelection(etForgetPwdSetInputPwd.text.toString().length)

            // Flipped after the switch so the next click takes the other branch.
            ivForgetPwdStateIv.isSelected = !ivForgetPwdStateIv.isSelected
        }

        //show or hidden Confirm EditView
        ivForgetPwdStateIvCheck.click {
            if (!ivForgetPwdStateIvCheck.isSelected) {
                //if not visible ,then make visible
                etForgetPwdSetInputCheckPwd.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                attrId(com.obrelin.login.R.attr.ds_sdk_password_visible)?.let {
                    ivForgetPwdStateIvCheck.setImageResource(it)
                }
            } else {
                //if visible ,then make not visible
                attrId(com.obrelin.login.R.attr.ds_sdk_password_invisible)?.let {
                    ivForgetPwdStateIvCheck.setImageResource(it)
                }
                etForgetPwdSetInputCheckPwd.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            //Cursor display at the end of each switch
            etForgetPwdSetInputCheckPwd.setSelection(etForgetPwdSetInputCheckPwd.text.toString().length)

            ivForgetPwdStateIvCheck.isSelected = !ivForgetPwdStateIvCheck.isSelected
        }

        // Both fields are compared as exact strings with no trimming, so "abc" and "abc " differ
        // and lead to the mismatch toast.
        tvForgetPwdSetConfirm.click {
            val pwd = etForgetPwdSetInputPwd.text.toString()
            if (pwd == etForgetPwdSetInputCheckPwd.text.toString()) {
                // The repository calls and handleResponse run inside this coroutine on the Main
                // dispatcher, so showing and cancelling the loading dialog happen on the UI
                // thread.
                lyLaunch(Dispatchers.Main) {
                    when (setPwdType) {
                        "FORGET_EMAIL" -> {
                            // The loading dialog is cancelled here only on failure; on success
                            // finishWithReset runs instead.
                            UiUtils.dialog.show()
                            val resetResponse =
                                LoginRepository.instance.resetPasswordByEmail(email, code, pwd)
                            resetResponse.handleResponse(
                                failedResponse = { _, _ -> UiUtils.dialog.cancel() },
                                successResponse = {
                                    GamerCenterUtils.reportCustom(
                                        "pwd_reset",
                                        "email",
                                        null,
                                        null
                                    )
                                    finishWithReset(email, pwd)
                                }
                            )
                        }
                        "FORGET_PHONE" -> {
                            UiUtils.dialog.show()
                            val resetResponse =
                                LoginRepository.instance.resetPwd(phone, code, pwd)
                            resetResponse.handleResponse(
                                failedResponse = { _, _ -> UiUtils.dialog.cancel() },
                                successResponse = {
                                    GamerCenterUtils.reportCustom(
                                        "pwd_reset",
                                        "phone",
                                        null,
                                        null
                                    )
                                    finishWithReset(phone, pwd)
                                }

                            )
                        }
                        "FORGET_QUEST" -> {
                            UiUtils.dialog.show()
                            val resetResponse =
                                LoginRepository.instance.resetPwdByQuestion(userName, answer, pwd)
                            resetResponse.handleResponse(
                                failedResponse = { _, _ -> UiUtils.dialog.cancel() },
                                successResponse = {
                                    GamerCenterUtils.reportCustom("pwd_reset", null, null, null)
                                    finishWithReset(userName, pwd)
                                }

                            )
                        }
                    }
                }
            } else {
                // Shown only on mismatch; no request is sent and the dialog stays open.
                ToastUtils.showServerToast(
                    "SDK_GLOBLE_CHECK_TWO_PWD_TIPS",
                    com.obrelin.login.R.string.login_pwd_input_pwd_tip_check
                )
            }
        }
    }

    /**
     * Shared success path for all three reset types; username is the email, phone or user name
     * that was used for the reset.
     */
    private fun finishWithReset(username: String, password: String) {
        // Calls the manager's finishAllDialog before saving the new credentials to login history
        // and opening the main login.
        DialogManager.getInstance().finishAllDialog()
        AgreementHelper.saveLoginHistory(username, password)
        LoginFlow.openMainLogin()
    }

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null; otherwise a new instance gets the
         * bundle as arguments and is shown with an empty tag.
         */
        fun show(bundle: Bundle) {
            BaseConstance.activity?.apply {
                val fragment: BaseDialog = ForgetPwdSetDialog()
                fragment.arguments = bundle
                fragment.show(fragmentManager, "")
            }
        }
    }
}
