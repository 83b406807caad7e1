/*
 * Forwards each guest play-time result unchanged to LoginFlow.onGuestPlayTime.
 */
package com.obrelin.login.business.login

import com.obrelin.login.business.bean.GuestPlayTime

val GuestPlayTimeLambda: suspend (GuestPlayTime) -> Unit = { guestPlayTime ->
    LoginFlow.onGuestPlayTime(guestPlayTime)
}
