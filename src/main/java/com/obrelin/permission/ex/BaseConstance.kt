/*
 * Mutable process-wide settings; a write here is seen by every reader.
 */
package com.obrelin.permission.ex

internal object BaseConstance {
    //当前设置的语言类别，默认英语
    var currentLanguage = "en"

    //是否是逗号
    var isComma: Boolean = true
}
