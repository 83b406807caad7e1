package com.obrelin.base.config

/**
 * 多语言
 */
enum class LanguageType {
    //中文
    CHINESE,

    //繁体中文
    TRADITIONAL_CHINESE,

    //日本语
    JAPANESE,

    //英语
    ENGLISH
}
