package com.talletra.sdk.common.innerCall

/**
 * Result of a channel middleware's init.
 */
interface InitStateCall {
    fun succeed()
    fun fail(errorMsg: String?)
}
