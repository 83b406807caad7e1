/*
 * Shows the dialog_account_change layout with two buttons: Cancel only dismisses, while Sure
 * dismisses and then runs the callback given to setOnChangeAccount. Buttons are bound once
 * BaseDialog has inflated contentView, and onStart resizes the window by orientation.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class AccountDialog : BaseDialog() {

    /**
     * Must be set, through setOnChangeAccount or directly, before Sure is tapped; reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var lyChangeAccountDialogCallback: () -> Unit

    fun setOnChangeAccount(lyChangeAccountDialogCallback: () -> Unit) {
        this.lyChangeAccountDialogCallback = lyChangeAccountDialogCallback
    }

    override fun layoutId() = R.layout.dialog_account_change

    private fun onCancelClick(view: View) {
        dialog!!.dismiss()
    }

    fun onSureClick(view: View) {
        dialog!!.dismiss()
        lyChangeAccountDialogCallback.invoke()
    }

    /**
     * contentView is filled by BaseDialog.onCreateView. If it is null, or either id is missing
     * from the layout, that button is silently left without a listener.
     */
    fun bindButtons() {
        val cancelView = contentView?.findViewById<TextView>(R.id.cancel)
        val sureView = contentView?.findViewById<TextView>(R.id.sure)
        cancelView?.setOnClickListener { onCancelClick(it) }
        sureView?.setOnClickListener { onSureClick(it) }
    }

    /**
     * Replaces the size BaseDialog.onStart may have just set: 330 by 220 dp in landscape, 300 by
     * 200 dp in any other orientation. It does nothing while the fragment has no Activity.
     */
    override fun onStart() {
        super.onStart()
        val activity = activity ?: return
        val configuration = activity.resources.configuration
        val ori = configuration.orientation
        val dialog = dialog
        if (dialog != null) {
            val displaymetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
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
