/*
 * Shows a guest account's ID and invites the guest to upgrade, building every label from
 * FormatUtils.formatShowString with a key and a fallback string resource. initView wires the
 * buttons. Upgrade goes to LoginFlow.showLoginDialog, tapping the ID copies it and shows a toast,
 * and the app bar's close button dismisses only this dialog. The account-login and join-game
 * buttons are hidden when the view is built, and join-game may start guest play-time tracking
 * before finishing login. show attaches the dialog to the current activity's fragment manager.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginDialog
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.common.PlayTimeManager
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.provider.common.click

class GuestTipsDialog : BaseLoginDialog() {
    override fun getLayout() = R.layout.login_layout_guest_tips
    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyLoginGuestTip_bar)
        bar.setTitle(FormatUtils.formatShowString("SDK_TOURISTLOGIN_TOURISTLOGIN", R.string.login_guest_text))
        val idBefore =
                FormatUtils.formatShowString(
                        "SDK_TOURISTUPGRADE_TOURISTID",
                        R.string.login_guest_id_title_before
                )
        // In Chinese a full-width colon is appended to the ID label, while other languages show
        // the formatted text unchanged.
        view.findViewById<TextView>(R.id.guestTip_idBefore_tv).text = if (LanguageUtils.isZH()) {
            "${idBefore}："
        } else {
            idBefore
        }
        val tvGuestTips = view.findViewById<TextView>(R.id.tv_guest_tips)
        val guestTipsNormal = view.findViewById<FrameLayout>(R.id.guest_tips_normal)
        val guestTipsTimeOver = view.findViewById<LinearLayout>(R.id.guest_tips_time_over)
        val toLogin = view.findViewById<TextView>(R.id.toLogin)
        val ilongGoIntoGameBtn = view.findViewById<TextView>(R.id.ilong_go_into_game_btn)
        toLogin.text = FormatUtils.formatShowString(
                "SDK_GLOBLE_ACCOUNTLOGIN", R.string.login_button_account_login
        )
        // Hidden when the view is built, and nothing else in initView makes it visible again.
        toLogin.visibility = View.GONE
        toLogin.click {
            // All open dialogs close before LoginFlow.openMainLogin runs, so it does not open on
            // top of them.
            DialogManager.instance.finishAllDialog()
            LoginFlow.openMainLogin()
        }
        val respModel = BaseConstance.respModel
        val commonConfig = respModel?.common_config
        if (commonConfig == null || commonConfig.time_limit_guest != 0) {
            // the remaining guest play time is read but not used
            LoginState.guestPlayTime.leftTime.toLong()
        }
        tvGuestTips.text = FormatUtils.formatShowString(
                "SDK_POPUP_GUEST_UPGRADE_TEXT",
                R.string.ds_guest_upgrade_tips
        )
        ilongGoIntoGameBtn.text = FormatUtils.formatShowString(
                "SDK_TOURISTUPGRADE_UPGRADE", R.string.login_just_upgrade
        )
        ilongGoIntoGameBtn.click {
            LoginFlow.showLoginDialog(false, true)
        }
        val tvGuestId = view.findViewById<TextView>(R.id.tv_guest_id)
        // With no userInfo the ID field keeps whatever text the layout gives it, and tapping it
        // copies that text instead.
        BaseConstance.userInfo?.let {
            tvGuestId.text = it.id
        }
        // Dismisses only this dialog, whereas the account-login button closes every open dialog
        // through DialogManager.
        bar.setCloseClick {
            dismiss()
        }
        //guest_join game
        val joinGame = view.findViewById<TextView>(R.id.join_game)
        joinGame.text = FormatUtils.formatShowString(
                "SDK_TOURISTUPGRADE_JOIN", R.string.login_join_game
        )
        // Like toLogin, this button starts hidden, so its click handler runs only if something
        // makes it visible later.
        joinGame.visibility = View.GONE
        joinGame.click {
            // PlayTimeManager.initGuest runs only when time_limit_guest is exactly 1; a missing
            // config or any other value goes straight to LoginFlow.loginSuccess.
            BaseConstance.respModel?.common_config?.let {
                if (it.time_limit_guest == 1) {
                    PlayTimeManager.initGuest()
                }
            }
            LoginFlow.loginSuccess()
        }
        tvGuestId.click {
            // The text is trimmed before copying, so leading or trailing whitespace around the ID
            // does not reach the clipboard.
            LYSDKUtils.doCopyText(activity, tvGuestId.text.toString().trim())
            ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED",
                R.string.ds_sdk_copy_text_tips))
        }
    }

    companion object {
        fun show(time: Long = 0) {
            // When BaseConstance.activity is null nothing is shown; otherwise the dialog is added
            // with an empty tag.
            BaseConstance.activity?.let {
                GuestTipsDialog().apply {
                    arguments = bundleOf("time" to time)
                }.show(it.fragmentManager, "")
            }
        }
    }
}
