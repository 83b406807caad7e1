/*
 * Saved login record with credentials, two tokens, a time, a type and a last-login flag; every
 * property has a default, and the class is Serializable.
 */
package com.obrelin.base.bean

import java.io.Serializable

data class LoginHistoryData(
        var username: String = "",
        var password: String = "",
        var token: String = "",
        var iToken: String = "",
        var time: Long = 0,
        var type: Int = 1,
        //是否是最后一次登录
        var isLastLogin: Boolean = true
) : Serializable {
    /**
     * Prints all seven properties, with strings quoted.
     */
    override fun toString(): String {
        return "LoginHistoryData(username='$username', password='$password', token='$token', iToken='$iToken', time=$time, type=$type, isLastLogin=$isLastLogin)"
    }
}
