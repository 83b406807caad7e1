/*
 * Opens CloseAccountDialog with the given name under USER_NAME and TYPE set to 1, but only when
 * type is 334; any other type does nothing.
 */
package com.obrelin.login.business.ui

import android.os.Bundle

/**
 * 显示用户账号
 */
suspend fun showUserNameDialog(type: Int, name: String, pw: String) {
    when (type) {
        334 -> {
            CloseAccountDialog.show(
                Bundle().apply {
                    putString(
                        "USER_NAME",
                        name
                    )
                    putInt("TYPE", 1)
                }
            )
        }
    }
}
