package com.obrelin.model.center.widget

import com.obrelin.model.center.widget.floatview.CenterFloatView

object CenterFloatManager {

    /**
     * Process-wide holder; floatView stays null until assigned.
     */
    var floatView: CenterFloatView? = null

    var callback: ((open: Boolean) -> Unit)? = null

}
