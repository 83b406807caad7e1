/*
 * Holds a shared ContextWrapper slot and turns colour strings into colour ints, giving null for
 * absent or unparsable input.
 */
package com.obrelin.permission.ex

import android.content.ContextWrapper
import android.graphics.Color

object PermissionTool {
    var wrappedContext: ContextWrapper? = null

    fun parseColorOrNull(colorString: String?): Int? {
        return try {
            colorString?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
