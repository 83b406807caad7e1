/*
 * Shows a text passed in the arguments under the key CONTENT, with a close button that runs
 * lyDialogCallback and then dismisses. The text is read inside layoutId, which
 * BaseDialog.onCreateView calls before onViewCreated binds the views, so content is set by the
 * time it is displayed.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class HintDialog : BaseDialog() {

    private var content: String? = null

    /**
     * Must be set through setDialogCallback before Close is tapped; an unset value throws when
     * invoked.
     */
    lateinit var lyDialogCallback: () -> Unit

    fun setDialogCallback(lyDialogCallback: () -> Unit) {
        this.lyDialogCallback = lyDialogCallback
    }

    override fun layoutId(): Int {
        // With no arguments, or no CONTENT key, content stays null and is shown as empty text.
        val bundle = arguments
        if (bundle != null) {
            content = bundle.getString("CONTENT")
        }
        return R.layout.dialog_holiday
    }

    private fun onCloseClick(view: View) {
        lyDialogCallback.invoke()
        dismiss()
    }

    private fun bindViews() {
        val text = contentView?.findViewById<AppCompatTextView>(R.id.content)
        text?.text = content ?: ""

        val close = contentView?.findViewById<AppCompatTextView>(R.id.close)
        close?.setOnClickListener { onCloseClick(it) }
    }

    override fun onStart() {
        super.onStart()
        val activity = activity ?: return
        val configuration = activity.resources.configuration
        val ori = configuration.orientation
        val dialog = dialog
        if (dialog != null) {
            val displaymetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
            // Width depends on orientation, 330 dp in landscape and 300 dp otherwise; the height
            // is 240 dp in both.
            when (ori) {
                Configuration.ORIENTATION_LANDSCAPE -> dialog.window?.setLayout(
                    Utils.dip2px(
                        activity, 330f
                    ), Utils.dip2px(activity, 240f)
                )
                else -> dialog.window?.setLayout(
                    Utils.dip2px(
                        activity, 300f
                    ), Utils.dip2px(activity, 240f)
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }
}
