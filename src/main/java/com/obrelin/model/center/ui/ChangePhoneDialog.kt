/*
 * A dialog that confirms the user's current phone by SMS code before a new one is bound. On open
 * it fetches the bound number, stores it in the phone property and locks the phone field. The
 * get-code button sends a code and starts a countdown. Confirm sends the number and code for
 * verification. On success it calls the confirm listener, closes itself and opens BindMobileDialog
 * with the same listener. setOnConfirm must be called before confirm succeeds.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.model.center.R
import com.obrelin.model.center.network.CenterStore
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.widget.EnableTextWatcher
import kotlinx.coroutines.Dispatchers

class ChangePhoneDialog : BaseDialogFragment() {

    /**
     * Holds the raw bound number once loadPhone succeeds. The phone field then shows only the
     * formatted form.
     */
    private var phone = ""
    private var code = ""

    /**
     * This is lateinit, so a successful verifyAndBind throws UninitializedPropertyAccessException
     * if setOnConfirm was never called.
     */
    private lateinit var confirmListener: () -> Unit
    private var timer: LyTimerDown? = null
    private var getCodeView: TextView? = null

    companion object {
        fun createAndShow(): ChangePhoneDialog {
            val dialog = ChangePhoneDialog()
            // With no current activity, the dialog is returned without being shown.
            val activity = BaseConstance.activity ?: return dialog
            dialog.show(activity.fragmentManager, "javaClass")
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.ds_center_unbind_mobile
    }

    override fun initView(rootView: View) {
        val lyAppBar = rootView.findViewById<LyAppBar>(R.id.lyCenter_safeMobile_bar)
        val code = rootView.findViewById<EditText>(R.id.lyCenter_safeMobileCode_et)
        val confirm: AppCompatTextView = rootView.findViewById(R.id.lyCenter_safeMobileConfirm_tv)
        getCodeView = rootView.findViewById(R.id.lyCenter_safeMobileGetCode_tv)
        val phone: EditText = rootView.findViewById(R.id.lyCenter_safeMobile_et)

        lyAppBar.setBackClick { dismiss() }
        lyAppBar.setCloseClick { DialogManager.getInstance().finishAllDialog() }
        lyAppBar.setTitle(FormatUtils.formatShowString(
            "SDK_CHANGEPHONE_CHANGEPHONE",
            R.string.ds_center_safe_mobile_change
        ))
        code.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE",
            R.string.login_verification_code_hint_tips
        )

        confirm.text = FormatUtils.confirmString
        getCodeView?.text = FormatUtils.verifyCode
        phone.hint = FormatUtils.inputPhone

        confirm.isEnabled = false
        // The watchers are crossed: the watcher built with the code field goes on the phone field,
        // and the one built with the phone field goes on the code field.
        val buttonStateWatcher1 = EnableTextWatcher(confirm, code)
        val buttonStateWatcher2 = EnableTextWatcher(confirm, phone)
        phone.addTextChangedListener(buttonStateWatcher1)
        code.addTextChangedListener(buttonStateWatcher2)
        getCodeView?.setOnClickListener {
            // While the field is enabled the user's typed number is used. Once loadPhone disables
            // it, the field holds only formatted text, so the stored raw number is kept instead.
            if (phone.isEnabled){
                this@ChangePhoneDialog.phone = phone.text.toString().trim()
            }
            if (VerifyUtils.verifyPhone(this@ChangePhoneDialog.phone)) {
                sendCode()
            }
        }
        confirm.setOnClickListener {
            if (phone.isEnabled){
                this@ChangePhoneDialog.phone = phone.text.toString().trim()
            }
            this@ChangePhoneDialog.code = code.text.toString().trim()
            if (VerifyUtils.verifyPhoneCode(this@ChangePhoneDialog.phone, this@ChangePhoneDialog.code)) {
                verifyAndBind()
            }
        }

        loadPhone(phone)
    }


    override fun onDestroyView() {
        // Cancelling here stops the countdown from updating getCodeView after its view is
        // destroyed.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    fun setOnConfirm(listener: () -> Unit) {
        this.confirmListener = listener
    }

    private fun startTimer() {
        // Any running countdown is cancelled first, so two timers never drive the same button
        // after a resend.
        timer?.cancel()
        getCodeView?.let {
            timer = LyTimerDown(it)
            timer?.start()
        }
    }

    private fun sendCode() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            // The first lambda cancels the loading dialog shown above. The trailing block shows a
            // success toast and starts the resend countdown.
            UserRepository.getInstance().sendUnbindPhoneCode(phone).handleResponse({
                UiUtils.dialog.cancel()
            }) {
                ToastUtils.showServerToast(
                    "SDK_TOAST_CODE_SEND",
                    R.string.ds_sdk_send_code_success
                )
                startTimer()
            }
        }
    }

    private fun verifyAndBind() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            // The token is set to the number before the unbind request is sent.
            CenterStore.token = phone
            UserRepository.getInstance().unbindPhone(phone, code).handleResponse({
                UiUtils.dialog.cancel()
            }) {
                ToastUtils.showShort(
                    FormatUtils.formatShowString(
                    "SDK_CHANGEPHONE_INPUTNEWPHONE",
                        R.string.ds_center_verify_mobile_suc)
                )
                // The listener runs here and is also handed to the bind dialog, so it can be
                // invoked by both steps.
                confirmListener.invoke()
                dismiss()

                BindMobileDialog.show(true)
                    .setListener(confirmListener)
            }
        }
    }

    private fun loadPhone(phone:EditText) {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            UserRepository.getInstance().getMobile().handleResponse({
                UiUtils.dialog.cancel()
            }) {
                this@ChangePhoneDialog.phone = it.data
                phone.setText(FormatUtils.formatPhone(this@ChangePhoneDialog.phone))
                // Disabling the field switches both click handlers to the stored raw number rather
                // than the displayed text.
                phone.isEnabled = false
            }
        }
    }

}
