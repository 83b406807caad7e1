/*
 * Holds a title string and an icon bitmap for one floating-menu entry; equality and the hash both
 * combine the two fields, so two items match only when their titles and icons are equal.
 */
package com.obrelin.model.center.widget.floatview

import android.graphics.Bitmap

class FloatItem(val title: String, val icon: Bitmap) {
    /** 获取当前的显示的标题字符串  */
    val displayTitle: String get() = title

    override fun toString(): String {
        return "FloatItem(title=$title, icon=$icon)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FloatItem) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier pattern over the same two fields that equals compares, so equal
        // items get equal hashes.
        return 31 * title.hashCode() + icon.hashCode()
    }


}
