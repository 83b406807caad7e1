/*
 * A dialog collects a new password twice, lets the user show or hide the first field's text, and
 * sends the password to the server. Both fields feed EnableTextWatcher instances bound to the
 * confirm button. On click, the trimmed entries must match and pass VerifyUtils before
 * updatePassword starts a main-dispatcher coroutine that calls UserRepository.changePassword. The
 * result goes to handleResponse with two callbacks, and the second one records the change locally
 * and closes the dialog.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterResultModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.EnableTextWatcher
import com.obrelin.provider.common.updatePasswordForToken
import kotlinx.coroutines.Dispatchers

/**
 * 设置密码弹框
 */
class SetPasswordDialog : BaseDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.ds_center_set_password
    }

    override fun initView(container: View) {
        val lyAppBar: LyAppBar = container.findViewById(R.id.lyCenter_setPwd_bar)
        val etPwd: EditText = container.findViewById(R.id.lyCenter_setPwd_et)
        val etCheckPwd: EditText = container.findViewById(R.id.lyCenter_setPwd_et_check)
        val tvConfirm: AppCompatTextView = container.findViewById(R.id.lyCenter_setPwdConfirm_tv)
        val ivState: ImageView = container.findViewById(R.id.lyCenter_setPwdState_iv)
        val csState: ImageView = container.findViewById(R.id.lyCenter_setPwdState_iv_check)
        //初始化文案
        lyAppBar.setBackClick(this::onBackClick)
        lyAppBar.setCloseClick(this::onCloseClick)
        lyAppBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_SETPWD_SETPWD",
                R.string.ds_center_safe_set_pwd
            ))
        etPwd.hint =
            FormatUtils.formatShowString(
                "SDK_CHANGEPWD_WRITEPWD",
                R.string.ds_sdk_input_pwd
            )
        etCheckPwd.hint =
            FormatUtils.formatShowString(
                "SDK_GLOBLE_CHECK_INPUT_PWD",
                R.string.login_pwd_input_tip_language_check
            )
        tvConfirm.text = FormatUtils.getConfirmString()
        // Each field's watcher is given the confirm button and the other field, so edits in either
        // field reach the same button.
        etPwd.addTextChangedListener(EnableTextWatcher(tvConfirm, etCheckPwd))
        etCheckPwd.addTextChangedListener(EnableTextWatcher(tvConfirm, etPwd))
        // Only the first field has a visibility toggle, so the second field's icon is hidden.
        csState.visibility = View.GONE
        ivState.setOnClickListener {
            // The check needs the exact bare visible-password value, which is the value the else
            // branch sets without TYPE_CLASS_TEXT. Any other inputType, including the masked
            // class-plus-variation value, switches the field to visible.
            if (etPwd.inputType == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                etPwd.inputType =
                    EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                ivState.isSelected = false
                ivState.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_invisible
                    )
                )
            } else {
                etPwd.inputType = EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivState.isSelected = true
                ivState.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_visible
                    )
                )
            }
            // Moves the cursor after the last character once the input type has been switched.
            etPwd.setSelection(etPwd.text.length)
        }
        //确定
        tvConfirm.setOnClickListener {
            // Both entries are trimmed before comparing, so " abc" and "abc " count as equal, and
            // the trimmed text is what gets sent.
            val password = etPwd.text.toString().trim()
            if (password == etCheckPwd.text.toString().trim()) {
                // When verification fails, no request is made and the dialog stays open.
                if (VerifyUtils.verifyPassword(password)) {
                    //修改
                    updatePassword(password)
                }
            } else {
                // Shown only when the two trimmed entries differ.
                ToastUtils.showServerToast(
                    "SDK_GLOBLE_CHECK_TWO_PWD_TIPS",
                    R.string.login_pwd_input_pwd_tip_check
                )
            }
        }
    }

    private fun onBackClick(view: View) {
        // Back closes just this dialog.
        dismiss()
    }

    private fun onCloseClick(view: View) {
        // Close asks DialogManager to finish every dialog it tracks, not only this one.
        DialogManager.getInstance().finishAllDialog()
    }

    /**
     * 修改密码
     */
    private fun updatePassword(password: String) {
        lyLaunch(Dispatchers.Main) {
            val responseResult = UserRepository.getInstance().changePassword(password)
            responseResult.handleResponse({
                // This callback cancels the dialog returned by UiUtils.getDialog(), not this
                // fragment.
                UiUtils.getDialog().cancel()
            }, {
                GamerCenterUtils.reportCustom("pwd_set",
                    null, null, null)
                // The locally kept password is updated only after the server call reaches this
                // callback.
                updatePasswordForToken(password)
                ToastUtils.showServerToast(
                    "SDK_TOAST_PASSWORD_UPDATE_SUCCCESS",
                    R.string.ds_center_pwd_set_suc
                )
                // This dialog closes only in this callback, after the toast is shown.
                dismiss()
            })
        }
    }

}
