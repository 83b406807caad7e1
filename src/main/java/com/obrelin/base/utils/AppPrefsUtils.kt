/*
 * Reads and writes key-value pairs in a private SharedPreferences file, obtained once, when the
 * object is first used, from the activity that BaseConstance returns. If that activity is null at
 * that moment, sp stays null for the life of the process: every getter returns its default, and
 * every put or remove does nothing. Maps are stored as JSON strings through Gson.
 */
package com.obrelin.base.utils

import android.app.Activity
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obrelin.base.common.BaseConstance

object AppPrefsUtils {
    private var sp: SharedPreferences? = null
    init {
        val activity = BaseConstance.getActivity()
        if (activity != null) {
            sp = activity.getSharedPreferences("filed_user", Activity.MODE_PRIVATE)
        }
    }

    fun getBoolean(key: String): Boolean {
        return sp?.getBoolean(key, false) ?: false
    }

    fun getInt(key: String): Int {
        return sp?.getInt(key, 0) ?: 0
    }

    fun getLong(key: String): Long {
        return sp?.getLong(key, 0L) ?: 0
    }

    /**
     * Malformed JSON makes Gson throw, and the catch then returns a map holding a single empty key
     * mapped to an empty value, not an empty map.
     */
    fun getMap(key: String): HashMap<String, String> {
        return try {
            val longListJson = sp?.getString(key, "")
            val objectType = object : TypeToken<HashMap<String, String>>() {}.type
            Gson().fromJson(longListJson, objectType)
        }catch (e:java.lang.Exception){
            hashMapOf("" to "")
        }
    }

    fun getString(key: String): String {
        return sp?.getString(key, "") ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        // The inner apply() is SharedPreferences.Editor.apply, called inside Kotlin's apply scope
        // function; it writes asynchronously, so later getters see the value at once while the
        // disk write happens afterwards.
        sp?.edit()?.apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun putInt(key: String, value: Int) {
        sp?.edit()?.apply {
            putInt(key, value)
            apply()
        }
    }

    fun putLong(key: String, value: Long) {
        sp?.edit()?.apply {
            putLong(key, value)
            apply()
        }
    }

    fun putMap(key: String, value: HashMap<String, String>) {
        val longListJson = Gson().toJson(value)
        sp?.edit()?.apply {
            putString(key, longListJson)
            apply()
        }

    }

    fun putString(key: String, value: String) {
        sp?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    fun remove(key: String) {
        sp?.edit()?.apply {
            remove(key)
            apply()
        }
    }
}
