/*
 * Holds the process-wide login session: credentials, login type, state flags, and the guest and
 * child play-time settings. clearLoginState resets the credentials, the type and both play-time
 * objects, but leaves isRemembered, loginState and isIniting unchanged.
 */
package com.obrelin.login.business.common

import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime

object LoginState {
    var isRemembered = false
    var userName = ""
    var password = ""
    var loginType = 1
    var loginState = -2
    // init request running (false once init succeeded or failed)
    var isIniting = false

    var guestPlayTime = GuestPlayTime()
    var childPlayTime = ChildPlayTime()

    /** 退出登录时清除缓存的账号信息 */
    fun clearLoginState() {
        userName = ""
        password = ""
        loginType = 1
        guestPlayTime = GuestPlayTime()
        childPlayTime = ChildPlayTime()
    }
}
