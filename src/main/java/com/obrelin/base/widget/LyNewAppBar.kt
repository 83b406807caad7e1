/*
 * Builds the same kind of title bar as LyAppBar but inflates the ds_sdk_base_new_appbar layout
 * into itself. It still reads the LyAppBar styleable, so both bars accept the same XML attributes
 * and defaults. Attributes are copied into fields and the typed array is recycled before the
 * title, back and close views are looked up and styled. The public setters then change click
 * listeners, title text and icon visibility on those stored views.
 */
package com.obrelin.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obrelin.base.baselibrary.R
import kotlin.properties.Delegates

class LyNewAppBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var backView: ImageView? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var leftIconVisible: Boolean by Delegates.notNull()
    private var rightIconVisible: Boolean by Delegates.notNull()
    private var titleColor: Int by Delegates.notNull()
    private var titleSize: Float by Delegates.notNull()
    private lateinit var title: String

    init {
        val mView = LayoutInflater.from(context)
                .inflate(R.layout.ds_sdk_base_new_appbar, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.LyAppBar).apply {
            leftIconVisible = getBoolean(R.styleable.LyAppBar_leftIconVisible, true)
            rightIconVisible = getBoolean(R.styleable.LyAppBar_rightIconVisible, true)
            // A title that is absent or empty ends up as an empty string.
            title = getString(R.styleable.LyAppBar_title)?.takeIf { it.isNotEmpty() } ?: ""
            titleColor = getColor(R.styleable.LyAppBar_titleColor, -1)
            // The size comes back in pixels, both from the attribute and from the fallback
            // dimension, so it is later applied as COMPLEX_UNIT_PX.
            titleSize = getDimension(
                    R.styleable.LyAppBar_titleSize,
                    context.resources.getDimension(R.dimen.ds_sp_15)
            )
            recycle()
        }
        with(mView) {
            titleView = findViewById<TextView>(R.id.title).apply {
                text = (title)
                setTextColor(titleColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            }
            backView = findViewById<ImageView>(R.id.back).apply {
                // INVISIBLE keeps a hidden icon's space in the layout instead of collapsing it.
                if (leftIconVisible){
                    visibility= View.VISIBLE
                }else{
                    visibility= View.INVISIBLE
                }
            }
            closeView = findViewById<ImageView>(R.id.close).apply {
                if (rightIconVisible){
                    visibility= View.VISIBLE
                }else{
                    visibility= View.INVISIBLE
                }
            }
        }
    }

    fun setBackClick(onClickListener: OnClickListener) {
        backView?.setOnClickListener(onClickListener)
    }

    fun setCloseClick(onClickListener: OnClickListener) {
        closeView?.setOnClickListener(onClickListener)
    }

    fun setTitle(string: String) {
        titleView?.text = string
    }

    fun setBackVisible(visible: Int) {
        backView?.apply {
            if (visibility != visible) {
                visibility = visible
            }
        }
    }

    /**
     * Only writes the visibility when the new constant differs from the current one.
     */
    fun setCloseVisible(visible: Int) {
        closeView?.apply {
            if (visibility != visible) {
                visibility = visible
            }
        }
    }
}
