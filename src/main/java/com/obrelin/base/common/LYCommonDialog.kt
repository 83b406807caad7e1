/*
 * Two-button confirmation dialog. showDialog packs the texts into arguments and shows the dialog,
 * and onViewCreated fills the views from them and registers with DialogManager. Each button
 * dismisses the dialog first, then runs its listener, which is set on the returned instance.
 * onDestroy removes the dialog from DialogManager again.
 */
package com.obrelin.base.common

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.obrelin.base.baselibrary.R

class LYCommonDialog : DialogFragment() {

    private var leftListener: (() -> Unit)? = null

    private var rightListener: (() -> Unit)? = null

    companion object {
        fun showDialog(
            activity: Activity,
            content: String = "",
            leftString: String = "",
            rightString: String = ""
        ): LYCommonDialog {
            val dialog = LYCommonDialog()
            val bundle = bundleOf(
                "content" to content,
                "leftString" to leftString,
                "rightString" to rightString
            )
            dialog.arguments = bundle
            // Every instance is shown with this same tag.
            dialog.show(activity.fragmentManager, "javaClass")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LY_Common_Dialog)

        // Sets the theme on the host activity before the view inflates.
        activity.setTheme(BaseConstance.theme)
        // Back presses and outside taps do not close it, so the buttons are the user's only way
        // out.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ds_sdk_common_dialog, container, false)
    }

    override fun onDestroy() {
        DialogManager.instance.finishDialog(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DialogManager matches by class name, so this closes any other LYCommonDialog it still
        // tracks.
        DialogManager.instance.addDialog(this)
        arguments?.let {
            val contentString = it.getString("content", "")
            val leftString = it.getString("leftString", "")
            val rightString = it.getString("rightString", "")
            // Blank strings keep whatever text the layout defines.
            if (contentString.isNotBlank()) {
                view?.findViewById<TextView>(R.id.lyCommonDialog_contentTv)?.text = contentString
            }
            if (leftString.isNotBlank()) {
                view?.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv)?.text = leftString
            }
            if (rightString.isNotBlank()) {
                view?.findViewById<TextView>(R.id.lyCommonDialog_rightButtonTv)?.text = rightString
            }
        }
        view?.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv)?.setOnClickListener {
            dismiss()
            // The listener is read at click time, so one set after showDialog returns still runs.
            leftListener?.invoke()
        }
        view?.findViewById<TextView>(R.id.lyCommonDialog_rightButtonTv)?.setOnClickListener {
            dismiss()
            rightListener?.invoke()
        }
    }

    fun addLeftListener(listener: () -> Unit) {
        leftListener = listener
    }

    fun addRightListener(listener: () -> Unit) {
        rightListener = listener
    }
}
