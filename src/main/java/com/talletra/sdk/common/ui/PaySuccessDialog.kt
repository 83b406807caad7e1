/*
 * Shows the payment-success prompt. The close icon and the confirm button both report paySuccess
 * with an empty string through LoginCore's internal callback and then dismiss, so the outcome is
 * the same whichever is tapped. Listeners are attached in onViewCreated, and onStart fixes the
 * window size by orientation.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils

class PaySuccessDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_pay_success

    private fun onCloseClick(view: View) {
        // If no internal callback is registered, nothing is reported, but the dialog still
        // dismisses.
        LoginCore.instance.internalCallback?.paySuccess("")
        dismiss()
    }

    private fun onSureClick(view: View) {
        LoginCore.instance.internalCallback?.paySuccess("")
        dismiss()
    }

    private fun initViews() {
        val root = contentView
        val close = root?.findViewById<ImageView>(R.id.close)
        val sure = root?.findViewById<TextView>(R.id.sure)
        close?.setOnClickListener(this::onCloseClick)
        sure?.setOnClickListener(this::onSureClick)
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            val config = it.resources.configuration
            val ori = config.orientation
            dialog?.let { dialog ->
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm);
                // Uses the same sizing as the failure dialog: 300 by 220 unless the orientation is
                // landscape, then 330 by 240, both passed through Utils.dip2px.
                if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                    dialog.window?.setLayout(Utils.dip2px(it, 300f), Utils.dip2px(it, 220f))
                } else {
                    dialog.window?.setLayout(Utils.dip2px(it, 330f), Utils.dip2px(it, 240f))
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
