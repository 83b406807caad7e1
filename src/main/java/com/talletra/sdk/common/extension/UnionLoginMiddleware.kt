/*
 * Default methods pass a channel's login result on to LoginCore's channel callback; when that
 * callback is null, the result is dropped.
 */
package com.talletra.sdk.common.extension

import com.talletra.sdk.common.event.LoginCore

interface UnionLoginMiddleware {
    fun unionLoginFail(code: Int, message: String?) {
        LoginCore.instance.channelCallback?.loginFail(code, message)
    }

    fun unionLoginSuccess(session: String, type: String?, isSaveType: Boolean?) {
        LoginCore.instance.channelCallback
            ?.loginSuccess(session, type, isSaveType)
    }
}
