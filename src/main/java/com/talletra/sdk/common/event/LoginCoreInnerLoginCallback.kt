/*
 * Forwards channel login results to core.internalCallback, which may be null, and fills defaults
 * when failure details are missing.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.innerCall.InnerLoginCallback

class LoginCoreInnerLoginCallback(val core: LoginCore) : InnerLoginCallback {
    override fun loginCancel() {
        core.internalCallback?.loginCancel()
    }

    override fun loginFail(code: Int?, message: String?) {
        core.internalCallback?.loginFail(code ?: 18302, message
                ?: "Login failure")
    }

    /**
     * Keeps tag and save flag on core, then posts an EVENT_CONFIG event whose map carries channel
     * and auth info, with null becoming "".
     */
    override fun loginSucceed(channelTag: String?, loginParams: String?, tag: String?, isSaveTag: Boolean?) {
        core.loginType = tag
        core.isSaveType = isSaveTag
        val map = hashMapOf<String, String>()
        map["channel"] = channelTag ?: ""
        map["channelAuthInfo"] = loginParams ?: ""
        lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_CONFIG", map))
    }
}
