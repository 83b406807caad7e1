/*
 * Shows the payment-failure prompt and reports the user's choice. Closing reports a failure and
 * cancelling reports a cancel, both through LoginCore's internal callback, while paying again
 * dismisses the dialog and hands control to lyResetPayback. Button listeners are attached in
 * onViewCreated, once the layout exists, and onStart sizes the window by orientation.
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

class PayFailDialog : BaseDialog() {

    // Invoked when the user chooses to pay again
    lateinit var lyResetPayback : (() -> Unit)

    override fun layoutId(): Int = R.layout.dialog_pay_fail

    private fun initViews() {
        val root = contentView
        val close = root?.findViewById<ImageView>(R.id.close)
        val cancel = root?.findViewById<TextView>(R.id.cancel)
        val pay = root?.findViewById<TextView>(R.id.pay)
        close?.setOnClickListener(this::onCloseClick)
        cancel?.setOnClickListener(this::onCancelClick)
        pay?.setOnClickListener(this::onPayClick)
    }

    private fun onCancelClick(view: View) {
        LoginCore.instance.internalCallback?.payCancel()
        dismiss()
    }

    /**
     * Unlike cancel and close, this reports nothing to the internal callback. The outcome is left
     * to lyResetPayback, which runs only after the dialog is dismissed.
     */
    private fun onPayClick(view: View) {
        dismiss()
        lyResetPayback()
    }

    private fun onCloseClick(view: View) {
        LoginCore.instance.internalCallback?.payFail(null, "")
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            val config = it.resources.configuration
            val ori = config.orientation
            dialog?.let { dialog ->
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm);
                // Every orientation other than landscape, including undefined, gets the 300 by 220
                // size; landscape gets 330 by 240. Both are passed through Utils.dip2px.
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
