/*
 * Loading dialog with a spinning image and a caption read from language config, falling back to a
 * string resource. onCreate inflates the layout and finds the image. show() does nothing if the
 * dialog is already visible; otherwise it refreshes the caption and starts a cached endless
 * rotation. dismiss() stops that rotation before closing, and autoClose schedules a later dismiss.
 */
package com.obrelin.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrelin.base.baselibrary.R;
import com.obrelin.base.common.BaseFunExKt;

/**
 * Description    : SDK通用Dialog
 */

public class LyProgressDialog extends Dialog {
    private ImageView  ivLoading;
    private Animation animation;

    public LyProgressDialog(Context context) {
        super(context, R.style.LY_SDK_Dialog_Theme);
    }

    public void autoClose(long autoClooseTime) {
        // new Handler() binds to the calling thread's Looper, so autoClose needs a thread that has
        // one. The dismiss then runs on that thread after autoClooseTime ms, whether or not the
        // dialog is still showing.
        Handler handler = new Handler();
        handler.postDelayed(() ->
            LyProgressDialog.this.dismiss(), autoClooseTime);
    }

    @Override
    public void dismiss() {
        if (ivLoading != null) {
            ivLoading.clearAnimation();
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_sdk_layout_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        String loadingText = BaseFunExKt.getLanguageConfigInfo("SDK_LOADING_TEXT");
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = getContext().getString(R.string.ds_sdk_text_loading);
        }

        TextView tv = (TextView) findViewById(R.id.tv_loading_desc);
        tv.setVisibility(View.VISIBLE);
        tv.setText(loadingText);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }

        super.show();

        // ivLoading is only set in onCreate. The caption is read again on every show, so a changed
        // language config takes effect on the next show.
        if (ivLoading != null) {
            String loadingText = BaseFunExKt.getLanguageConfigInfo("SDK_LOADING_TEXT");
            if (TextUtils.isEmpty(loadingText)) {
                loadingText = getContext().getString(R.string.ds_sdk_text_loading);
            }

            TextView tv = (TextView) findViewById(R.id.tv_loading_desc);
            tv.setVisibility(View.VISIBLE);
            tv.setText(loadingText);
            ivLoading.startAnimation(getAnim());
        }
    }

    private Animation getAnim() {
        // Built once and reused: one full 0–360° turn about the image centre every 1500 ms, linear
        // so the speed is even, repeating until dismiss clears it.
        if (animation == null) {
            animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
        }

        return animation;
    }
}
