package com.obrelin.permission.core

/**
 * Answers of the consent dialog: agree, refuse, or a tap on an agreement link (its tag).
 */
interface PermissionCallBack {
    fun succeed()
    fun fail()
    fun agreementClick(key: String)
}
