/*
 * Counts down on a TextView, showing the whole seconds left, and disables both it and a second
 * view for as long as the timer runs. On finish it restores the request text, colour and enabled
 * state of the TextView. The defaults are 60 seconds ticking each second, and the countdown begins
 * only once start() is called.
 */
package com.obrelin.base.widget

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obrelin.base.baselibrary.R
import com.obrelin.base.utils.FormatUtils

class LyViewTimerDown(var textView: TextView,var view:View, millisInFuture:Long = 60000L, countDownInterval:Long=1000L) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onFinish() {
        textView.text = FormatUtils.getRequestString()
        textView.isEnabled = true
        // The second view is disabled on every tick and re-enabled only here, so it stays locked
        // until the countdown ends.
        view.isEnabled=true
        textView.setTextColor(textView.context.resources.getColor(FormatUtils.getAttrId(textView.context,R.attr.ds_sdk_button_null_text_color)))
    }

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        view.isEnabled=false
        textView.setTextColor(ContextCompat.getColor(textView.context, FormatUtils.getAttrId(textView.context,R.attr.ds_sdk_tips_text_color)))
        textView.text= StringBuilder().append(millisUntilFinished/1000).append("s")
    }
}
