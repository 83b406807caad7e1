/*
 * Draws an optional bitmap in a square view and shifts, rotates or fades it according to an
 * integer status. Status 0 shows it whole, 1 and 3 push it half a width left, 2 and 4 push it half
 * a width right and turn it 180°, and 3 and 4 also draw it faint. Setting status clears the
 * dragging flag and redraws. updateDrag records the position that flips the view in status 0.
 * While dragging in status 0 it runs a one-second animator that redraws on every frame, and it
 * never starts a second animator while one is running.
 */
package com.obrelin.model.center.widget.floatview

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

import com.obrelin.base.utils.FormatUtils

@SuppressLint("ViewConstructor")
class FloatStatusView(context: Context, var mBitmap: Bitmap?): View(context, null)  {
    /**
     * Pixel size from FormatUtils; onMeasure makes the view twice this value on each side.
     */
    private val radius = FormatUtils.dip2px(context, 25F)
    private val paint = Paint().apply {
        isAntiAlias = true
        textSize = FormatUtils.px2sp(context, 10F).toFloat()
        style = Paint.Style.FILL
    }
    private var dragging = false
    private var lastOffset = 0f
    private val interpolator = LinearInterpolator()
    var status: Int = 0
        set(value) {
            field = value
            dragging = false
            invalidate()
        }
    private var dragAnimator: ValueAnimator? = null
    private var lastStatus = status
    /**
     * Read only in status 0, where the value 1 turns the whole bitmap 180° about the view centre.
     */
    var changePosition = 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // The paint is shared between draws, so its alpha is reset here; otherwise the 100 set by
        // statuses 3 and 4 would carry over into later status 0 draws.
        paint.alpha = 255
        when (status) {
            // fully shown
            0 -> {
                if (lastStatus != 0) {
                    canvas.restore()
                }
                if (changePosition == 1) {
                    canvas.rotate(180F, (width / 2).toFloat(), (height / 2).toFloat())
                }
            }
            // half hidden at the left edge
            1 -> {
                // The bitmap is drawn at the origin, so shifting by half the width puts its left
                // half outside the view and leaves only the right half visible.
                canvas.translate(-width * 0.5f, 0f)
            }
            // half hidden at the right edge
            2 -> {
                canvas.translate(width * 0.5f, 0f)
                // The rotation is about the view centre after the shift, which flips the visible
                // half so it faces away from the right edge.
                canvas.rotate(180F, (width / 2).toFloat(), (height / 2).toFloat())
            }
            // half hidden at the left edge, faded
            3 -> {
                canvas.translate(-width * 0.5f, 0f)
                paint.alpha = 100
            }
            // half hidden at the right edge, faded
            4 -> {
                canvas.translate(width * 0.5f, 0f)
                canvas.rotate(180F, (width / 2).toFloat(), (height / 2).toFloat())
                paint.alpha = 100
            }
        }
        canvas.save()
        canvas.restore()
        mBitmap?.apply {
            canvas.drawBitmap(this, 0f, 0f, paint)
        }
        // Remembered so the next status 0 draw can tell whether the previous frame was in another
        // status.
        lastStatus = status
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's measure specs are ignored, so the view is always a (radius * 2) square.
        setMeasuredDimension(radius * 2, radius * 2)
    }

    fun updateDrag(dragging: Boolean, offset: Float, position: Int) {
        changePosition = position
        this@FloatStatusView.dragging = dragging
        if (offset > 0 && offset != lastOffset) {
            lastOffset = 0F
        }
        // The animation runs only while dragging in the fully shown state.
        if (dragging && status == 0) {
            val animator = dragAnimator
            if (animator != null && animator.isRunning) {
                return
            }
            // Runs linearly through 0, 6, 12 and back to 0 over 1000 ms; each update only calls
            // invalidate.
            dragAnimator = ValueAnimator.ofFloat(0F, 6F, 12F, 0f)
            dragAnimator?.apply {
                this.interpolator = this@FloatStatusView.interpolator
                addUpdateListener {
                    invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator) {
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // When the animation ends, the dragging flag is cleared.
                        this@FloatStatusView.dragging = false
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationStart(p0: Animator) {
                    }
                })
                duration = 1000
                start()
            }
        }
    }

    companion object
}
