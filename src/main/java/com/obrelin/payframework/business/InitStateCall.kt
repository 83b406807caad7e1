package com.obrelin.payframework.business

/**
 * Result of a channel's initCore: succeed once the channel is ready to pay, fail otherwise.
 */
interface InitStateCall {
    fun succeed()

    fun fail()
}
