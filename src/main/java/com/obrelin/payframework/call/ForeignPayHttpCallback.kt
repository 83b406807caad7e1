/*
 * Receives the outcome of one HTTP request: a result string, or a code with a throwable.
 */
package com.obrelin.payframework.call

interface ForeignPayHttpCallback {

    /**
     * 请求成功
     */
    fun onSuccess(result: String)

    /**
     * 请求失败
     */
    fun onFail(code: Int, throwable: Throwable)
}
