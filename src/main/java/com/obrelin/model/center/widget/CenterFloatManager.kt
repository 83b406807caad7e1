/*
 * Holds one shared, nullable FloatLogoManager and an open/closed callback, both starting null.
 */
package com.obrelin.model.center.widget

import com.obrelin.model.center.widget.floatview.FloatLogoManager

object CenterFloatManager {

    var floatView: FloatLogoManager? = null

    var callback: ((open: Boolean) -> Unit)? = null

}
