/*
 * Formats dates and epoch timestamps as text. format, getNow and getCurTime use the fixed
 * Asia/Shanghai zone, while the two DS formatters go through formatLongTime, which uses the
 * device's default zone and locale.
 */
package com.obrelin.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    private const val FORMAT_LONG_NEW = "yyyy-MM-dd HH:mm"
    private const val FORMAT_ORDER_TIME = "yyyy/MM/dd/ HH:mm"

    private const val TIMEZONE = "Asia/Shanghai"

    private const val datePattern = "yyyy-MM-dd HH:mm:ss"

    /**
     * 格式化日期
     */
    fun format(date: Date?, pattern: String = datePattern): String {
        return if (date != null) {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe to share.
            val df = SimpleDateFormat(pattern)
            df.timeZone = getDefTimeZone()
            df.format(date)
        } else {
            ""
        }
    }

    fun getCurTime(): Long {
        // The zone does not affect timeInMillis, which is always epoch milliseconds.
        return Calendar.getInstance(getDefTimeZone()).timeInMillis
    }

    fun getDefTimeZone(): TimeZone {
        return TimeZone.getTimeZone(TIMEZONE)
    }

    fun getNow(): String {
        return format(Date())
    }

    fun getNow(format: String): String {
        return format(Date(), format)
    }


    private fun formatLongTime(time: Long, pattern: String): String {
        val fmt = SimpleDateFormat(pattern, Locale.getDefault())
        return fmt.format(time)
    }

    fun formatDSOrderListTime(l: Long): String {
        // Values below 10,000,000,000 are taken as seconds and scaled, so 1,600,000,000 becomes
        // 1,600,000,000,000 ms; larger values are used as milliseconds.
        return formatLongTime(if (l < 10000000000L) l * 1000 else l, FORMAT_ORDER_TIME)
    }

    fun formatDSTime(l: Long): String {
        return formatLongTime(if (l < 10000000000L) l * 1000 else l, FORMAT_LONG_NEW)
    }


}
