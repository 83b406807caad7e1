/*
 * Serializable user profile holding account, contact, balance and verification fields; every
 * property has a default, so an instance can be built with no arguments.
 */
package com.obrelin.base.bean

import java.io.Serializable

/**
 * Of the string properties, only level defaults to "0"; the others default to empty.
 */
data class UserDetailInfo(
        var age: Int = 0,
        var email: String = "",
        var id: String = "",
        var isNamed: String = "",
        var isPhoneBind: String = "",
        var isUpgrade: Int = 0,
        var level: String = "0",
        var money: String = "",
        var name: String = "",
        var nickname: String = "",
        var payPassword: Int = 0,
        var phone: String = "",
        var realUid: String = "",
        var score: String = "",
        var serverTime: Long = 0,
        var type: Int = 0,
        var uid: String = "",
        var verify: Int = 0
) : Serializable {
    /**
     * Lists the same eighteen properties, but isUpgrade comes last, after verify, rather than in
     * declaration order.
     */
    override fun toString(): String {
        return "UserDetailInfo(age=$age, email='$email', id='$id', isNamed='$isNamed', " +
                "isPhoneBind='$isPhoneBind', level='$level', money='$money', name='$name', " +
                "nickname='$nickname', payPassword=$payPassword, phone='$phone', realUid='" +
                "$realUid', score='$score', serverTime=$serverTime, type=$type, uid='$uid'" +
                ", verify=$verify, isUpgrade=$isUpgrade)"
    }
}
