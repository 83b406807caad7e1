/*
 * Owns one ThreadPoolExecutor, sized from the CPU count, and runs submitted tasks on it.
 */
package com.obrelin.payframework.net

import quadaRex.quadaRex_2
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 描述: 线程池管理类
 */
class ForeignThreadPoolUtils {

    companion object {
        val instance: ForeignThreadPoolUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ForeignThreadPoolUtils()
        }
    }

    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * Keeps the core count between 2 and 4. With 8 CPUs, min(7,4)=4 and max(2,4)=4. With 2 CPUs,
     * min(1,4)=1, which is raised to 2.
     */
    private val corePoolSize: Int =
        2.coerceAtLeast((cpuCount - 1).coerceAtMost(4))
    /**
     * With 8 CPUs this gives 17. Threads beyond the core count start only once the 128-slot queue
     * is full.
     */
    private val maxPoolSize = cpuCount * 2 + 1
    /**
     * Idle threads above the core count exit after this many seconds.
     */
    private val keepAliveSeconds = 30
    private var threadPool: ThreadPoolExecutor? = null


    init {
        if(threadPool == null){
            threadPool  = ThreadPoolExecutor(
                corePoolSize, maxPoolSize,
                keepAliveSeconds.toLong(), TimeUnit.SECONDS, LinkedBlockingDeque(128)
            )
        }
    }


    fun execute(runnable: Runnable) {
        try {
            // A task is rejected when 128 tasks are queued and maxPoolSize threads are busy. It is
            // then logged and dropped.
            threadPool?.execute(runnable)
        } catch (e: Exception) {
            quadaRex_2.printExceptionInfo(e)
        }
    }

}
