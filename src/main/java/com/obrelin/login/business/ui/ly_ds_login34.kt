/*
 * Builds a plain dialog on BaseConstance.activity and shows it at once, or does nothing when no
 * activity is set. A padded bar holds the trimmed title and a "×" mark that dismisses the dialog,
 * and a WebView loading url sits below the bar.
 */
package com.obrelin.login.business.ui

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils

/**
 * The agreement page a link in the agreement text opens: its title with a close button above the
 * page at url.
 */
object ly_ds_login34 {

    fun ly_ds_login2(url: String, title: String) {
        val activity = BaseConstance.activity ?: return
        val dialog = Dialog(activity)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(activity)
        bar.gravity = Gravity.CENTER_VERTICAL
        val titleTv = TextView(activity)
        titleTv.text = title.trim()
        titleTv.textSize = 16F
        titleTv.setTextColor(Color.BLACK)
        // Width 0 with weight 1 gives the title all the row's leftover width, which pushes the
        // close mark to the right end.
        bar.addView(titleTv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F))
        val closeTv = TextView(activity)
        closeTv.text = "×"
        closeTv.textSize = 20F
        closeTv.setTextColor(Color.BLACK)
        // Dismissing closes the whole dialog, the WebView included.
        closeTv.setOnClickListener { dialog.dismiss() }
        bar.addView(closeTv)
        val padding = FormatUtils.dip2px(activity, 10F)
        bar.setPadding(padding, padding, padding, padding)
        root.addView(bar)
        val web = WebView(activity)
        web.loadUrl(url)
        // The page gets a fixed height from FormatUtils.dip2px(activity, 360F) rather than filling
        // the dialog.
        root.addView(web, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FormatUtils.dip2px(activity, 360F)))
        dialog.setContentView(root)
        dialog.show()
    }
}
