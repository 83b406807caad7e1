/*
 * Shows the dialog_pay_cancel layout. Cancel runs cancelPayDialogCallback and then dismisses; Sure
 * only dismisses. onStart dims what lies behind the dialog and then sizes it by orientation.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class CancelPayDialog : BaseDialog() {

    /**
     * No setter exists here, so callers assign it directly. It must be set before Cancel is
     * tapped, or the access throws.
     */
    lateinit var cancelPayDialogCallback: () -> Unit

    override fun layoutId() = R.layout.dialog_pay_cancel

    private fun onCancelClick(view: View) {
        // Runs the callback before dismissing, the reverse of AccountDialog's Sure.
        cancelPayDialogCallback.invoke()
        dialog!!.dismiss()
    }

    private fun onSureClick(view: View) {
        dialog!!.dismiss()
    }

    private fun bindButtons() {
        val cancelView = contentView?.findViewById<TextView>(R.id.cancel)
        val sureView = contentView?.findViewById<TextView>(R.id.sure)
        cancelView?.setOnClickListener { onCancelClick(it) }
        sureView?.setOnClickListener { onSureClick(it) }
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are read, changed and written back, because assigning them to the
        // window is what applies the 0.5 dim.
        var params = dialog!!.window?.attributes
        params!!.dimAmount = 0.5f
        dialog!!.window?.attributes = params
        val activity = activity ?: return
        val configuration = activity.resources.configuration
        val ori = configuration.orientation
        val dialog = dialog
        if (dialog != null) {
            val displaymetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
            // Same sizes as AccountDialog: 330 by 220 dp in landscape, 300 by 200 dp otherwise,
            // replacing BaseDialog's 470 by 320.
            when (ori) {
                Configuration.ORIENTATION_LANDSCAPE -> dialog.window?.setLayout(
                    Utils.dip2px(activity, 330f),
                    Utils.dip2px(activity, 220f)
                )
                else -> dialog.window?.setLayout(
                    Utils.dip2px(activity, 300f),
                    Utils.dip2px(activity, 200f)
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
    }
}
