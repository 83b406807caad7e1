/*
 * A dialog for entering a phone number, requesting a verification code for it, and binding it to
 * the account. initView sets up the bar, hints and both click handlers, which copy the typed
 * values into the shared phone and code fields before calling requestCode or requestBind. A
 * successful code request starts a countdown on the get-code label. A successful bind reports the
 * event, shows a toast, updates the stored user name, runs the listener and closes the dialog.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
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
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.historyData
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.updateUserName
import kotlinx.coroutines.Dispatchers

class BindMobileDialog : BaseDialogFragment() {

    /**
     * lateinit and invoked after every successful bind, so setListener must have been called by
     * then or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: () -> Unit

    companion object {
        /**
         * The dialog is shown only when BaseConstance.activity is non-null, but it is returned
         * either way so the caller can attach a listener.
         */
        fun show(hasBind: Boolean = false): BindMobileDialog {
            val dialog = BindMobileDialog()
            dialog.arguments = bundleOf("hasBind" to hasBind)
            BaseConstance.activity?.apply {
                dialog.show(fragmentManager, "javaClass")
            }
            return dialog
        }
    }

    private var timer: LyTimerDown? = null
    private var phone = ""
    private var code = ""
    private var codeTextView: TextView? = null

    override fun getLayoutResId() = R.layout.ds_center_bind_mobile

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_bindMobile_bar)
        val codeEt = view.findViewById<EditText>(R.id.lyCenter_bindMobileCode_et)
        val confirm = view.findViewById<AppCompatTextView>(R.id.lyCenter_bindMobileConfirm_tv)
        codeTextView = view.findViewById(R.id.lyCenter_bindMobileGetCode_tv)
        val mobileEt = view.findViewById<EditText>(R.id.lyCenter_bindMobile_et)

        // 初始化导航和返回点击事件
        bar.setBackClick { dismiss() }
        // With hasBind true the title becomes the change-phone text; otherwise the layout's own
        // title stays.
        if (arguments?.getBoolean("hasBind", false) == true) {
            bar.setTitle(FormatUtils.formatShowString("SDK_CHANGEPHONE_CHANGEPHONE", R.string.ds_center_safe_mobile_change))
        }
        bar.setCloseClick { DialogManager.getInstance().finishAllDialog() }
        // 验证码
        codeEt.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips)
        // 确认
        confirm.text = FormatUtils.confirmString
        codeTextView?.text = FormatUtils.verifyCode
        confirm.isEnabled = false // 默认禁用
        // 手机号
        mobileEt.hint = FormatUtils.formatShowString("SDK_CHANGEPHONE_INPUTNEWPHONE", R.string.ds_center_verify_mobile_suc)
        // 监听 输入框输入
        mobileEt.addTextChangedListener(EnableTextWatcher(confirm, codeEt))
        codeEt.addTextChangedListener(EnableTextWatcher(confirm, mobileEt))
        // 获取验证码点击事件
        codeTextView?.setOnClickListener {
            // phone is read again on confirm, so the bind uses whatever number is typed then, not
            // necessarily the one the code was sent to.
            phone= mobileEt.text.toString().trim()
            if (VerifyUtils.verifyPhone(phone)){
                requestCode()
            }
        }

        // 绑定手机号
        confirm.setOnClickListener {
            phone = mobileEt.text.toString().trim()
            code = codeEt.text.toString().trim()
            if (VerifyUtils.verifyPhoneCode(phone, code)){
                requestBind()
            }
        }
    }

    private fun requestBind() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            val res = UserRepository.getInstance().bindPhone(phone, code)
            // The first lambda cancels the loading dialog shown above; the second holds the
            // success steps.
            res.handleResponse({
                UiUtils.dialog.cancel()
            }, {
                // 统计上报
                GamerCenterUtils.reportCustom("bind_success", "phone", null, null)
                ToastUtils.showServerToast("SDK_TOAST_CONTACT_BIND_SUCCESS", R.string.ds_center_set_success)
                // 刷新本地用户名
                refreshUserName()
                listener()
                dismiss()
            })
        }
    }

    private fun refreshUserName(){
        // data is null when historyData is null, which makes data?.username null.
        val data = historyData?.get(0)
        // A guest always gets the callback with 2 and the new phone plus a name update; otherwise
        // the name changes only when the first history username equals CenterStore.token. The
        // nullable equals is also true when both the username and the token are null.
        if (isGuest){
            ProviderConstant.innerCallBack?.guestBind(2, phone)
            updateUserName(phone)
        }else{
            if (data?.username.equals(CenterStore.token)) {
                CenterStore.enabled = true
                updateUserName(phone)
            }

        }

    }

    private fun requestCode() {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            val res = UserRepository.getInstance().sendBindPhoneCode(phone)
            res.handleResponse({
                UiUtils.dialog.cancel()
            }, {
                ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                // 开始倒计时
                startTimer()
            })
        }
    }

    private fun startTimer() {
        // Cancelling first keeps repeated code requests from leaving two timers on the same label;
        // nothing starts if codeTextView is null.
        timer?.cancel()
        codeTextView?.let {
            val down = LyTimerDown(it)
            down.start()
            timer = down
        }
    }

    override fun onDestroyView() {
        // Stopping the countdown here keeps it from updating a label whose view is being
        // destroyed.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }
}
