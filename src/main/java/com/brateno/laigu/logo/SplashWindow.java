/*
 * Shows a full-screen splash layout over an activity in a PopupWindow and dismisses it after a
 * delay, three seconds by default. The window is held in one static field shared by every call, so
 * dismissSplash can end the current splash early from anywhere.
 */
package com.brateno.laigu.logo;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SplashWindow {
    /**
     * Only the latest splash is referenced. A second showSplash dismisses the earlier one before
     * replacing it.
     */
    public static PopupWindow popupWindow = null;
    /**
     * Does nothing when no splash is showing; the field is cleared only after a showing window is
     * dismissed.
     */
    public static void dismissSplash(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    public static void showSplash(Activity activity , int id) {
        showSplash(activity, id, 3000);
    }
    public static void showSplash(Activity activity , int id , int durationTime) {
        dismissSplash();
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        View view = LayoutInflater.from(activity).inflate(id, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(false);
        View showView = activity.getWindow().getDecorView();
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY, 0, 0);
        // new Handler() binds to the calling thread's Looper, so showSplash must run on a thread
        // that has one, and the dismissal runs on that same thread.
        Handler handler = new Handler();
        // This captures this call's window, so a delayed dismissal left over from an earlier call
        // leaves a newer splash alone.
        PopupWindow shown = popupWindow;
        handler.postDelayed(() -> {
            if (popupWindow == shown) {
                dismissSplash();
            }
        }, durationTime);

    }
}
