package com.talletra.sdk.common.define

/**
 * Values accepted by setAppLanguage; SYSTEM defers to the device language setting.
 */
enum class LanguageEnum {
    CHINESE, //中文简体
    ENGLISH, //英文
    PHILIPPINES, //菲律宾语言.
    JAPANESE, //日语
    TRADITIONAL_CHINESE, //中文繁体
    SYSTEM //跟随系统
}
