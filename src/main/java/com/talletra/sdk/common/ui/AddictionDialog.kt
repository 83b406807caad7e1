/*
 * Shows the dialog_addiction layout on top of BaseDialog, with a close image that dismisses it.
 * BaseDialog turns off back-key and outside-touch cancelling, so this image is the dialog's own
 * way to close.
 */
package com.talletra.sdk.common.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.talletra.sdk.common.R

class AddictionDialog : BaseDialog() {

    override fun layoutId() = R.layout.dialog_addiction

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun bindButtons() {
        val close = contentView?.findViewById<ImageView>(R.id.close)
        close?.setOnClickListener { onCloseClick(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
    }
}
