/*
 * Callbacks that pass file chooser results as a single Uri or an array.
 */
package com.obrelin.base.common

import android.net.Uri
import android.webkit.ValueCallback

interface WebCall {
    fun fileChose(uploadMsg: ValueCallback<Uri>?)

    fun fileChose5(uploadMsg: ValueCallback<Array<out Uri>>?)
}
