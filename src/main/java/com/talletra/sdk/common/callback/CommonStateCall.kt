/*
 * Reports an outcome as either succeed, or fail with a numeric code and a message.
 */
package com.talletra.sdk.common.callback

interface CommonStateCall {
    /**
     * 成功
     */
    fun succeed()

    /**
     * 失败
     */
    fun fail(code: Int, msg: String)
}
