/*
 * Refreshes the Chinese, Traditional Chinese, English and Japanese packs from a server language
 * config when its version differs from the caller's, and records that version in app preferences.
 */
package com.obrelin.login.business

import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.config.LanguageType
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.LanguageUtils

fun updateLanguagePacks(
    languageInfo: LanguageConfigNew, version: Int,
    cnMap: MutableMap<String, String>?, twMap: MutableMap<String, String>?,
    enMap: MutableMap<String, String>?,
    jpMap: MutableMap<String, String>?
    ) {
//    region 更新语言包
    if (version != languageInfo.version) {
        // For example, a caller version of 3 against a config version of 4 stores 4 under
        // SERVER_VERSION, then rewrites all four packs. Equal versions change nothing.
        AppPrefsUtils.putInt(
            "SERVER_VERSION",
            languageInfo.version
        )
        LanguageUtils.updateLanguage(
            LanguageType.CHINESE,
            cnMap,
            languageInfo.i18n.zh
        )

        LanguageUtils.updateLanguage(
            LanguageType.TRADITIONAL_CHINESE,
            twMap,
            languageInfo.i18n.zh_tw
        )

        LanguageUtils.updateLanguage(
            LanguageType.ENGLISH,
            enMap,
            languageInfo.i18n.en
        )

        LanguageUtils.updateLanguage(
            LanguageType.JAPANESE,
            jpMap,
            languageInfo.i18n.jp
        )
    }
}
