package com.obrelin.permission.ex

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

import java.util.Locale

class PerContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, languageCode: String): ContextWrapper {
            val configuration = context.resources.configuration
            var want: Locale = Locale(languageCode)

            // A Chinese default locale overrides languageCode. An empty or CN country gives
            // simplified Chinese; any other country gives traditional.
            if (Locale.getDefault().language == "zh") { //中文环境下
                if (Locale.getDefault().country != "" && Locale.getDefault().country != "CN") { //非简体中文
                    want = Locale.TRADITIONAL_CHINESE //繁体
                } else want = Locale.SIMPLIFIED_CHINESE //简体
            }
            // This also changes the JVM default, so the next wrap call starts from the locale
            // chosen here.
            Locale.setDefault(want)
            configuration.setLocale(want)
            val remakeContext = context.createConfigurationContext(configuration)
            return PerContextWrapper(remakeContext)
        }
    }
}
