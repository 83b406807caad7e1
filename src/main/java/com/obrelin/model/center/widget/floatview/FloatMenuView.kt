/*
 * Draws a horizontal strip of menu cells over a display-sized backdrop and reports which cell a
 * press lands in; each cell shows an icon above its title, on a circle or a rectangle. The Builder
 * creates the view with a status and an item list. onMeasure sizes the view from the item count,
 * and onDraw paints only when status is 3 or 4. drawItems rebuilds itemRects on every pass, so
 * onTouchEvent hit-tests against the last drawn layout. A press outside every cell, or any press
 * while no listener is set, fades the view out and removes it from its parent.
 */
package com.obrelin.model.center.widget.floatview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.obrelin.base.utils.FormatUtils

class FloatMenuView(baseContext: Context, status: Int) : View(baseContext) {
    private var onMenuClickListener: OnMenuClickListener? = null
    private var animator: ObjectAnimator? = null
    private var backgroundColor = 0
    private var circleColor = 0
    private var leftOffset = 0
    /**
     * The default of 4 is always replaced in init by the constructor argument; status 3 also sets
     * leftOffset to 0.
     */
    private var status = 4
    private val paint = Paint()
    private var useCircle = true
    private var offsetY = 0f
    private var itemList: List<FloatItem> = ArrayList()
    /**
     * Filled only by drawItems, so before the first draw it is empty and any press just dismisses
     * the view.
     */
    private val itemRects = ArrayList<RectF>()
    /**
     * Covers the whole display in pixels, not the measured size, so the backdrop fills whatever
     * area the view is given.
     */
    private val bounds: RectF

    /**
     * Width and height are both 50dp, which lets the circle of radius itemWidth / 2 fit the cell
     * exactly.
     */
    private val itemWidth: Int = FormatUtils.dip2px(context, 50.0f)
    private val itemHeight: Int = FormatUtils.dip2px(context, 50.0f)

    private val gap: Int = FormatUtils.dip2px(context, 4.0f)
    private val textSizePx: Int = FormatUtils.sp2px(context, 12.0f)

    init {
        val widthPixels = resources.displayMetrics.widthPixels
        val heightPixels = resources.displayMetrics.heightPixels
        bounds = RectF(0.0f, 0.0f, widthPixels.toFloat(), heightPixels.toFloat())
        this.status = status
        setup()
    }

    private fun setup() {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textSize = FormatUtils.sp2px(getContext(), 12.0f).toFloat()
        offsetY = 0.0f
        // With 20, the cells start 20px in; onMeasure always adds 20, so under status 3 the spare
        // 20px sits on the right instead.
        leftOffset = if (status == 3) 0 else 20
    }

    private fun removeSelf() {
        (parent as ViewGroup).removeView(this)
    }

    fun refresh() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (status == 3 || status == 4) {
            drawBackground(canvas)
            drawItems(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size from super is overwritten. At density 3, itemWidth is 150, so three items give
        // a view 470px wide and 150px tall.
        setMeasuredDimension(itemWidth * itemList.size + 20, itemHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val size = itemRects.size
            for (i in 0 until size) {
                if (onMenuClickListener != null) {
                    // Edges are inclusive, so a point on the border shared by two cells goes to
                    // the lower index, because the loop returns on its first match.
                    if (isInside(PointF(event.x, event.y), itemRects[i])) {
                        // The index is valid only while itemList is unchanged since the last draw,
                        // since itemRects was built from it.
                        onMenuClickListener?.onMenuClick(i, itemList[i].title)
                        return true
                    }
                }
            }
            dismiss()
        }
        // After a dismissing DOWN this returns false, so the rest of that gesture is not delivered
        // to this view.
        return false
    }

    private fun drawBackground(canvas: Canvas) {
        paint.color = backgroundColor
        canvas.drawRect(bounds, paint)
    }

    private fun drawItem(canvas: Canvas, position: Int) {
        val item = itemList[position]
        val title = item.title
        val icon = item.icon
        // With leftOffset 20, itemWidth 150 and position 1, centerX is 20 + 75 + 150 = 245.
        val centerX = (leftOffset + itemWidth / 2 + itemWidth * position).toFloat()
        val centerY = offsetY + itemHeight / 2
        val iconSize = itemHeight * 0.4f
        // A new bitmap at 40% of the cell height is made on every draw, for example 60px for a
        // 150px cell.
        val scaledIcon = Bitmap.createScaledBitmap(icon, iconSize.toInt(), iconSize.toInt(), true)
        val half = 2f
        val halfIcon = iconSize / half
        val titleHeight = textHeight(title, paint)
        // Space left above the icon so that icon, gap and title sit centered in the cell
        val padding = (itemHeight - iconSize - titleHeight - gap) / half
        // For example, with itemHeight 150, icon 60, title 30 and gap 12, padding is 24, so the
        // icon starts 24px below the cell top.
        val iconTop = centerY - itemHeight / 2 + padding
        // -1 is opaque white, so the bitmap is drawn at full alpha.
        this.paint.color = -1
        val rectF = RectF(centerX - halfIcon, iconTop, centerX + halfIcon, iconSize + iconTop)
        canvas.drawBitmap(scaledIcon, null as Rect?, rectF, this.paint)
        this.paint.color = -1
        this.paint.textSize = this.textSizePx.toFloat()
        // The text is centred horizontally by subtracting half its measured width; its baseline
        // sits half a text height below the icon's bottom edge.
        canvas.drawText(
            title,
            centerX - measureTextWidth(title, this.paint) / half,
            centerY + halfIcon + textHeight(title, this.paint) / half,
            this.paint
        )
    }

    private fun drawItems(canvas: Canvas) {
        // Cleared on every draw so the hit areas match exactly what is on screen.
        itemRects.clear()
        val size = itemList.size
        for (i in 0 until size) {
            canvas.save()
            paint.color = circleColor
            if (useCircle) {
                val i2 = itemWidth / 2
                canvas.drawCircle(
                    (leftOffset + (i * itemWidth) + i2).toFloat(),
                    offsetY + (itemHeight / 2),
                    i2.toFloat(),
                    paint
                )
            } else {
                // Colour 0 is fully transparent, so in rectangle mode the cell background is left
                // unfilled.
                paint.color = 0
                val f = (leftOffset + (i * itemWidth)).toFloat()
                val f2 = offsetY
                val f3 = (leftOffset + (i * itemWidth) + itemWidth).toFloat()
                val f4 = offsetY + itemHeight
                canvas.drawRect(f, f2, f3, f4, this.paint)
            }
            // The hit area is the whole square cell, so a press in the corners outside the circle
            // still counts as a click.
            itemRects.add(
                RectF(
                    (leftOffset + (i * itemWidth)).toFloat(),
                    offsetY,
                    (leftOffset + (i * itemWidth) + itemWidth).toFloat(),
                    offsetY + itemHeight
                )
            )
            paint.color = 0
            drawItem(canvas, i)
            canvas.restore()
        }
    }

    /**
     * The 50ms fade is created once and removes the view when it ends; later calls restart it only
     * if it is not already running.
     */
    fun dismiss() {
        val objectAnimator = animator
        if (objectAnimator == null) {
            val ofFloat = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f)
            ofFloat.duration = 50
            ofFloat.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    removeSelf()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            animator = ofFloat
            ofFloat.start()
        } else if (!objectAnimator.isRunning) {
            objectAnimator.start()
        }
    }

    fun setItemList(itemList: List<FloatItem>) {
        this.itemList = itemList
    }

    fun setOnMenuClickListener(onMenuClickListener: OnMenuClickListener?) {
        this.onMenuClickListener = onMenuClickListener
    }

    interface OnMenuClickListener {
        fun onMenuClick(position: Int, title: String?)
    }

    class Builder(private val context: Context) {
        private var floatItems: List<FloatItem> = ArrayList()
        /**
         * Defaults to 3, unlike the view's own field, so a view built without setStatus draws with
         * leftOffset 0.
         */
        private var status = 3

        fun build(): FloatMenuView {
            val menuView = FloatMenuView(context, status)
            menuView.setItemList(floatItems)
            // This only invalidates; the new item count takes effect in onMeasure at the next
            // layout pass.
            menuView.refresh()
            return menuView
        }

        fun setStatus(status: Int): Builder {
            this.status = status
            return this
        }

        fun setFloatItems(floatItems: List<FloatItem>): Builder {
            this.floatItems = floatItems
            return this
        }
    }

    private fun measureTextWidth(text: String, textPaint: Paint): Float {
        return textPaint.measureText(text)
    }

    private fun isInside(point: PointF, targetRect: RectF): Boolean {
        return point.x >= targetRect.left && point.x <= targetRect.right && point.y >= targetRect.top && point.y <= targetRect.bottom
    }

    /**
     * The height comes from the actual glyph bounds of this title, so it varies with its letters;
     * a 33px bound returns 30.
     */
    private fun textHeight(text: String, textPaint: Paint): Float {
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)
        return rect.height() / 1.1f
    }

}
