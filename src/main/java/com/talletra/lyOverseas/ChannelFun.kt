package com.talletra.lyOverseas

/**
 * Declaration order fixes each entry's ordinal, so appending new entries keeps existing ordinals
 * unchanged.
 */
enum class ChannelFun {
    LY_SHOW_USER_CENTER,//显示用户中心
    LY_SHOW_WATER_MARK,//显示水印
    LY_BIND_EMAIL, //绑定邮箱
    LY_GET_BIND_RESULT, //获取绑定结果
    LY_IS_LOGIN_HISTORY_EMPTY, //是否登录历史为空
    LY_GAME_BIND,//游戏内绑定三方账号
}
