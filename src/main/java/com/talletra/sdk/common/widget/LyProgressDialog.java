/*
 * Shows a loading dialog, themed with dialogStyle, with a spinning image and an optional
 * description. onCreate inflates ilong_progress, writes desc into tv_loading_desc when one was
 * given, and starts the loading animation on iv_loading with a linear interpolator and a 1000 ms
 * duration so it turns at a constant speed.
 */
package com.talletra.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.sdk.common.R;

public class LyProgressDialog extends Dialog {
    private final Context context;
    /**
     * When null, onCreate leaves the description text from the layout unchanged.
     */
    private             String            desc    = null;
    
    public LyProgressDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
    }
    
    public LyProgressDialog(Context context, String desc) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.desc = desc;
    }
    
    /**
     * Posts dismiss after delay milliseconds on a Handler bound to the calling thread's Looper, so
     * it must be called from a thread that has one.
     */
    public void autoClose(long delay) {
        new Handler().postDelayed(this::dismiss, delay);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilong_progress);
        if (desc != null) {
            TextView tvLoadingDesc = ((TextView) this.findViewById(R.id.tv_loading_desc));
            tvLoadingDesc.setText(desc);
        }
        ImageView loadingView = this.findViewById(R.id.iv_loading);
        TextView  tvLoadDesc  = this.findViewById(R.id.tv_loading_desc);
        Animation                 animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        //使用ImageView的startAnimation方法执行动画
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        loadingView.startAnimation(animation);
    }
}
