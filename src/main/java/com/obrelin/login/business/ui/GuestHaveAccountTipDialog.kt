/*
 * A dialog for a guest player that explains the account situation and offers to switch to account
 * login. The companion show() attaches it to the stored activity's fragment manager. initView
 * fills the texts, shows or hides the guest ID depending on the server config, and lets a tap on
 * the ID copy it. The two exits both close every dialog through DialogManager. Switching to
 * account login logs out a signed-in session first, while closing reports a login failure only if
 * no login has succeeded.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.TextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.click

class GuestHaveAccountTipDialog : com.obrelin.login.business.abs.ly_ds_login4() {


    companion object {
        /**
         * Does nothing when no activity is stored, so no dialog appears in that case.
         */
        fun show() {
            BaseConstance.activity?.let {
                val frag = GuestHaveAccountTipDialog()
                frag.show(it.fragmentManager, "javaClass")
            }
        }
    }

    override fun getLayout(): Int = R.layout.login_layout_guest_have_account_tip

    override fun initView(rootView: View) {
        val appBar = rootView.findViewById<LyAppBar>(R.id.guestHaveAccountTipBar)
        val loginAccountTv = rootView.findViewById<TextView>(R.id.guestHaveAccountTip_loginAccount_tv)
        val idTitleTv = rootView.findViewById<TextView>(R.id.guestHaveAccountTip_idTitle_tv)
        val idTv = rootView.findViewById<TextView>(R.id.guestHaveAccountTip_id_tv)

        appBar.setTitle(FormatUtils.formatShowString("SDK_TOURISTLOGIN_TOURISTLOGIN", R.string.login_guest_text))
        rootView.findViewById<TextView>(R.id.guestHaveAccountTip_content_tv)
            .setText(FormatUtils.formatShowString("SDK_TOURISTUPGRADE_DIDUPGRADENOTICE", R.string.login_guest_have_account_tip))
        loginAccountTv.setText(FormatUtils.formatShowString("SDK_GLOBLE_ACCOUNTLOGIN", R.string.login_button_account_login))

        val respModel = BaseConstance.respModel
        val commonConfig = respModel?.common_config
        // The ID is hidden only when both respModel and common_config exist and time_limit_guest
        // is exactly 0. A missing config or any other value shows it. INVISIBLE keeps the rows'
        // layout space.
        if (respModel != null && commonConfig != null && commonConfig.time_limit_guest == 0) {
            idTitleTv.visibility = View.INVISIBLE
            idTv.visibility = View.INVISIBLE
        } else {
            idTitleTv.setText(
                FormatUtils.formatShowString(
                    "SDK_TOURISTUPGRADE_TOURISTID",
                    R.string.login_guest_id_title_before
                )
            )
            // If userInfo is null, the view shows nothing and a tap copies an empty string.
            idTv.text = BaseConstance.userInfo?.id
        }

        idTv.click {
            LYSDKUtils.doCopyText(
                activity,
                idTv.text.toString().trim()
            )

            // The toast is shown after every tap on the ID.
            ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))
        }

        appBar.setCloseClick(::onCloseClick)

        loginAccountTv.click {
            DialogManager.getInstance().finishAllDialog()
            // Code 1201 logs out only an already signed-in session, and this happens before the
            // main login opens.
            if (BaseConstance.isLoginSuccess) CallBack.sdkCallback?.logout(1201)
            LoginFlow.openMainLogin()
        }
    }

    private fun onCloseClick(view: View) {
        DialogManager.getInstance().finishAllDialog()
        // Closing while logged in only dismisses the dialogs. Otherwise it reports failure code
        // 1002 with an empty message.
        if (!BaseConstance.isLoginSuccess)
            CallBack.sdkCallback?.loginFail(1002, "")
    }
}
