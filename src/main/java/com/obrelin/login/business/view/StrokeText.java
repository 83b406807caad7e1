/*
 * Draws an outline around the text by keeping a second TextView that is never added to the view
 * hierarchy and is built from the same attributes. Text is copied into it during measurement.
 * Measure, layout, layout params and drawing are forwarded to it so that both views render in the
 * same box, and this view paints its own text last, on top.
 */
package com.obrelin.login.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带描边的文字：在自身文字下方绘制一个黑色描边的同内容TextView
 */
public class StrokeText extends AppCompatTextView {
    private TextView innerTextView = null;

    public StrokeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built with the same attrs, so text size, typeface and padding from XML match; the colour
        // is overridden afterwards.
        innerTextView = new TextView(context, attrs, defStyleAttr);
        initInnerText();
    }


    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerTextView = new TextView(context, attrs);
        initInnerText();
    }

    public StrokeText(Context context) {
        super(context);
        innerTextView = new TextView(context);
        initInnerText();
    }

    public void initInnerText() {
        TextPaint tp = innerTextView.getPaint();
        tp.setStrokeWidth(6);
        tp.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(Color.BLACK);
        // Gravity is copied only once, here; later setGravity calls on this view are not forwarded
        // to the inner view.
        innerTextView.setGravity(this.getGravity());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the black 6-pixel stroke is painted first and the normal fill drawn over
        // it, so only the outer edge of the stroke stays visible.
        innerTextView.draw(canvas);
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        innerTextView.layout(left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = innerTextView.getText();
        // The inner view learns the text only here, so a text change reaches it on the next
        // measure pass; postInvalidate then redraws with the new outline.
        if (text == null || !text.equals(this.getText())) {
            innerTextView.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerTextView.setLayoutParams(params);
    }

}
