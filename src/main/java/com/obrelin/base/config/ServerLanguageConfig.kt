/*
 * Holds a single app-wide, replaceable language pack bean, which starts as a default instance.
 */
package com.obrelin.base.config

import com.obrelin.base.bean.LanguageConfigNew

/**
 * 语言包配置
 */
object ServerLanguageConfig {
    var languageBean = LanguageConfigNew.I18nBean()
}
