/*
 * Reads one boolean flag from a JSON file in assets and checks whether a file exists in
 * app-specific external storage; both return false when an exception is thrown.
 */
package com.obrelin.base.utils

import android.content.Context

import java.io.File

import org.json.JSONObject

object JsonUtils {
    /**
     * 读取 assets 目录下指定 json 文件中的 is_data_report_show
     */
    fun getJsonDebug(fileName: String,context: Context?): Boolean {
        return try {
            // A null context gives "", which JSONObject rejects, and a missing key makes
            // getBoolean throw; both end in the catch and return false.
            val jsonString = context?.assets?.open(fileName)?.bufferedReader()?.use {
                it.readText()
            } ?: ""
            val jsonObject = JSONObject(jsonString)
            jsonObject.getBoolean("is_data_report_show")
        } catch (e: Exception) {
            e.printStackTrace()
            false // 文件读取或解析失败
        }
    }

    /**
     * 判断指定文件是否存在于外部存储中
     */
    fun hasJsonFileOnDevice(context: Context, directory: String?, fileName: String): Boolean {
        return try {
            // A null directory asks for the root of the app's external files directory.
            val dir = context.getExternalFilesDir(directory)
            val file = File(dir, fileName)
            file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
