/*
 * Shows a security-center dialog whose rows for phone, email, password and account cancellation
 * are chosen in initView from config flags and the login type. Each row carries a code from 0 to
 * 3, and the click handler maps that code to a bind or change dialog, a password check, or
 * ServerDialog. loadBindState fetches the bind status, writes status text into the adapter, stores
 * the model in bindState for later clicks, and runs again whenever a bind or change dialog reports
 * success. When CenterStore.enabled is set, it also calls the refresh listener once.
 */
package com.obrelin.model.center.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.SafeAdapter
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.network.CenterStore
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.provider.common.isPhoneConfig
import kotlinx.coroutines.Dispatchers

/**
 * Description：安全中心
 */
class CenterSafeDialog : BaseDialogFragment() {

    private var recyclerView: RecyclerView?=null
    /**
     * Stays null until the first successful loadBindState. While it is null, clicks on rows 0 and
     * 1 take the unbound branch and open the bind dialogs instead of the change dialogs.
     */
    var bindState: com.obrelin.model.center.model.CenterBindStateModel?=null
    /**
     * This is lateinit and is only invoked by loadBindState when CenterStore.enabled is true. In
     * that case setRefreshListener must have been called before the coroutine reaches that point,
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var listener:()->Unit


    override fun getLayoutResId(): Int {
        return com.obrelin.model.center.R.layout.ds_center_safe_layout
    }

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(com.obrelin.model.center.R.id.lyCenter_safe_bar)
        recyclerView = view.findViewById(com.obrelin.model.center.R.id.ds_center_safe_rv)
        bar.setBackClick {
            dismiss()
        }
        // The back button closes only this dialog, while the close button asks DialogManager to
        // finish every dialog it tracks.
        bar.setCloseClick {
            com.obrelin.base.common.DialogManager.getInstance().finishAllDialog()
        }
        bar.setTitle(FormatUtils.formatShowString("SDK_USERCENTER_SETSAFE",R.string.ds_center_item_safe))
        recyclerView?.layoutManager= LinearLayoutManager(activity)
        // The first constructor argument is the row code used by the click handler. Rows are added
        // in code order, but the phone row may be absent, so adapter positions cannot be assumed
        // to equal codes.
        val list = ArrayList<CenterCommonModel>()
        // With phone config off, the list starts with the email row, for example [1, 2] for a
        // bound account that cannot cancel.
        if (isPhoneConfig()){
            list.add(
                com.obrelin.model.center.model.CenterCommonModel(
                    0,
                    FormatUtils.formatShowString("login_button_account_safe_phone",R.string.login_button_account_safe_phone)
                )
            )
        }
        list.add(
            com.obrelin.model.center.model.CenterCommonModel(
                1,
                FormatUtils.formatShowString("SDK_GLOBLE_SECURITYEMAIL",R.string.login_button_account_safe_mail)
            )
        )
        // Login types 0 to 4 always get the change-password row. Any other type gets it only when
        // BaseConstance.isBind() is true.
        when (com.obrelin.base.common.BaseConstance.user_login_type) {
            0, 1, 2, 3, 4->{
                list.add(
                    CenterCommonModel(
                        2,
                        FormatUtils.formatShowString("SDK_GLOBLE_CHANGEPWD",R.string.ds_center_change_password),
                        0,
                        ""
                    )
                )
            }
            else -> {
                if (com.obrelin.base.common.BaseConstance.isBind()){
                    list.add(
                        CenterCommonModel(
                            2,
                            FormatUtils.formatShowString("SDK_GLOBLE_CHANGEPWD",R.string.ds_center_change_password),
                            0,
                            ""
                        )
                    )
                }
            }
        }
        // If respModel or common_config is null, the safe call yields null, the comparison with 1
        // is false, and the cancellation row is left out.
        if (com.obrelin.base.common.BaseConstance.respModel?.common_config?.config_enable_account_cancellation==1){
            list.add(
                CenterCommonModel(
                    3,
                    FormatUtils.formatShowString("SDK_SAFESET_ACCOUNTCANCELLATION",R.string.ds_center_account_logout),
                    0,
                    ""
                )
            )
        }
        val adapter = SafeAdapter(list)
        recyclerView?.adapter=adapter
        adapter.setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<com.obrelin.model.center.model.CenterCommonModel> {
            override fun onItemClick(
                holder: LYBaseHolder,
                position: Int,
                itemData: com.obrelin.model.center.model.CenterCommonModel
            ) {
                // The codes match the rows built above. A code not listed here does nothing.
                when(itemData.code){
                    0->{
                        val bindStateModel = bindState
                        // A bindMobile value of 1 means a phone is already bound, so the change
                        // flow opens. Every other value, or a null model, opens the bind flow.
                        // Both flows call loadBindState on success so the row text and bindState
                        // refresh.
                        if (bindStateModel!=null&&bindStateModel.bindMobile==1){
                            ChangePhoneDialog.createAndShow().setOnConfirm {
                                loadBindState()
                            }
                        }else{
                            BindMobileDialog.show().setListener {
                                loadBindState()
                            }
                        }
                    }
                    1->{
                        val bindStateModel = bindState
                        // Follows the same rule as the phone row, using bindEmail.
                        if (bindStateModel!=null&&bindStateModel.bindEmail==1){
                            ChangeMailDialog.show().setOnVerified {
                                loadBindState()
                            }
                        }else{
                            BindMailDialog.show().setOnBindSuccessListener {
                                loadBindState()
                            }
                        }
                    }
                    2->{
                        checkChangePassword()
                    }
                    3->{
                        ServerDialog.show()
                    }
                }
            }
        })

        // This runs after the adapter is attached, because loadBindState casts recyclerView's
        // adapter to SafeAdapter.
        loadBindState()
    }

    fun setRefreshListener(listener:()->Unit){
        this.listener=listener
    }

    /**
     * Uses the same 0 and 1 values as the row codes when calling adapter.updateInfo. An unbound
     * item shows a prompt string. A bound item triggers a second request whose data is masked with
     * formatMail or formatPhone.
     */
    private fun loadBindState(){
        lyLaunch(Dispatchers.Main){
            val responseResult = UserRepository.getInstance().getSecurityHome()
            // The cast relies on initView having set the SafeAdapter before this first
            // call.
            responseResult.handleResponse(successResponse = { response ->
                val model = com.obrelin.model.center.model.CenterBindStateModel()
                model.format(response.data)
                val adapter = recyclerView?.adapter as SafeAdapter
                if (model.bindEmail!=1){
                    // This is the email text for the unbound case. The bound case waits on
                    // getEmail, and if that request fails the row keeps its previous text.
                    adapter.updateInfo(FormatUtils.formatShowString("SDK_SAFESET_BINDEMAIL",R.string.ds_center_bind_mail_tips_text),1)
                }else{
                    val responseResult2 = UserRepository.getInstance().getEmail()
                    responseResult2.handleResponse(successResponse = {response2->
                        adapter.updateInfo(FormatUtils.formatMail(response2.data),1)
                    })
                }
                if (isPhoneConfig()){
                    if (model.bindMobile!=1){
                        adapter.updateInfo(FormatUtils.formatShowString("SDK_GLOBLE_BINDPHONE",R.string.ds_center_bind_phone_tips_text)
                            ,0)
                    }else{
                        val responseResult3 = UserRepository.getInstance().getMobile()
                        responseResult3.handleResponse(successResponse = {response3->
                            adapter.updateInfo(FormatUtils.formatPhone(response3.data),0)
                        })
                    }
                    // bindState is assigned in both branches, so after any successful load it
                    // holds the latest model.
                    bindState=model
                }else{
                    bindState=model
                }
            })
            // This acts as a one-shot flag: it is cleared before the listener is invoked, so later
            // reloads do not repeat the refresh. It runs after handleResponse whether or not the
            // request succeeded.
            if (CenterStore.enabled){
                CenterStore.enabled=false
                listener.invoke()
            }
        }
    }

    /**
     * Opens ChangePasswordDialog on success, or SetPasswordDialog when the finished code is 1103.
     */
    private fun checkChangePassword(){
        // The loading dialog is cancelled in the finished callback, which also runs (code 0) on success.
        com.obrelin.base.utils.UiUtils.getDialog().show()
        lyLaunch(Dispatchers.Main){
            val responseResult =
                UserRepository.getInstance().isPasswordReset()
            responseResult.handleResponse(successResponse = {
                //可以修改密码
                ChangePasswordDialog().show(fragmentManager,"javaClass")
            },finished = { code: Int ->
                com.obrelin.base.utils.UiUtils.getDialog().cancel()
                if (code==1103){
                    // Only failure code 1103 opens SetPasswordDialog. Other results just close
                    // the loading dialog.
                    SetPasswordDialog().show(fragmentManager,"javaClass")
                }
            })
        }
    }

    companion object{
        /**
         * Returns the dialog even when no activity is available, in which case it is never shown.
         * Callers can chain setRefreshListener on the result.
         */
        fun show(): CenterSafeDialog{
            val dialog = CenterSafeDialog()
            val activity = com.obrelin.base.common.BaseConstance.getActivity()
            if (activity!=null){
                // This uses the activity's framework fragmentManager, not a support or androidx
                // fragment manager.
                dialog.show(activity.fragmentManager,"javaClass")
            }
            return dialog
        }
    }

}
