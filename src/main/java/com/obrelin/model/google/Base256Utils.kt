/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns lowercase hex, or an empty string if any
 * step throws.
 */
package com.obrelin.model.google

import java.security.MessageDigest

/**
 * Each of the 32 digest bytes formats as two hex digits, so a successful result is always 64
 * characters.
 */
fun stringToSha256(input: String): String {
    return try {
        // 将输入字符串转换为字节数组
        val bytes: ByteArray = input.toByteArray(Charsets.UTF_8) // 使用UTF-8编码  
        // 获取SHA-256消息摘要实例  
        val digest = MessageDigest.getInstance("SHA-256")
        // 执行哈希运算  
        val hash: ByteArray = digest.digest(bytes)
        // 将字节数组转换为十六进制字符串  
        hash.map { "%02x".format(it) }.joinToString("")
    } catch (e: Exception) {
        // 处理异常（例如，如果SHA-256不可用）  
        return ""
    }
}
