package com.obrelin.payframework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.obrelin.payframework.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForeignPayDialogHelper extends Dialog {

    public ForeignPayDialogHelper(Context context) {
        super(context, R.style.foreign_pay_dialog_loading);
    }

    public ForeignPayDialogHelper(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One process-wide dialog plus the last activity passed in, so every caller shows and hides
     * the same spinner.
     */
    private static Activity context = null;
    private static ForeignPayProgressDialog dialog = null;

    public static ForeignPayProgressDialog createDialog(Context context) {
        ForeignPayProgressDialog dialog = new ForeignPayProgressDialog(context);
        Window win = dialog.getWindow();
        win.getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public static void startProgressDialog(Activity activity) {
        if (activity == null) return;

        context = activity;

        try {

            String name = Thread.currentThread().getName();
            // The UI thread is recognised by its name; any other thread posts the work to the
            // activity.
            if ("main".equals(name)) {
                // An existing dialog is reused even when a different activity is passed, so it
                // stays tied to the context that created it.
                if (dialog == null) {
                    dialog = createDialog(context);
                }
                dialog.show();
            } else {
                activity.runOnUiThread(() -> {
                    if (dialog == null) {
                        dialog = createDialog(context);
                    }
                    dialog.show();
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stopProgressDialog() {
        if (dialog != null && context != null) {
            String name = Thread.currentThread().getName();
            if ("main".equals(name)) {
                dialog.dismiss();
                dialog = null;
            } else {
                context.runOnUiThread(() -> {
                    // Checked again because another stop may have cleared the dialog before this
                    // runs.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                });

            }
        }
    }

    /**
     * 设置Dialog展示后多久关闭
     *
     * @param autoTime 毫秒
     */
    public void setCloseTime(int autoTime) {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Dismisses the shared static dialog without clearing the field, so a later start
                // shows the same instance again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                t.cancel();
            }
        }, autoTime);
    }
}
