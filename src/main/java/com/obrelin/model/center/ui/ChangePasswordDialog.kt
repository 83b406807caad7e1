/*
 * Runs a password change screen in which the user types an old password, a new password and a
 * confirmation, and a confirm button starts a two-step server exchange. The click handler trims
 * the entries, requires the two new entries to match and both passwords to pass
 * VerifyUtils.verifyPassword, then launches a main-thread coroutine. That coroutine shows the
 * shared UiUtils loading dialog, verifies the old password and, on success, submits the value kept
 * in the newPassword field. A successful change reports an event, updates the password held with
 * the token, sets a local changed flag, shows a toast and dismisses.
 */
package com.obrelin.model.center.ui

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.EnableTextWatcher
import com.obrelin.provider.common.updatePasswordForToken

import kotlinx.coroutines.Dispatchers

/**
 * Supplies its layout and view setup to BaseDialogFragment through getLayoutResId and initView.
 */
class ChangePasswordDialog : BaseDialogFragment() {

    /**
     * Written by the confirm click handler just before the coroutine starts and read later by
     * changePassword, so it carries the trimmed new password across the suspending calls.
     */
    private var newPassword = ""

    override fun getLayoutResId() = R.layout.ds_center_change_password

    override fun initView(view: View) {
        val lyCenterSafepwdBarBar = view.findViewById<LyAppBar>(R.id.lyCenter_safePwd_bar)//导航栏
        val lyCenterSafepwdinputOldEt =
            view.findViewById<EditText>(R.id.lyCenter_safePwdOld_et)//旧密码
        val lyCenterSafepwdinputNewEt =
            view.findViewById<EditText>(R.id.lyCenter_safePwdNew_et)//新密码
        val lyCenterSafepwdinputNewEtCheck =
            view.findViewById<EditText>(R.id.lyCenter_safePwdNew_et_check)//检查密码
        val lyCenterSafepwdDeterminebtn =
            view.findViewById<AppCompatTextView>(R.id.lyCenter_safePwdConfirm_tv)
        val lyCenterSafepwdinputNewIv = view.findViewById<ImageView>(R.id.lyCenter_safePwdSta_iv)

        val lyCenterSafepwdinputNewIvCheck =
            view.findViewById<ImageView>(R.id.lyCenter_safePwdSta_iv_check)

        //导航栏
        lyCenterSafepwdBarBar.setBackClick { dismiss() }
        // The back arrow closes only this dialog, while the close icon asks DialogManager to
        // finish every dialog it tracks.
        lyCenterSafepwdBarBar.setCloseClick { DialogManager.getInstance().finishAllDialog() }
        lyCenterSafepwdBarBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_GLOBLE_CHANGEPWD",
                R.string.ds_center_change_password
            )
        )
        //旧密码
        lyCenterSafepwdinputOldEt.hint = FormatUtils.formatShowString(
            "SDK_CHANGEPWD_INPUTOLDPWD",
            R.string.ds_center_input_pwd_old
        )
        //新密码
        lyCenterSafepwdinputNewEt.hint = FormatUtils.formatShowString(
            "SDK_CHANGEPWD_INPUTNEWPWD",
            R.string.ds_center_input_pwd_new
        )
        //再次输入新密码
        lyCenterSafepwdinputNewEtCheck.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_CHECK_INPUT_PWD",
            R.string.login_pwd_input_tip_language_check
        )
        //确定按钮
        lyCenterSafepwdDeterminebtn.text = FormatUtils.confirmString
        //确定按钮默认不可
        lyCenterSafepwdDeterminebtn.isEnabled = false
        // The three watchers form a ring: the old field is paired with the new field, the new
        // field with the confirmation and the confirmation with the old field, each sharing the
        // same confirm button.
        lyCenterSafepwdinputOldEt.addTextChangedListener(
            EnableTextWatcher(
                lyCenterSafepwdDeterminebtn,
                lyCenterSafepwdinputNewEt
            )
        )
        lyCenterSafepwdinputNewEt.addTextChangedListener(
            EnableTextWatcher(
                lyCenterSafepwdDeterminebtn,
                lyCenterSafepwdinputNewEtCheck
            )
        )
        lyCenterSafepwdinputNewEtCheck.addTextChangedListener(
            EnableTextWatcher(
                lyCenterSafepwdDeterminebtn,
                lyCenterSafepwdinputOldEt
            )
        )

        // Only the new-password eye icon is visible at start; the confirmation icon's listener
        // below can act only while this icon is shown.
        lyCenterSafepwdinputNewIvCheck.visibility = View.GONE
        //密码可见或不可见
        lyCenterSafepwdinputNewIv.setOnClickListener {
            //可见
            if (lyCenterSafepwdinputNewEt.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //不可见
                lyCenterSafepwdinputNewEt.inputType =
                    InputType.TYPE_CLASS_TEXT.or(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                // The test above compares against TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone,
                // which is exactly what the else branch assigns, so a field shown by an earlier
                // tap is hidden here again, and any other input type falls to the else branch and
                // is revealed.
                lyCenterSafepwdinputNewIv.isSelected = false
                lyCenterSafepwdinputNewIv.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_invisible
                    )
                )
            } else {
                //可见
                lyCenterSafepwdinputNewEt.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // isSelected and the drawable are kept in step with the input type so the icon
                // reflects the current visibility.
                lyCenterSafepwdinputNewIv.isSelected = true
                lyCenterSafepwdinputNewIv.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_visible
                    )
                )
            }
            // Moves the caret to the end of the text after the input type has changed, for example
            // to position 6 for a six-character entry.
            lyCenterSafepwdinputNewEt.setSelection(lyCenterSafepwdinputNewEt.text.length)
        }
        // Same show and hide toggle as above, applied to the confirmation field and its own icon.
        lyCenterSafepwdinputNewIvCheck.setOnClickListener {
            //可见
            if (lyCenterSafepwdinputNewEtCheck.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //不可见
                lyCenterSafepwdinputNewEtCheck.inputType =
                    InputType.TYPE_CLASS_TEXT.or(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                lyCenterSafepwdinputNewIvCheck.isSelected = false
                lyCenterSafepwdinputNewIvCheck.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_invisible
                    )
                )
            } else {
                //可见
                lyCenterSafepwdinputNewEtCheck.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                lyCenterSafepwdinputNewIvCheck.isSelected = true
                lyCenterSafepwdinputNewIvCheck.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_password_visible
                    )
                )
            }
            lyCenterSafepwdinputNewEtCheck.setSelection(lyCenterSafepwdinputNewEtCheck.text.length)
        }
        //确定按钮
        lyCenterSafepwdDeterminebtn.setOnClickListener {

            // Trimming drops leading and trailing spaces, so "abc123 " and "abc123" count as a
            // match in the check below.
            newPassword = lyCenterSafepwdinputNewEt.text.toString().trim()

            val passwordCheck = lyCenterSafepwdinputNewEtCheck.text.toString().trim()
            // When the entries differ, the only outcome is a server-keyed toast and no request is
            // made.
            if (newPassword != passwordCheck) {
                ToastUtils.showServerToast(
                    "SDK_GLOBLE_CHECK_TWO_PWD_TIPS",
                    R.string.login_pwd_input_pwd_tip_check
                )
            } else {
                // If either password fails verifyPassword, this handler neither sends a request
                // nor shows a message.
                if (VerifyUtils.verifyPassword(newPassword)) {
                    val oldPassword = lyCenterSafepwdinputOldEt.text.toString().trim()
                    if (VerifyUtils.verifyPassword(oldPassword)) {

                        // The loading dialog is shown inside the coroutine before the first
                        // request, and only the response handlers below cancel it.
                        lyLaunch(Dispatchers.Main) {
                            UiUtils.dialog.show()
                            checkOldPassword(oldPassword)
                        }

                    }
                }
            }
        }
    }

    // Sends the old password first; the new password is only submitted on success.
    private suspend fun checkOldPassword(oldPassword: String) {
        val response = UserRepository.getInstance().verifyPassword(oldPassword)
        response.handleResponse({ code ->
            if (code != 0) {
                UiUtils.dialog.cancel()
            }
        }) {
            // Runs in the same coroutine after the old password is accepted, so the loading dialog
            // stays up across both requests.
            changePassword()
        }
    }


    private suspend fun changePassword() {
        // Sends the value stored in newPassword, not a fresh read of the input field.
        val response = UserRepository.getInstance().changePassword(newPassword)
        response.handleResponse({
            // Any failure of the change request cancels the loading dialog and leaves this dialog
            // open for another attempt.
            UiUtils.dialog.cancel()
        }) {
            //密码修改埋点：使用成功时上报
            GamerCenterUtils.reportCustom(
                "pwd_reset",
                "email",
                null,
                null
            )
            //更新token中保存的密码
            updatePasswordForToken(newPassword)
            //修改本地标签为已修改过密码
            BaseConstance.setChangePwd(true)
            // The success message comes before the loading dialog is cancelled and this dialog is
            // dismissed.
            ToastUtils.showServerToast(
                "SDK_TOAST_PASSWORD_UPDATE_SUCCCESS",
                R.string.ds_center_pwd_set_suc
            )
            UiUtils.dialog.cancel()
            // Closes only this dialog, unlike the close icon, which finishes all dialogs.
            dismiss()
        }
    }
}
