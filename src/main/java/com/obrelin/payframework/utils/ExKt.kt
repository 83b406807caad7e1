/*
 * Extension that returns true for a null, empty or whitespace-only nullable String.
 */
package com.obrelin.payframework.utils

/**
 * 判断字符串是否为空
 */
fun String?.isNull(): Boolean{
    return this == null || this.isBlank()
}
