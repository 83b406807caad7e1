/*
 * Gives the dialogs a common frame: subclasses name a layout through layoutId, and the base
 * localises the Activity from LoginCore's language, inflates the layout into contentView, sizes
 * landscape windows and blocks cancelling. Calls follow the platform order onCreate, onCreateView,
 * onViewCreated, onStart. Subclasses can therefore look up views once super.onViewCreated returns,
 * and their own onStart runs after the base sizing and may replace it.
 */
package com.talletra.sdk.common.ui

import android.app.DialogFragment
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.languageSelect
import com.talletra.sdk.common.utils.setLanguage
import com.talletra.sdk.common.utils.Utils

abstract class BaseDialog : DialogFragment() {

    var contentView: View? = null

    /**
     * When false, onStart leaves the window size untouched even in landscape.
     */
    var landscapeSizing = true

    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        setLanguage(activity,
            languageSelect(
                LoginCore.instance.language
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the inflater is null. layoutId() is called here, before onViewCreated, so any
        // side effect it has is done before subclasses bind views.
        contentView = inflater!!.inflate(layoutId(), container)!!
        val window = dialog.window
        // With a transparent window background, only the inflated layout draws its own edges.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return contentView
    }

    override fun onStart() {
        super.onStart()
        val activity = activity
        if (activity != null) {
            val configuration = activity.resources.configuration
            val ori = configuration.orientation
            // Only landscape is sized here, to 470 by 320 dp; portrait keeps the platform default
            // unless a subclass sets a size.
            if (ori == Configuration.ORIENTATION_LANDSCAPE && landscapeSizing) {
                val dialog = dialog
                if (dialog != null) {
                    val displaymetrics = DisplayMetrics()
                    this.activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
                    val window = dialog.window
                    window?.setLayout(Utils.dip2px(activity, 470f), Utils.dip2px(activity, 320f))
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Returning true for the back key consumes it, so back never closes the dialog. Every
        // other key returns false and is passed on.
        dialog.setOnKeyListener { di, i, event -> i == KeyEvent.KEYCODE_BACK }
    }
}
