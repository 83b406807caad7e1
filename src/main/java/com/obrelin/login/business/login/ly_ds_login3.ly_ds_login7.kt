package com.obrelin.login.business.login

import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.ly_ds_login4
import com.obrelin.login.business.ui.ly_ds_login18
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
    // Returns before userType and userInfo are written, so BaseConstance keeps the previous user.
    if (type == UserType.TYPE_USER_GUEST && isResetGuest() && info.isUpgrade() == 1) {
        LYSDKUtils.clearGuestId()
        ly_ds_login3.ly_ds_login2()
        return
    }
    BaseConstance.userType = type
    BaseConstance.userInfo = info

    //保存登录展示信息
    val authLogin = ly_ds_login4
    // Fills the display name only when empty, preferring phone, then email, then name.
    if (authLogin.ly_ds_login7().isBlank()) {
        if (info.phone.isNotBlank()) {
            authLogin.ly_ds_login3(info.phone)
        } else if (info.email.isNotBlank()) {
            authLogin.ly_ds_login3(info.email)
        } else {
            authLogin.ly_ds_login3(info.name)
        }
    }
    // Values 5 to 10 replace the name with a localized login-type label; other values keep it.
    when (authLogin.ly_ds_login6()) {
        0 -> {
            if (info.phone.isNotBlank()) {
                authLogin.ly_ds_login3(info.phone)
                authLogin.ly_ds_login2("")
            }
        }
        5 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGINHISTORY_GOOGLE", R.string.login_type_google))
        }
        6 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGINHISTORY_FB", R.string.login_type_fb))
        }
        7 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGINHISTORY_TWITTERX", R.string.login_type_twitter))
        }
        8 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGINHISTORY_LINE", R.string.login_type_line))

        }
        9 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGINHISTORY_GOOGLE_PLAY_GAMES", R.string.login_type_gp))
        }
        10 -> {
            authLogin.ly_ds_login3(FormatUtils.formatShowString("SDK_LOGIN_NAME_WX", R.string.login_type_wx))
        }
    }

    when (type) {
        UserType.TYPE_USER_GUEST -> {
            // A null respModel or common_config compares unequal to 0 and takes the else branch.
            if (BaseConstance.respModel?.common_config?.time_limit_guest == 0) {
                if (ly_ds_login3.isShowRenameDialog()) {
                    ly_ds_login18.ly_ds_login2(0L)
                } else {
                    ly_ds_login2.ly_ds_login3(isPrivacyDialogRead)
                    // Login success is reported only when no rename dialog is shown.
                    GamerCenterUtils.reportLoginSuccData(4)
                }
            } else {
                ly_ds_login2.ly_ds_login2(
                    info.isUpgrade(),
                    isPrivacyDialogRead
                )
            }
        }
        else -> {
            // Non-guest users skip the rename and guest time-limit checks.
            ly_ds_login2.ly_ds_login3(isPrivacyDialogRead)
        }
    }
}
