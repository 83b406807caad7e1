/*
 * Enumerates the login methods, each with a string code stored in type; value simply returns that
 * same code.
 */
package com.obrelin.base.config

/**
 * 登录类别
 */
enum class LoginType(val type: String) {
    //手机登录
    SMS("PHONE"),

    //游客登录
    TOURISTS(""),

    //一键登录
    ONE_KEY_HISTORY("PNVS"),

    //账号登录
    ACCOUNT("USER"),

    //邮箱验证码登录
    EMAIL("EMAIL");

    val value: String
        get() = type

    fun <T> invoke(value: T): Unit = when (this) {
        SMS -> SMS.invoke(value)
        TOURISTS -> TOURISTS.invoke(value)
        ONE_KEY_HISTORY -> ONE_KEY_HISTORY.invoke(value)
        ACCOUNT -> ACCOUNT.invoke(value)
        EMAIL -> EMAIL.invoke(value)
    }
}
