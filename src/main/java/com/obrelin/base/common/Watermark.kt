/*
 * Draws a repeating, rotated text watermark over an activity by adding a full-size view, backed by
 * WatermarkDrawable, to the content container. The shared instance is configured through chained
 * setters and then shown. It tracks one overlay view, which show replaces and clear removes.
 */
package com.obrelin.base.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.widget.WatermarkDrawable
import kotlin.jvm.JvmStatic

class Watermark {
    /**
     * The overlay currently attached, or null.
     */
    private var view: View? = null
    private var mText = ""
    private var mTextColor = Color.GRAY
    private var mTextSize = 18f
    private var mRotation = -25f
    private var lineDigital = 10
    private var rowDigital = 2

    fun show(activity: Activity) {
        // Removes the previous overlay first, so repeated calls do not stack views.
        clear(activity)
        if (mText.isBlank()) {
            // The fallback is stored in mText, so later calls keep this id even if userInfo
            // changes, until setText replaces it.
            mText = BaseConstance.userInfo?.id ?: ""
        }
        val text = mText
        if (text.isBlank()) {
            // With no text, nothing is drawn.
            return
        }
        val drawable = WatermarkDrawable(
            mText = text,
            mTextColor = mTextColor,
            mTextSize = mTextSize,
            mRotation = mRotation,
            digital = lineDigital,
            row = rowDigital
        )

        val container =
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)

        View(activity).apply {
            // -1 is MATCH_PARENT, so the view covers the whole content area. It is added last, so
            // it draws above the existing children.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            background = drawable
            view = this
            container.addView(this)
        }
    }

    fun clear(activity: Activity) {
        // Must be given the activity the overlay was added to. With another activity, removeView
        // finds nothing, but view is still reset to null.
        view?.let {
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
                .removeView(it)
            view = null
        }
    }

    fun setLineDigital(digital: Int): Watermark {
        this.lineDigital = digital
        return this
    }

    fun setROWDigital(digital: Int): Watermark {
        this.rowDigital = digital
        return this
    }

    fun setRotation(rotation: Float): Watermark {
        this.mRotation = rotation
        return this
    }

    fun setText(text: String): Watermark {
        this.mText = text
        return this
    }

    fun setTextColor(textColor: Int): Watermark {
        this.mTextColor = textColor
        return this
    }

    fun setTextSize(textSize: Float): Watermark {
        this.mTextSize = textSize
        return this
    }


    companion object {
        @JvmStatic
        @get:JvmName("instance")
        val instance: Watermark by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Watermark()
        }

        @JvmStatic
        fun getInstance() = instance
    }


}
