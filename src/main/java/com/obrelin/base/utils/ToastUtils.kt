/*
 * Shows short toasts on BaseConstance.activity and drops repeats. The last shown text and its time
 * are kept in shared fields: the same text is held back for 2000 ms, while different text always
 * shows. Each entry point checks shouldShow first and records the text and time after showing.
 */
package com.obrelin.base.utils

import android.content.Context
import android.widget.Toast
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.getLanguageConfigInfo

object ToastUtils {
    private var lastToastText: String? = null
    private var lastShowTime = 0L
    private const val THROTTLE_TIME = 2000 // 2秒内相同内容不重复弹

    private fun shouldShow(newText: String?): Boolean {
        val isSame = newText == lastToastText
        val nowTime = System.currentTimeMillis()
        return !isSame || (nowTime - lastShowTime > THROTTLE_TIME)
    }

    fun showServerToast(tag: String, sourceId: Int) {
        // Throttling is keyed on the tag, and the stored text is the tag.
        if (shouldShow(tag)) {
            val localText = BaseConstance.activity?.resources?.getString(sourceId) ?: ""
            // The nested showShort records the shown text, then the lines below overwrite it with
            // the tag, so the next check compares against the tag.
            val backendText = getLanguageConfigInfo(tag) ?: localText  // 后端没拿到就用本地
            showShort(backendText)
            lastToastText = tag
            lastShowTime = System.currentTimeMillis()
        }
    }

    fun showShort(context: Context?, string: String?) {
        // A null string is checked as the text "null"; a null context or blank text shows nothing
        // and leaves the stored state unchanged.
        if (!shouldShow(string.toString())) return
        if (context != null && string != null && string.isNotBlank()) {
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
            lastToastText = string
            lastShowTime = System.currentTimeMillis()
        }
    }

    fun showShortMain(string: String) {
        if (!shouldShow(string)) return
        val context = BaseConstance.activity ?: return

        // The check inside showShort passes again here, because the state is only written after a
        // toast is shown.
        context.runOnUiThread {
            showShort(context, string)
            lastToastText = string
            lastShowTime = System.currentTimeMillis()
        }
    }

    fun showShort(string: String) {
        if (!shouldShow(string)) return
        val atv = BaseConstance.activity
        atv?.let {
            showShort(it, string)
            lastToastText = string
            lastShowTime = System.currentTimeMillis()
        }
    }
}
