/*
 * Debounces clicks with shared static state: a call counts as a fast repeat only when it has the
 * same button id as the last accepted call and comes less than diffTime ms after it.
 */
package com.obrelin.base.utils;

/**
 * 1. 防止点击按钮间隔时间太短，连续重复打开同一个页面
 */

public class ButtonUtils {
    private static long lastClickTime = 0;             //上一次点击时间
    private static int lastButtonId = -1;              //上一次点击的控件ID
    private static long DIFF = 500;                    //默认两次点击时间间隔

    /**
     * 判断两次点击的间隔，防止点击按钮间隔时间太短，连续重复打开同一个页面
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    /**
     * 判断两次点击的间隔
     *
     * @param buttonId   controlID 在指定时间间隔内，可以控制不同按钮同时点击，如果为-1表示所有的按钮都不允许同时点击
     * @param diffTime   time = 500，自定义两次点击的间隔
     */
    public static boolean isFastDoubleClick(int buttonId, long diffTime) {
        long time = System.currentTimeMillis();
        long ctrlTime = lastClickTime;

        // Example: accepted at 1000 ms, the same id again at 1300 with diff 500 returns true and
        // leaves lastClickTime at 1000; at 1600 it returns false. A different id always passes and
        // resets the state.
        if (lastButtonId == buttonId && ctrlTime > 0 && time - ctrlTime < diffTime) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
