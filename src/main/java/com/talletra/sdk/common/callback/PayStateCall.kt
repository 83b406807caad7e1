/*
 * Like CommonStateCall, plus extendFunc for extra results, whose code may be null.
 */
package com.talletra.sdk.common.callback

interface PayStateCall {
    /**
     * 成功
     */
    fun succeed()

    /**
     * 失败
     */
    fun fail(code: Int, msg: String)

    /**
     * 扩展回调
     */
    fun extendFunc(code: Int?, msg: String)
}
