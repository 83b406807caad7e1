/*
 * Maps the SDK's current language to codes, locales and file names, and keeps per-language string
 * tables in step across a JSON file in the activity's files directory, server data and the
 * in-memory ServerLanguageConfig bean. The usual path is that loadLanguage reads the file map,
 * updateLanguage merges server values into it, and saveLanguage writes the result to disk and then
 * to memory. setSDKLanguage applies the matching Locale to a context's resources.
 */
package com.obrelin.base.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.Locale

internal object LanguageUtils {

    /**
     * Short codes for the current language; for example, JAPANESE gives jp, and ENGLISH or any
     * unlisted value gives en.
     */
    fun getLang(): String = when (BaseConstance.currentLanguage) {
        LanguageType.CHINESE -> {
            "zh"
        }

        LanguageType.JAPANESE -> {
            "jp"
        }

        LanguageType.TRADITIONAL_CHINESE -> {
            "zh_tw"
        }

        else -> {
            "en"
        }
    }

    /**
     * Get the language type of the system
     */
    fun getSystemLanguage(): LanguageType {
        val language = Locale.getDefault().language
        return if (language == "zh") {
            // A zh locale whose country is set and is not CN, such as TW or HK, counts as
            // Traditional Chinese; an empty country counts as Simplified.
            if (Locale.getDefault().country != "" && Locale.getDefault().country != "CN") {
                LanguageType.TRADITIONAL_CHINESE
            } else {
                LanguageType.CHINESE
            }
        } else if (language == "ja") {
            LanguageType.JAPANESE
        } else {
            // Every other system language defaults to English.
            LanguageType.ENGLISH
        }
    }

    fun isEn(): Boolean = if ((BaseConstance.currentLanguage == LanguageType.ENGLISH)) {
        true
    } else false

    /**
     * JvmName keeps this getter's JVM name apart from the isZH() function, which would otherwise
     * clash with it.
     */
    val isZH @JvmName("isZHValue") get() = isZH()

    fun isZH(): Boolean {
        return if (BaseConstance.currentLanguage == LanguageType.CHINESE) {
            true
        } else false
    }

    /**
     * Get the corresponding Locale
     */
    private fun getLocaleByLanguage(language: LanguageType): Locale {
        // The when has no else branch, so it must cover every LanguageType value, and a new type
        // needs a branch here.
        return when (language) {
            LanguageType.CHINESE -> Locale.SIMPLIFIED_CHINESE
            LanguageType.JAPANESE -> Locale.JAPAN
            LanguageType.TRADITIONAL_CHINESE -> Locale.TRADITIONAL_CHINESE
            LanguageType.ENGLISH -> Locale.ENGLISH
        }
    }

    private fun getTypeFileName(type: LanguageType?): String {
        // A null or unlisted type falls back to the Simplified Chinese file name.
        var fileName = "language_zh"
        when (type) {
            LanguageType.CHINESE -> fileName = "language_zh"
            LanguageType.ENGLISH -> fileName = "language_en"
            LanguageType.TRADITIONAL_CHINESE -> fileName = "language_tw"
            LanguageType.JAPANESE -> fileName = "language_jp"
            else -> {}
        }
        return fileName
    }

    fun loadLanguage(type: LanguageType?): MutableMap<*, *>? {
        val fileName = getTypeFileName(type)
        val filepath = BaseConstance.activity?.filesDir.toString() + "/" + (fileName) + ".txt"
        val file = File(filepath)
        if (!file.exists()) {
            // Creating an empty file first lets readText return an empty string instead of
            // throwing, and Gson returns null for empty input, so a missing file yields a null
            // map.
            file.createNewFile()
        }
        val json = file.readText()
        val gson = Gson()
        return gson.fromJson(json, MutableMap::class.java)
    }

    /**
     * Replaced from the server
     */
    fun updateLanguage(type: LanguageType?, fileLanguage: MutableMap<*, *>?, serverlanguage: MutableMap<String, String>?) {

        // No server data keeps the file map in memory only. No file map stores the server map on
        // disk and in memory. Otherwise server values overwrite matching local keys and the merged
        // map is saved.
        if (serverlanguage == null) saveLanguageToLocal(type, fileLanguage)
        else if (fileLanguage == null) saveLanguage(type, serverlanguage)
        else {
            val languageLocal: MutableMap<Any, Any?> = fileLanguage as MutableMap<Any, Any?>
            val separateKeys = mutableListOf<String>()
            val separateValues = mutableListOf<String>()
            serverlanguage.forEach { (key, value) ->
                separateKeys.add(key)
                separateValues.add(value)
            }
            // The parallel lists keep each key and value at the same index. Only keys already
            // present locally are updated; for example, local {a:1,b:2} with server {b:3,c:4}
            // becomes {a:1,b:3}.
            separateKeys.forEachIndexed { index, key ->
                for (local in languageLocal) {
                    if (languageLocal.containsKey(key)) {
                        val serverValue = separateValues[index]
                        languageLocal[key] = serverValue
                        break
                    }
                }
            }
            saveLanguage(type, languageLocal)
        }
    }

    /**
     * Disk first, then memory; the same map object goes to both.
     */
    fun saveLanguage(type: LanguageType?, mutableMap: MutableMap<*, *>?) {
        // save to file
        saveLanguageToFile(type, mutableMap)
        // save to ram
        saveLanguageToLocal(type, mutableMap)
    }

    fun saveLanguageToFile(type: LanguageType?, mutableMap: MutableMap<*, *>?) {
        val fileName = getTypeFileName(type)
        val filepath = BaseConstance.activity?.filesDir.toString() + "/" + (fileName) + ".txt"
        val file = File(filepath)
        // FileWriter truncates the file, so each save replaces the whole table.
        val writer = FileWriter(file)
        val buffer = BufferedWriter(writer)
        // HTML escaping is off, so characters such as < and = stay literal in the stored JSON.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val json = gson.toJson(mutableMap)
        buffer.write(json)
        buffer.close()
    }

    fun saveLanguageToLocal(type: LanguageType?, mutableMap: MutableMap<*, *>?) {
        when (type) {
            // If languageBean is null, nothing is assigned. A null type lands in the zh slot,
            // which matches the file-name fallback.
            LanguageType.CHINESE -> ServerLanguageConfig.languageBean?.zh = mutableMap as Map<String, String>?
            LanguageType.ENGLISH -> ServerLanguageConfig.languageBean?.en = mutableMap as Map<String, String>?
            LanguageType.TRADITIONAL_CHINESE -> ServerLanguageConfig.languageBean?.zh_tw = mutableMap as Map<String, String>?
            LanguageType.JAPANESE -> ServerLanguageConfig.languageBean?.jp = mutableMap as Map<String, String>?
            else -> ServerLanguageConfig.languageBean?.zh = mutableMap as Map<String, String>?
        }
    }

    fun setSDKLanguage(context: Context?, newLanguage: LanguageType) {
        context?.resources?.run {
            val config = configuration
            // Changes the resources' configuration in place and then pushes it back, so later
            // lookups on these resources use the new locale.
            config.setLocale(getLocaleByLanguage(newLanguage))
            updateConfiguration(config, displayMetrics)
        }
    }
}
