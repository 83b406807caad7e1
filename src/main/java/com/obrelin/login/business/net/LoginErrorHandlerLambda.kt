/*
 * Closes the shared dialog, then maps a login error code to an observer event or a close-account
 * dialog, with the token as the payload or as a dialog argument.
 */
package com.obrelin.login.business.net

import android.os.Bundle
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.CloseAccountDialog

internal suspend fun loginErrorHandlerLambda(
    code: Int,
    msg: String?,
    token: String?,
) {
    // The cancel runs before the branch, so the dialog closes for every code.
    UiUtils.dialog.cancel()
    when (code) {
        300 -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_ACCOUNT_NULL", token,
        )

        301 -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_PWD_ERROR", token
        )

        -1002, -1001, -1000 -> {
            // Codes -1000 to -1002 send the invalid event with a null payload, unlike the else
            // branch.
            ObservableManager.getInstance().notifyObservers(
                "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID",
                null,
            )
        }

        // Code 334 opens CloseAccountDialog with TYPE 0 and the token instead of notifying
        // observers.
        334 -> {
            val argument = Bundle()
            argument.putString("TOKEN", token)
            argument.putInt("TYPE", 0)
            CloseAccountDialog.show(argument)
        }

        else -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", token
        )
    }
}
