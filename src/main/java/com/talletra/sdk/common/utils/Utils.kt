/*
 * Groups stateless helpers on the companion object: dp and px conversions that round by adding 0.5
 * before truncating, a check of a server time against a daily HH:mm window, a random lowercase
 * alphanumeric string generator, and a toast posted to the UI thread.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

internal class Utils {

    companion object {

        /**
         * With density 2.0, 15px gives 7.5 + 0.5 = 8.
         */
        fun px2dip(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            // With density 3.0, 10dp gives 30.5, which truncates to 30.
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 当前时间是否存在时间段
         * @param beginTimeInfo 开始时间点
         * @param endTimeInfo 结束时间点
         * @return true(不在时间段内), false(在时间段内)
         */
        internal fun belongCalendar(beginTimeInfo: String, endTimeInfo: String, serverTime: Int): Boolean {
            val df: DateFormat = SimpleDateFormat("HH:mm")
            val now = Calendar.getInstance()
            now.time = df.parse(df.format(Date(serverTime * 1000L)))
            val beginTime = Calendar.getInstance()
            beginTime.time = df.parse(beginTimeInfo)
            val endTime = Calendar.getInstance()
            endTime.time = df.parse(endTimeInfo)
            return if (beginTime.after(endTime)) {
                if (now.after(endTime) && now.before(beginTime)) {
                    true
                } else {
                    false
                }
            } else {
                if (now.after(beginTime) && now.before(endTime)) {
                    false
                } else {
                    true
                }
            }
        }

        /**
         * 随机生成字符串
         * @param length 字符串长度
         * @return 返回字符串
         */
        internal fun getRandomString(length: Int): String {
            val str = "abcdefghijklmnopqrstuvwxyz0123456789"
            val random = Random()
            val sb = StringBuffer()
            for (i in 0 until length) {
                // nextInt(36) spans the full 36-character alphabet, so every character can appear.
                val number = random.nextInt(36)
                sb.append(str[number])
            }
            val string = sb.toString()
            // A length of zero or less yields this fixed string instead of an empty one.
            return if (string.isEmpty()) "7fCE82R94kLQjYMwzKYYC4S1m1nlNNP0" else string
        }
        /**
         * 子线程toast
         */
        fun showToast(context: Activity, content: String) {
            // Same thread-name test as mainThreadDispatch; off the main thread the toast is posted
            // with runOnUiThread.
            if (Thread.currentThread().name == "main") {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
            } else {
                context.runOnUiThread {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
