/*
 * A loading dialog that inflates its layout and spins the iv_loading image when it is created. The
 * animation resource is loaded with the constructor's context and forced to a linear pace and a
 * one-second cycle; autoClose schedules dismiss after a delay.
 */
package com.obrelin.payframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obrelin.payframework.R;

public class ForeignPayProgressDialog extends Dialog {

    private final Context context;
    private String desc = null;

    public ForeignPayProgressDialog(Context context) {
        super(context, R.style.foreign_pay_dialogStyle);
        this.context = context;
    }

    public ForeignPayProgressDialog(Context context, String desc) {
        super(context, R.style.foreign_pay_dialogStyle);
        this.context = context;
        this.desc = desc;
    }

    /**
     * 多久后关闭窗口
     *
     * @param time 毫秒
     */

    public void autoClose(long time) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(this::dismiss, time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.foreign_pay_ilong_progress);

        ImageView loadingImageView = findViewById(R.id.iv_loading);

        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                context, R.anim.foreign_pay_loading);

        // 使用ImageView显示动画
        loadingAnimation.setInterpolator(new LinearInterpolator());
        // Overrides the duration from the animation resource, so each cycle takes 1000 ms whatever
        // the resource specifies.
        loadingAnimation.setDuration(1000);
        loadingImageView.startAnimation(loadingAnimation);
    }
}
