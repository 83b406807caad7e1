/*
 * Builds a guest-account tip dialog where a guest can upgrade, enter the game, or copy their guest
 * ID. show() takes the current activity from BaseConstance, puts the time value in the arguments
 * bundle, and shows the dialog. initView then sets up the layout. A single flag, computed once
 * from the remaining guest play time and the server config, decides the tip text, whether the join
 * link is visible, and what the upgrade button does. Closing the dialog finishes every dialog
 * through DialogManager and then opens the login page.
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
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.common.PlayTimeManager
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.provider.common.click
import com.obrelin.provider.common.getSdkString

class GuestTipDialog : ly_ds_login4() {

    companion object {
        fun show(time: Long) {
            // With no stored activity the call returns and no dialog is shown.
            val activity = BaseConstance.activity ?: return
            val dialog = GuestTipDialog()
            dialog.arguments = bundleOf("time" to time)
            dialog.show(activity.fragmentManager, "")
        }
    }

    override fun getLayout() = R.layout.login_layout_guest_tips

    override fun initView(view: View) {
        val login_bar = view.findViewById<LyAppBar>(R.id.lyLoginGuestTip_bar)
        login_bar.setTitle(FormatUtils.formatShowString("SDK_TOURISTLOGIN_TOURISTLOGIN", R.string.login_guest_text))

        val guest_id_title = view.findViewById<TextView>(R.id.guestTip_idBefore_tv)
        val guestIdBefore = FormatUtils.formatShowString("SDK_TOURISTUPGRADE_TOURISTID", R.string.login_guest_id_title_before)
        // Chinese locales get a full-width colon appended to the label; other languages show the
        // text unchanged.
        guest_id_title.text = if (LanguageUtils.isZH()) {
            "$guestIdBefore："
        } else {
            guestIdBefore
        }

        val guestTipsView = view.findViewById<TextView>(R.id.tv_guest_tips)
        val guestTipsNormal = view.findViewById<FrameLayout>(R.id.guest_tips_normal)
        val guestTipsOver = view.findViewById<LinearLayout>(R.id.guest_tips_time_over)
        val toLoginView = view.findViewById<TextView>(R.id.toLogin)

        // 升级按钮
        val upgrade = view.findViewById<TextView>(R.id.ilong_go_into_game_btn)
        upgrade.text = FormatUtils.formatShowString("SDK_TOURISTUPGRADE_UPGRADE", R.string.login_just_upgrade)
        upgrade.click {
            LoginFlow.showLoginDialog()
        }

        val respModel = BaseConstance.respModel
        val commonConfig = respModel?.common_config

        // 未配置或试玩限制不为 0 时，按本地剩余试玩时间判断
        val isNoTime = if (commonConfig == null || commonConfig.time_limit_guest != 0) {
            // With no config, or any nonzero time_limit_guest, less than 60 left counts as out of
            // time: leftTime 59 gives true and leftTime 60 gives false.
            LoginState.guestPlayTime.leftTime.toLong() < 60
        } else {
            // A config whose time_limit_guest is 0 skips the check, so the guest is never treated
            // as out of time.
            false
        }

        toLoginView.text = FormatUtils.formatShowString("SDK_TOURISTUPGRADE_JOIN", R.string.login_join_game)
        toLoginView.click {
            // isNoTime is captured when the view is built, so a later click uses that value even
            // if the play time has changed since.
            if (isNoTime) {
                dismiss()
            } else {
                LoginFlow.loginSuccess(true)
                GamerCenterUtils.reportLoginSuccData(4)
            }
        }

        if (isNoTime) {
            guestTipsView.text = getSdkString(R.string.login_guest_tip_upgrade_no_time)
            toLoginView.visibility = View.GONE
            // 试玩时间不足时，跳转至账号登录
            upgrade.text = FormatUtils.formatShowString("SDK_GLOBLE_ACCOUNTLOGIN", R.string.login_button_account_login)
            upgrade.click {
                // Open dialogs, this one included, are finished before the main login page opens.
                DialogManager.getInstance().finishAllDialog()
                LoginFlow.openMainLogin()
            }
        } else {
            // 切换到正常提示语
            guestTipsView.text = FormatUtils.formatShowString("SDK_POPUP_GUEST_UPGRADE_TEXT", R.string.ds_guest_upgrade_tips)
            toLoginView.visibility = View.VISIBLE
            upgrade.text = FormatUtils.formatShowString("SDK_TOURISTUPGRADE_UPGRADE", R.string.login_just_upgrade)
            upgrade.click {
                LoginFlow.showLoginDialog()
            }
        }


        val txtId = view.findViewById<TextView>(R.id.tv_guest_id)
        // If there is no user info, the ID view keeps whatever text the layout gives it.
        BaseConstance.userInfo?.apply { txtId.text = id }

        login_bar.setCloseClick { onCloseClick(it) }

        // 进入游戏
        val join_game = view.findViewById<TextView>(R.id.join_game)
        join_game.text = FormatUtils.formatShowString("SDK_TOURISTUPGRADE_JOIN", R.string.login_join_game)

        join_game.click {
            BaseConstance.respModel?.run {
                // PlayTimeManager.initGuest is called only when time_limit_guest is exactly 1, and
                // before loginSuccess. Other nonzero values still drive the out-of-time check
                // above but skip this call.
                if (common_config?.time_limit_guest == 1) {
                    PlayTimeManager.initGuest()
                }
            }
            LoginFlow.loginSuccess()
            // The join link above reports the same code 4, so both entry paths are recorded the
            // same way.
            GamerCenterUtils.reportLoginSuccData(4)
        }

        // 点击复制游客 ID
        txtId.click {
            // The displayed text is trimmed and then copied, so the clipboard gets exactly what
            // the view shows.
            LYSDKUtils.doCopyText(activity, txtId.text.toString().trim())
            ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))
        }
    }

    private fun onCloseClick(it: View) {
        // All dialogs are closed before the login page opens.
        DialogManager.getInstance().finishAllDialog()
        LoginFlow.showLoginPage()
    }
}
