package com.obrelin.permission.ex

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources

import java.util.Locale

class PerContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, languageCode: String): ContextWrapper {
            val configuration = context.resources.configuration
            var want: Locale = Locale(languageCode)

            // A Chinese system locale overrides languageCode. An empty or CN country gives
            // simplified Chinese; any other country gives traditional.
            val system: Locale = Resources.getSystem().configuration.locale
            if (system.language == "zh") { //中文环境下
                if (system.country != "" && system.country != "CN") { //非简体中文
                    want = Locale.TRADITIONAL_CHINESE //繁体
                } else want = Locale.SIMPLIFIED_CHINESE //简体
            }
            // This also changes the JVM default to the locale chosen here.
            Locale.setDefault(want)
            configuration.setLocale(want)
            val remakeContext = context.createConfigurationContext(configuration)
            return PerContextWrapper(remakeContext)
        }
    }
}
