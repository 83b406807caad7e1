/*
 * Runs a report loop: report calls checkIdle, and on success shows a toast, adopts the server
 * interval and starts a Timer if none exists. Each tick then reports again, or stops the timer
 * once the activity is null or the token is blank. Timer creation and cancelling lock on this
 * object.
 */
package com.obrelin.login.business.common

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.lyLaunch
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Periodically reports data while an activity is present and the user has an app token.
 */
object ReportTimer : CoroutineScope {
    private var timer: Timer? = null
    /**
     * Milliseconds, used as both first delay and period; a new value only affects timers scheduled
     * after it changes.
     */
    private var interval: Long = 5000

    private val scope = BaseCoroutineScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @Synchronized
    private fun schedule() {
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (BaseConstance.activity == null) {
                    // Cancelling from inside the task ends the loop; only a later successful
                    // report schedules a new timer.
                    stop()
                } else {
                    if (BaseConstance.user_app_token.isNotBlank()) {
                        report()
                    } else {
                        stop()
                    }
                }
            }
        }, interval, interval)
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
    }

    fun report() {
        lyLaunch {
            // A failed call only shows code and message and leaves any running timer as it is.
            LoginRepository.instance.checkIdle().handleResponse(true, failedResponse = { code, msg ->
                BaseConstance.activity?.let {
                    BaseConstance.loggerManager?.showToast(
                        it, "code:${code},msg:${msg}"
                    )
                }


            }) {
                BaseConstance.activity?.let { it1 ->
                    BaseConstance.loggerManager?.showToast(
                        it1, "数据上报成功"
                    )
                }

                // The server sends the interval in seconds
                if (it.interval > 4) {
                    // For example, 10 becomes 10000 ms; 4 or less keeps the previous value.
                    interval = it.interval * 1000
                }

                // Checking under the lock keeps one timer when several reports succeed together.
                synchronized(this@ReportTimer) {
                    if (timer == null) {
                        schedule()
                    }
                }
            }
        }
    }

}
