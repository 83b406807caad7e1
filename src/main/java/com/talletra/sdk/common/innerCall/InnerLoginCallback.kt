package com.talletra.sdk.common.innerCall

/**
 * Result of a channel login. tag and isSaveTag say under which type the session is saved.
 */
interface InnerLoginCallback {
    fun loginCancel()
    fun loginFail(code: Int?, message: String?)
    fun loginSucceed(channelTag: String?, loginParams: String?, tag: String?, isSaveTag: Boolean? = null)
}
