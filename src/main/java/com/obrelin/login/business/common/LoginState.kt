package com.obrelin.login.business.common

import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime

object LoginState {
    var isRemembered = false
    var userName = ""
    var password = ""
    var loginType = 1
    var loginState = -2

    var guestPlayTime = GuestPlayTime()
    var childPlayTime = ChildPlayTime()
}
