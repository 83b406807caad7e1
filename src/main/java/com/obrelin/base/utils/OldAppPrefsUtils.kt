/*
 * Wraps one private SharedPreferences file, opened from BaseConstance.activity, with typed put and
 * get calls keyed by string, and stores maps as Gson JSON text. The file is opened once, when the
 * object is first used, so if no activity is set at that moment every write is skipped and every
 * read returns its default.
 */
package com.obrelin.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obrelin.base.common.BaseConstance

object OldAppPrefsUtils {

    private var sp: SharedPreferences? = BaseConstance.activity?.getSharedPreferences("ilong_sp", Context.MODE_PRIVATE)

    fun putMap(key: String, value: HashMap<String, String>) {
        val json = Gson().toJson(value)
        // The inner apply() is the Editor's own, so the write is queued and saved asynchronously;
        // the other put methods and remove work the same way.
        sp?.edit()?.apply {
            putString(key, json)
            apply()
        }
    }

    fun getMap(key: String): HashMap<String, String> {
        return try {
            val json = sp?.getString(key, "")
            val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
            // If the stored text is not valid JSON for a string map, Gson throws and the caller
            // gets a one-entry map of empty key to empty value.
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            hashMapOf("" to "")
        }
    }

    fun putString(key: String, value: String) {
        sp?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    fun getString(key: String): String = sp?.getString(key, "") ?: ""


    fun putInt(key: String, value: Int) {
        sp?.edit()?.apply {
            putInt(key, value)
            apply()
        }
    }

    fun getInt(key: String): Int = sp?.getInt(key, 0) ?: 0

    fun putBoolean(key: String, value: Boolean) {
        sp?.edit()?.apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun getBoolean(key: String): Boolean = sp?.getBoolean(key, false) ?: false

    fun putLong(key: String, value: Long) {
        sp?.edit()?.apply {
            putLong(key, value)
            apply()
        }
    }

    fun getLong(key: String): Long = sp?.getLong(key, 0L) ?: 0L


    fun remove(key: String) {
        sp?.edit()?.apply {
            remove(key)
            apply()
        }
    }

}
