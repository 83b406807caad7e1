/*
 * Holds one lazily created instance whose SharedPreferences stay null until init runs; init opens
 * the private "foreign_pay" file from the Application.
 */
package com.obrelin.payframework.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The pay core's preferences, opened from the Application by PayCore.init.
 */
class AppPrefsUtils private constructor() {
    /**
     * Null until init is called, and each later init call replaces it.
     */
    private var sp: SharedPreferences? = null

    fun init(application: Application) {
        sp = application.getSharedPreferences("foreign_pay", Context.MODE_PRIVATE)
    }

    companion object {
        private val prefs: AppPrefsUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppPrefsUtils() }

        fun getInstance() = prefs
    }
}
