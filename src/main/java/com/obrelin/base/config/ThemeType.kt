package com.obrelin.base.config

/**
 * 主题切换
 */
enum class ThemeType {
    //暗黑色
    Dark,

    //白色
    White
}
