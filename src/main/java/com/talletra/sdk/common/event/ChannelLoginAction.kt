/*
 * Routes one channel's login by its ObjectManager middleware and its status in core.initStatusMap;
 * the enum argument is ignored.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.extension.EnumInterface
import com.obrelin.payframework.state.InitStatus

//登录action
class ChannelLoginAction(val type: EnumInterface, val core: LoginCore, val loginParams: Any?) : (Enum<*>) -> Unit {

    override fun invoke(p1: Enum<*>) {
        // No middleware, or an earlier init that failed, starts a fresh init whose success
        // callback then logs in.
        if (ObjectManager.instance.getMiddleware(type) == null || core.initStatusMap[type] == InitStatus.INIT_FAIL) {
            //初始化SDK，如果成功之后调用登录
            core.initChannel(type, core.initParams, ChannelLoginInitFailed(core), ChannelLoginInitSucceeded(type, loginParams, core))
        } else {
            // An init still in progress fails with 18300; any other status, even none recorded,
            // logs in directly.
            if (ObjectManager.instance.getMiddleware(type) != null && core.initStatusMap[type] == InitStatus.INIT_ING) {
                core.internalCallback?.loginFail(18300, "Being initialized")
            } else {
                ObjectManager.instance.getMiddleware(type)?.login(loginParams, LoginCoreInnerLoginCallback(core))
            }
        }
    }
}
