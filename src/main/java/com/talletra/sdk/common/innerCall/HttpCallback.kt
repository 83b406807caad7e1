package com.talletra.sdk.common.innerCall

/**
 * Result of one channel-server request: the response's data, or the failure.
 */
interface HttpCallback {
    fun onSuccess(result: String)
    fun onFail(throwable: Throwable)
}
