package com.talletra.sdk.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.talletra.sdk.common.ex.TABLE_PREFS

/**
 * The channel layer's own preferences (file TABLE_PREFS): session, stored play time and unreported
 * orders. Until init has run, writes are dropped and reads give null.
 */
class AppPrefsUtils private constructor() {

    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences(TABLE_PREFS, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        sp?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String): String? = sp?.getString(key, null)

    companion object {
        private val instance = AppPrefsUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
