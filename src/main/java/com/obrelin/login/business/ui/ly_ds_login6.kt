/*
 * Builds a fixed-size notice dialog entirely in code, without a layout resource. It is a white
 * vertical column holding a message and a single black confirm button. The type passed to the
 * constructor chooses the message, and the button only cancels the dialog.
 */
package com.obrelin.login.business.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R

class ly_ds_login6(context: Context, private val type: Int) : Dialog(context, R.style.LY_SDK_Dialog_Theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context
        val rootLayout = LinearLayout(res)
        // All sizes are dp values converted with dip2px. Inside the 240 dp column, the 160 dp
        // message and the 40 dp button take 200 dp, leaving 40 dp that includes the 10 dp bottom
        // padding.
        val dialogWidth = FormatUtils.dip2px(rootLayout.context, 310F)
        val dialogHeight = FormatUtils.dip2px(rootLayout.context, 240F)
        rootLayout.layoutParams = ViewGroup.LayoutParams(dialogWidth, dialogHeight)
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.gravity = Gravity.CENTER_HORIZONTAL
        val margin = FormatUtils.dip2px(rootLayout.context, 10F)
        // The same 10 dp value is used for the column's bottom padding and the message's left and
        // right padding.
        rootLayout.setPadding(0, 0, 0, margin)
        rootLayout.setBackgroundColor(Color.WHITE)

        val contentTV = TextView(rootLayout.context)
        val contentTVWidth = FormatUtils.dip2px(rootLayout.context, 310F)
        val contentTVHeight = FormatUtils.dip2px(rootLayout.context, 160F)
        contentTV.layoutParams = ViewGroup.LayoutParams(contentTVWidth, contentTVHeight)
        contentTV.setPadding(margin, 0, margin, 0)
        contentTV.gravity = Gravity.CENTER
        contentTV.textSize = 16F
        contentTV.setTextColor(Color.BLACK)
        // Type 0 shows the warning that verbose logging is on. Any other value shows the QA-server
        // warning. Each asks for the setting to be turned off before release.
        if(type == 0){
            contentTV.setText("当前设置SDK会输出大量日志，正式发布时请关闭，isShowLog设置为false")
        }else{
            contentTV.setText("当前服务器环境为QA环境，仅供测试时使用，正式发布时请关闭，isQA设置为false")
        }
        rootLayout.addView(contentTV)

        val btnOk = TextView(rootLayout.context)
        val btnOkWidth = FormatUtils.dip2px(rootLayout.context, 100F)
        val btnOkHeight = FormatUtils.dip2px(rootLayout.context, 40F)
        btnOk.layoutParams = ViewGroup.LayoutParams(btnOkWidth, btnOkHeight)
        btnOk.setBackgroundColor(Color.BLACK)
        btnOk.textSize = 16F
        btnOk.setTextColor(Color.WHITE)
        btnOk.gravity = Gravity.CENTER
        btnOk.setText("确定")
        // The click goes to onCloseClick, which ignores the view and calls cancel. Cancel runs any
        // registered cancel listener and then dismisses the dialog.
        btnOk.setOnClickListener { onCloseClick(it) }
        rootLayout.addView(btnOk)
        setContentView(rootLayout)
    }

    private fun onCloseClick(v: View) {
        cancel()
    }
}
