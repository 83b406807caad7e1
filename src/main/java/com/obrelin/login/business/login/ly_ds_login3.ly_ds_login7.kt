/*
 * Finishes a login once user details arrive. It stores the user type and info, sets the display
 * name in LoginState, and then sends the flow on to the guest tip, the upgrade step or the
 * real-name check. An upgraded guest under guest reset is handled differently: its guest id is
 * cleared, it goes back to request a new session, and nothing is stored.
 */
package com.obrelin.login.business.login

import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.provider.common.isResetGuest

/**
 *同步过userDetail接口以后
 * @param info
 * @param type
 * @param isPrivacyDialogRead
 */
internal suspend fun onUserDetail(
    info: UserDetailInfo,
    type: UserType,
    isPrivacyDialogRead: Boolean?
) {
    // Returning early leaves userType and userInfo as they were, and the flow starts again from
    // requestSession.
    if (type == UserType.TYPE_USER_GUEST && isResetGuest() && info.isUpgrade == 1) {
        LYSDKUtils.clearGuestId()
        LoginManager.requestSession()
        return
    }
    BaseConstance.userType = type
    BaseConstance.userInfo = info

    //保存登录展示信息
    val authLogin = LoginState
    // The name is filled only when it is blank, taking the phone first, then the email, then the
    // name; for example, a blank phone with a set email picks the email.
    if (authLogin.userName.isBlank()) {
        if (info.phone.isNotBlank()) {
            authLogin.userName = info.phone
        } else if (info.email.isNotBlank()) {
            authLogin.userName = info.email
        } else {
            authLogin.userName = info.name
        }
    }
    // The login type then overrides that name. Type 0 uses the phone and empties the password when
    // a phone exists, types 5 to 10 use a label from FormatUtils.formatShowString, and any other
    // type keeps the name set above.
    when (authLogin.loginType) {
        0 -> {
            if (info.phone.isNotBlank()) {
                authLogin.userName = info.phone
                authLogin.password = ""
            }
        }
        5 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGINHISTORY_GOOGLE", R.string.login_type_google)
        }
        6 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGINHISTORY_FB", R.string.login_type_fb)
        }
        7 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGINHISTORY_TWITTERX", R.string.login_type_twitter)
        }
        8 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGINHISTORY_LINE", R.string.login_type_line)

        }
        9 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGINHISTORY_GOOGLE_PLAY_GAMES", R.string.login_type_gp)
        }
        10 -> {
            authLogin.userName = FormatUtils.formatShowString("SDK_LOGIN_NAME_WX", R.string.login_type_wx)
        }
    }

    when (type) {
        UserType.TYPE_USER_GUEST -> {
            // Only a time_limit_guest of exactly 0 takes the tip or real-name path. A missing
            // respModel or common_config makes the comparison false, so the flow goes to
            // onUpgrade.
            if (BaseConstance.respModel?.common_config?.time_limit_guest == 0) {
                if (LoginManager.shouldShowGuestTip()) {
                    GuestTipDialog.show(0L)
                } else {
                    LoginFlow.checkRealName(isPrivacyDialogRead)
                    GamerCenterUtils.reportLoginSuccData(4)
                }
            } else {
                LoginFlow.onUpgrade(
                    info.isUpgrade,
                    isPrivacyDialogRead
                )
            }
        }
        else -> {
            LoginFlow.checkRealName(isPrivacyDialogRead)
        }
    }
}
