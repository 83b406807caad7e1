package com.talletra.sdk.common.innerCall

/**
 * Like HttpCallback, with the server's error code on failure.
 */
interface HttpCodeCallback {
    fun onSuccess(result: String)
    fun onFail(code: Int, throwable: Throwable)
}
