/*
 * Runs submitted tasks on one shared ThreadPoolExecutor, created when the synchronized lazy
 * singleton is first used. HttpClient sends every request through execute.
 */
package com.talletra.sdk.common.net

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import quadaRex.quadaRex_2

class ThreadPoolUtils {
    /**
     * 获取当前可用的CPU核心数
     */
    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()

    /**
     * 核心线程数
     */
    private val corePoolSize: Int = 2.coerceAtLeast((cpuCount - 1).coerceAtMost(4))

    /**
     * 线程池最大线程数
     */
    private val maxPoolSize: Int = cpuCount * 2 + 1

    /**
     * 线程存活时间
     */
    private val keepAlive: Int = 30

    /**
     * 线程池执行对象
     */
    private var executor: ThreadPoolExecutor? = null

    /**
     * The synchronized lazy creates one instance, even when several threads call it at once.
     */
    companion object {
        private val instanceLazy: Lazy<ThreadPoolUtils> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThreadPoolUtils() }
        val instance: ThreadPoolUtils by instanceLazy
    }

    init {
        if (executor == null) {
            // The core size is clamped to 2..4: 8 CPUs give 4 core and 17 max threads, and 2 CPUs
            // give 2 core and 5 max. Threads above the core count start only after the 128-slot
            // queue is full.
            executor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAlive.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingDeque<Runnable>(128)
            )
        }
    }

    /**
     * 线程池执行方法
     *
     * @param runnable
     */
    fun execute(runnable: Runnable) {
        // If the queue is full and all threads are busy, the rejection is caught and printed, so
        // the task never runs.
        try {
            executor?.execute(runnable)
        } catch (e: Exception) {
            quadaRex_2.printExceptionInfo(e)
        }
    }
}
