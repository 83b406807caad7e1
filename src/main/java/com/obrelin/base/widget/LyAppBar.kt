/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and styling its title
 * and its back and close icons from XML attributes. The constructor first copies every attribute
 * into fields and recycles the typed array. Only then does it push those values into the child
 * views it looks up and keeps. After construction, callers change the bar through the setters,
 * which work on those stored child references.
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

class LyAppBar @JvmOverloads constructor(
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
        // With attachToRoot true, the layout's children are added to this bar and the returned
        // view is the bar itself, so the lookups below search those children.
        val mView = LayoutInflater.from(context)
            .inflate(R.layout.ds_sdk_base_appbar, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.LyAppBar).apply {
            leftIconVisible = getBoolean(R.styleable.LyAppBar_leftIconVisible, true)
            rightIconVisible = getBoolean(R.styleable.LyAppBar_rightIconVisible, true)
            // A missing title and an empty title both become an empty string, so the lateinit
            // field is always assigned before use.
            title = getString(R.styleable.LyAppBar_title)?.takeIf { it.isNotEmpty() } ?: ""
            titleColor = getColor(R.styleable.LyAppBar_titleColor, -1)
            // getDimension returns pixels, and so does the ds_sp_15 fallback, which is why the
            // size is applied with COMPLEX_UNIT_PX and not as sp.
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
                // A hidden icon is made INVISIBLE, not GONE, so it keeps its space in the layout.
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

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE, and assigns it only
     * when it differs from the current value.
     */
    fun setBackVisible(visible: Int) {
        backView?.apply {
            if (visibility != visible) {
                visibility = visible
            }
        }
    }
    fun setCloseVisible(visible: Int) {
        closeView?.apply {
            if (visibility != visible) {
                visibility = visible
            }
        }
    }
}
