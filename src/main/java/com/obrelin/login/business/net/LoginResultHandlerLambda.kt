/*
 * Closes the shared dialog, then maps a login result code to an observer event carrying the
 * account name, or to a close-account dialog built from the name and password.
 */
package com.obrelin.login.business.net

import android.os.Bundle
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.CloseAccountDialog

internal suspend fun loginResultHandlerLambda(
    code: Int,
    msg: String?,
    name: String,
    password: String?,
) {
    // The cancel runs before the branch, so every code closes the dialog.
    UiUtils.dialog.cancel()
    when (code) {
        300 -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_ACCOUNT_NULL", name,
        )

        301 -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_PWD_ERROR", name,
        )

        -1002, -1001, -1000 -> {
            // For -1000 to -1002 the payload is null rather than the name.
            ObservableManager.getInstance().notifyObservers(
                "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID",
                null,
            )

        }

        334 -> {
            val argument: Bundle = Bundle().apply {
                putString("USER_NAME", name)
                putInt("TYPE", if (name.contains("@")) 100 else 1)
                putString("PASSWORD", password)
            }
            CloseAccountDialog.show(argument)
        }

        else -> ObservableManager.getInstance().notifyObservers(
            "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", name
        )
    }
}
