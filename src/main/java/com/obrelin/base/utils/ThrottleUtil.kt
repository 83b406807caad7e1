/*
 * Runs a block at most once per interval for each key. A concurrent map remembers when each key
 * last ran, and a call that falls inside the interval skips the block and returns null. execute
 * builds the key from the block's hash code, so only blocks with equal hash codes share a window.
 */
package com.obrelin.base.utils

import java.util.concurrent.ConcurrentHashMap

object ThrottleUtil {
    private val methodLastExecuted = ConcurrentHashMap<String, Long>()
    private const val DEFAULT_INTERVAL = 1000L

    /**
     * 根据代码块生成方法标识键
     * @param block 要执行的代码块
     */
    private fun generateMethodKey(block: () -> Any?): String {
        return block.hashCode().toString()
    }

    /**
     * 通用限流方法
     * @param block 要执行的代码块
     * @param intervalMillis 限流间隔时间（毫秒）
     * @return 代码块的返回值（被限流时为null）
     */
    @JvmOverloads
    fun <T> execute(block: () -> T, intervalMillis: Long = DEFAULT_INTERVAL): T {
        val key = generateMethodKey(block)
        return executeWithKey(key, intervalMillis, block)
    }

    /**
     * 使用自定义key的限流方法
     * @param methodKey 方法标识键
     * @param intervalMillis 限流间隔时间（毫秒）
     * @param block 要执行的代码块
     * @return 代码块的返回值（被限流时为null）
     */
    fun <T> executeWithKey(methodKey: String, intervalMillis: Long = DEFAULT_INTERVAL, block: () -> T): T {
        val currentTime = System.currentTimeMillis()
        val lastExecutionTime = methodLastExecuted[methodKey] ?: 0L
        // The first call for a key is compared against 0 and runs. With 1000 ms, after a run at
        // 5000 a call at 5600 is skipped and one at 6000 runs; clear lets the next call run at
        // once.
        if (currentTime - lastExecutionTime >= intervalMillis) {
            methodLastExecuted[methodKey] = currentTime
            return block()
        }
        @Suppress("UNCHECKED_CAST")
        return null as T
    }

    fun clear(methodKey: String) = methodLastExecuted.remove(methodKey)

    fun clearAll() = methodLastExecuted.clear()

}
