/*
 * Tiles a text watermark in staggered rows across a canvas rotated by the given angle, filling the
 * drawable's bounds. Row spacing is a fraction of the bounds' diagonal, and each row's start is
 * shifted by whole text widths so that neighbouring rows don't line up.
 */
package com.obrelin.base.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class WatermarkDrawable constructor(
    private val mText: String,
    private val mTextColor: Int = -0x10000,
    private val mTextSize: Float = 15f,
    mRotation: Float,
    digital: Int,
    row: Int
) : Drawable() {
    private val mRotation: Float
    private val mPaint: Paint
    private val digital: Int
    private val row: Int
    override fun draw(canvas: Canvas) {
        val width: Int = bounds.right
        val height: Int = bounds.bottom
        val diagonal: Int = Math.sqrt((width * width + height * height).toDouble()).toInt() // 获取对角线的长度
        mPaint.color = mTextColor
        mPaint.textSize = mTextSize
        mPaint.isAntiAlias = true
        var index = 0 // 每行的初始偏离量，为了错开文字
        val padding_text: Float = mPaint.measureText(mText) // 文字间的间隔
        canvas.drawColor(Color.TRANSPARENT)
        canvas.save()
        canvas.rotate(mRotation) // 旋转画布，实现文字倾斜
        // 绘制水印
        var positionY: Int = diagonal / digital
        while (positionY <= diagonal) {
            var fromX: Float =
                -width + index++ % row * padding_text // -width：初始向左偏离量，index % row * padding_text：错开文字
            while (fromX < width) {
                canvas.drawText(mText, fromX, positionY.toFloat(), mPaint)
                fromX += row * padding_text // 每个水印文字之间间隔 row 个文字宽度
            }
            positionY += diagonal / digital // 行间距为对角线长度的 1/digital
        }
        // Undoes the rotation so that later drawing on this canvas is not tilted.
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        mPaint = Paint()
        this.digital = digital
        this.row = row
        this.mRotation = mRotation
    }
}
