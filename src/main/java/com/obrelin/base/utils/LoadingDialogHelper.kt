/*
 * Builds the SDK's loading dialog. When a language has been set, it first reapplies the SDK locale
 * to the current activity, then creates a LyProgressDialog centred on screen that a touch outside
 * does not dismiss.
 */
package com.obrelin.base.utils

import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

internal object LoadingDialogHelper {

    /**
     * 创建居中显示的加载对话框
     * 
     * @param context 上下文
     * @return 配置好的 LyProgressDialog 实例
     */
    fun createDialog(context: Context?): LyProgressDialog {
        val constance = BaseConstance
        if (constance.isSetLanguage) {
            // The locale is applied to BaseConstance.activity, not to the passed context, and
            // before the dialog is constructed.
            LanguageUtils.setSDKLanguage(constance.activity, constance.currentLanguage)
        }
        val loginDialog = LyProgressDialog(context)
        val window: Window? = loginDialog.window
        val params: WindowManager.LayoutParams? = window?.attributes
        // Sets gravity on the window's attributes object; nothing is set if the dialog has no
        // window.
        params?.gravity = Gravity.CENTER
        loginDialog.setCanceledOnTouchOutside(false)
        return loginDialog
    }
}
