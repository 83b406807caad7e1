/*
 * Supplies device and app facts for an SDK: a cached OS label, a persistent device ID and guest
 * ID, a coarse CPU ABI and a URL-encoded model name, plus clipboard, network, version and
 * random-string helpers. The ID properties read AppPrefsUtils storage first, then fall back to
 * hardware or generated values, and cache the result in the backing field so later reads skip
 * storage. guestId depends on imei: on first migration the guest ID reuses the device ID, and
 * later misses generate a fresh random one. clearGuestId wipes both the stored and the cached
 * guest ID so the next read builds it again.
 */
package com.obrelin.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.obrelin.base.common.BaseConstance
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.Random

internal object LYSDKUtils {

    // 获取系统版本号
    var osVersion: String = ""
        get() = field.ifBlank {
            // ifBlank runs this block only while the field is empty, so the reflective checks
            // below run once and the label is reused on later reads.
            field = if (isHarmonyOS) "Harmony${harmonyVersion}" else "Android${Build.VERSION.RELEASE}"
            field
        }

    // 本地设备ID
    @get:JvmName("imei")
    var imei: String = ""
        get() = field.ifBlank {
            // Fallback order is the stored ID, then the hardware or Android ID from id, then a new
            // random 16-character value that createLocalIMEI also stores. ifBlank { null } turns
            // empty strings into null so the elvis chain moves on. A value taken from id is cached
            // in memory only and is not written to storage.
            field = AppPrefsUtils.getString("key_imei_local_sdk").orEmpty().ifBlank { null }
                ?: id?.ifBlank { null } ?: createLocalIMEI()
            field
        }

    // 本地游客ID
    @get:JvmName("guestId")
    var guestId: String = ""
        get() = field.ifBlank {
            // With no stored guest ID, the first time (flag unset) the flag is set and the device
            // ID is stored and reused as the guest ID. Once the flag is set, as after
            // clearGuestId, a new random ID is generated and stored instead.
            field = AppPrefsUtils.getString("key_guest_id_local_sdk").orEmpty().ifBlank { null } ?: if (AppPrefsUtils.getBoolean("key_is_guest_migrate_data_success")) {
                createLocalGuestId()
            } else {
                AppPrefsUtils.putBoolean("key_is_guest_migrate_data_success", true)
                // apply returns imei itself, so the same string is both written to storage and
                // assigned to field.
                imei.apply { AppPrefsUtils.putString("key_guest_id_local_sdk", this) }
            }
            field
        }

    // 只有读到有效的 abi 时才缓存结果
    var deviceCPU: String = ""
        get() = field.ifBlank {
            // Runs the getprop shell command and reads its first output line; any exception, such
            // as a failed exec, yields null.
            val platform = runCatching {
                val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
                try {
                    BufferedReader(
                        InputStreamReader(
                            process.inputStream
                        )
                    ).use { it.readLine() }
                } finally {
                    // destroy runs even when reading throws, so the child process is ended in
                    // every case.
                    process.destroy()
                }
            }.getOrNull()
            // Returns the default without assigning field, so a later read runs the command again.
            if (platform.isNullOrBlank()) return@ifBlank "armeabi"
            field = when {
                platform.contains("x86") -> "x86"
                // Both ARM ABIs collapse to armeabi-v7a, so arm64-v8a maps to armeabi-v7a, and
                // x86_64 maps to x86 because contains matches the substring.
                platform.contains("armeabi-v7a") || platform.contains("arm64-v8a") -> "armeabi-v7a"
                else -> "armeabi"
            }
            field
        }

    val deviceName: String
        get() {
            try {
                val model = Build.MODEL
                if (!TextUtils.isEmpty(model)) {
                    // UTF-8 URL encoding makes the model usable in a query string; for example, a
                    // space in the model becomes a plus sign.
                    return URLEncoder.encode(model, "UTF-8")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached for an empty model or when encoding throws.
            return "unknown"
        }

    private val harmonyVersion: String
        @SuppressLint("PrivateApi")
        get() {
            // Looks up a hidden platform class by reflection; a missing class or method, a null
            // result or a non-String result all end in unknown.
            val version = runCatching {
                val classSystemProperties = Class.forName("android.os.SystemProperties")
                val getString = classSystemProperties.getDeclaredMethod("get", String::class.java)
                getString.invoke(classSystemProperties, "hw_sc.build.platform.version")
            }.getOrNull()
            return if (version is String && version.isNotBlank()) version else "unknown"
        }
    private val isHarmonyOS: Boolean
        get() {
            // True only when the vendor build class exists and its brand method returns exactly
            // the string compared here; any reflection failure gives false.
            return runCatching {
                val buildExClz = Class.forName("com.huawei.system.BuildEx")
                val getOsBrand = buildExClz.getMethod("getOsBrand")
                getOsBrand.invoke(buildExClz) == "harmony"
            }.getOrElse { false }
        }


    private val id: String?
        @SuppressLint("HardwareIds")
        get() {
            return runCatching {
                // With no current activity the getter returns null at once, which leaves imei to
                // fall back to a random ID.
                val activityCA = BaseConstance.activity ?: return null
                return@runCatching if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ Android ID 使用 android_id 字段
                    Settings.Secure.getString(activityCA.contentResolver, Settings.Secure.ANDROID_ID)
                } else {
                    val tManager = activityCA.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Before Android 10, hardware IDs need READ_PHONE_STATE; without it null is
                    // returned and imei generates its own ID.
                    val permission = activityCA.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        if (tManager.deviceId != null) {
                            // The imei accessor exists from API 26; older releases use deviceId.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                tManager.imei
                            } else {
                                // Android 10- 使用 deviceID 字段
                                tManager.deviceId
                            }
                        } else {
                            // Android 10- deviceID 字段为null时使用 android_id 字段
                            Settings.Secure.getString(activityCA.contentResolver, Settings.Secure.ANDROID_ID)
                        }
                    } else {
                        null
                    }
                }
            }.getOrNull()
        }

    /**
     * The JvmName on the property getters frees the getImei and getGuestId JVM names for these
     * plain function accessors.
     */
    fun getImei() = imei
    fun getGuestId() = guestId

    /**
     * 复制文字
     */
    fun doCopyText(mContext: Context?, content: String?) {
        if (mContext == null) {
            return
        }
        val manager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("data", content))
    }


    /**
     * 自定义游客ID生成规则
     *
     * @return String
     */
    private fun createLocalGuestId(): String {
        val guestId = getRandomString(16)
        AppPrefsUtils.putString("key_guest_id_local_sdk", guestId)
        return guestId
    }

    private fun createLocalIMEI(): String {
        val imei = getRandomString(16)
        AppPrefsUtils.putString("key_imei_local_sdk", imei)
        return imei
    }

    /**
     * 获取字母与数字的随机混合字符串
     *
     * @param length 长度
     * @return String
     */
    fun getRandomString(length: Int): String {
        // 36 characters, so each position is drawn uniformly from a-z and 0-9; a length of 0
        // yields an empty string.
        val base = "abcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }


    /**
     * 清除游客ID
     */
    fun clearGuestId() {
        // Clearing storage alone would leave the in-memory cache. Emptying the field makes the
        // next guestId read run its getter again, which creates a new random ID once the migration
        // flag is set, or reuses imei if it is not.
        AppPrefsUtils.putString("key_guest_id_local_sdk", "")
        guestId = ""
    }

    /**
     * 检查网络连接是否可用
     *
     * @param context 上下文
     * @return true：可用；false：不可用
     */
    fun isNetWorkAvailable(context: Context?): Boolean {
        if (context == null) return false
        return runCatching {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active, and null == true is false; any
            // exception also yields false.
            connectivityManager.activeNetworkInfo?.isConnected == true
        }.getOrDefault(false)
    }

    /**
     * 获取 versionName
     *
     * @param context 上下文
     * @return versionName；为空或异常时返回 "0.0.0"
     */
    fun getVersion(context: Context?): String {
        if (context == null) return "0.0.0"
        return runCatching {
            // Null, blank, a missing package or any exception all fall back to 0.0.0.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0.0"
        }.getOrElse { "0.0.0" }.ifBlank { "0.0.0" }
    }


}
