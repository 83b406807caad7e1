/*
 * Top-level helpers for number parsing, Base64 image decoding, main-thread dispatch,
 * translated-string lookup, and coroutine launch, async, delay and timer wrappers. Login work
 * shares BaseConstance.loginCoroutineScopeList: loginAsync adds each async scope to it, and
 * cleanLoginCoroutineScope cancels the ones still active.
 */
package com.obrelin.base.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * 数字: 将String 类型 转 Long 类型
 */
fun stringToLong(s: String): Long? {
    // Text that is not a number or is out of range gives null instead of throwing, for example
    // "12a" or "9223372036854775808", which is one past Long.MAX_VALUE.
    return try {
        s.toLong()
    } catch (e: NumberFormatException) {
        null
    }
}

/**
 * 跑到主线程中运行
 */
fun runMain(block: () -> Unit) {
    // On the main thread the block runs before runMain returns; from any other thread it is only
    // queued, so the caller cannot assume it has already run.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block.invoke()
    } else {
        Handler(Looper.getMainLooper()).post {
            block.invoke()
        }
    }
}

/**
 * 停止全部的 loginCoroutineScope
 */
fun cleanLoginCoroutineScope() {
    BaseConstance.loginCoroutineScopeList.forEach {
        if (it.isActive) {
            it.cancel()
        }
    }
}

/**
 * String类型  转 Bitmap
 */
fun stringToBitmap(string: String?): Bitmap? {
    //将字符串转换成Bitmap类型
    var bitmap: Bitmap? = null
    // Bad Base64 throws and is printed, while bytes that are not an image make decodeByteArray
    // return null; both cases give a null result.
    try {
        val bitmapArray = Base64.decode(string, Base64.DEFAULT)
        bitmap =
            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bitmap
}

fun CoroutineScope.lyLaunch(
    context: CoroutineContext? = null,
    coroutineExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        BaseConstance.loggerManager?.showLoggerE("CoroutineScope.lyLaunch======>${throwable.message}")
    },
    closeScope: Boolean? = true,
    block: suspend CoroutineScope.() -> Unit
): Job? {
    try {
        if (this.isActive) {
            // The new SupervisorJob becomes the parent of the launched job, so a failure in block
            // goes to the handler instead of cancelling the receiving scope.
            val curContext = context ?: coroutineContext
            return this.launch(
                curContext + coroutineExceptionHandler + SupervisorJob(),
                block = {
                    supervisorScope {
                        try {
                            if (this.isActive) {
                                block.invoke(this)
                            }
                            // Only close the scopes once the block has finished without an exception
                            if (closeScope == true) {
                                if (this.isActive) {
                                    this.cancel()
                                }
                                // this@launch is the launched coroutine itself, so with closeScope
                                // true the returned Job ends cancelled rather than completed.
                                if (this@launch.isActive) {
                                    this@launch.cancel()
                                }
                            }
                        } catch (e: Exception) {
                            println(e.stackTrace)
                            throw e
                        }
                    }
                }
            )
        } else {
            // Null means nothing was started: either the receiver was inactive, or launch threw
            // and the catch below returned null.
            return null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun CoroutineScope.loginAsync(
    context: CoroutineContext? = null,
    block: suspend CoroutineScope.() -> Unit
): Deferred<Any>? {
    if (!this.isActive) return null
    // Runs on Dispatchers.IO unless a context is given; exceptions from block are printed and not
    // rethrown, so a failing block still completes the Deferred with Unit.
    return this.async(context ?: Dispatchers.IO, block = {
        try {
            // The scope is recorded before block runs, so cleanLoginCoroutineScope can cancel it
            // while it is still running.
            BaseConstance.loginCoroutineScopeList.add(this)
            if (this.isActive) {
                block()
            }
        } catch (e: Exception) {
            println(e.stackTrace)
        }
    })
}


fun CoroutineScope.lyTimer(time: Long, block: suspend () -> Unit): Job {
    return this.launch {
        // Each round waits time ms before calling block, so with time 1000 and a 200 ms block the
        // calls start near 1000, 2200 and 3400 ms, and continue until the Job is cancelled.
        repeat(Int.MAX_VALUE) {
            delay(time)
            block.invoke()
        }
    }
}

/**
 * 延时运行
 */
fun CoroutineScope.lyDelay(time: Long, block: suspend CoroutineScope.() -> Unit) {
    // No Job is returned, so the delayed block can only be stopped by cancelling the receiving
    // scope.
    this.launch {
        delay(time)
        block.invoke(this@launch)
        cancel()
    }
}

/**
 * 通过key获取语言包
 */
fun getLanguageConfigInfo(key: String): String? {
    // Gives null when no language bundle is loaded, an empty string when the current language's
    // map is missing, and null when that map has no entry for key.
    return when (BaseConstance.currentLanguage) {
        LanguageType.CHINESE -> {
            ServerLanguageConfig.languageBean?.let { bean ->
                val map = bean.zh
                if (map != null) map[key] else ""
            }
        }
        LanguageType.TRADITIONAL_CHINESE -> {
            ServerLanguageConfig.languageBean?.let { bean ->
                val map = bean.zh_tw
                if (map != null) map[key] else ""
            }
        }
        LanguageType.JAPANESE -> {
            ServerLanguageConfig.languageBean?.let { bean ->
                val map = bean.jp
                if (map != null) map[key] else ""
            }
        }
        LanguageType.ENGLISH -> {
            ServerLanguageConfig.languageBean?.let { bean ->
                val map = bean.en
                if (map != null) map[key] else ""
            }
        }
    }
}
