package com.obrelin.base.utils

/**
 * Base64 text to bytes (key material from the server arrives this way).
 */
object Base64 {
    fun decode(str: String?): ByteArray = android.util.Base64.decode(str ?: "", android.util.Base64.DEFAULT)
}
