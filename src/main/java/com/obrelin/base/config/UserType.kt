package com.obrelin.base.config

/**
 * 用户类型
 */
enum class UserType {
    //普通用户
    TYPE_USER_NORMAL,

    //游客（已登录或者新安装游客）
    TYPE_USER_GUEST,

    //第三方游客
    TYPE_GAME_GUEST
}
