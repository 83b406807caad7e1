/*
 * Shows one integer passed in the fragment arguments under "money". The back button dismisses only
 * this dialog, while close asks DialogManager to finish every dialog.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.TextView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R

class CenterMoneyDialog : BaseDialogFragment() {
    private var money: Int = 0

    override fun getLayoutResId(): Int = R.layout.ds_center_money

    override fun initView(view: View) {
        val appBar = view.findViewById<LyAppBar>(R.id.lyCenter_money_bar)
        val tvValue = view.findViewById<TextView>(R.id.lyCenter_money_tv)
        appBar.setBackClick { dismiss() }
        appBar.setCloseClick { closeAllDialogs(view) }
        // Without arguments, or without the "money" key, money stays 0 and the view shows "0".
        if (arguments != null) {
            money = arguments.getInt("money", 0)
        }
        tvValue.text = money.toString()
    }

    private fun closeAllDialogs(v: View) {
        DialogManager.getInstance().finishAllDialog()
    }
}
