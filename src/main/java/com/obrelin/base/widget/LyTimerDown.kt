/*
 * Turns a TextView into a countdown: on each tick it disables the view and shows the whole seconds
 * left in a tips colour. When time runs out it restores the request text, re-enables the view and
 * switches to the button colour. The defaults are 60 seconds in 1-second ticks, and nothing runs
 * until start() is called.
 */
package com.obrelin.base.widget

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obrelin.base.baselibrary.R
import com.obrelin.base.utils.FormatUtils

class LyTimerDown(var textView: TextView, millisInFuture:Long = 60000L, countDownInterval:Long=1000L) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onFinish() {
        textView.text = FormatUtils.getRequestString()
        textView.isEnabled = true
        textView.setTextColor(textView.context.resources.getColor(FormatUtils.getAttrId(textView.context,R.attr.ds_sdk_button_null_text_color)))
    }

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        textView.setTextColor(ContextCompat.getColor(textView.context, FormatUtils.getAttrId(textView.context,R.attr.ds_sdk_tips_text_color)))
        // Integer division truncates, so 59500 ms left shows as 59s.
        textView.text= StringBuilder().append(millisUntilFinished/1000).append("s")
    }
}
