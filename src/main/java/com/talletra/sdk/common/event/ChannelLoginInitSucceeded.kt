/*
 * On init success, logs only in the test environment, then records INIT_SUCCEED and logs in
 * through the channel middleware.
 */
package com.talletra.sdk.common.event

import android.util.Log

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.extension.EnumInterface
import com.obrelin.payframework.state.InitStatus

//初始化成功
class ChannelLoginInitSucceeded(val type: EnumInterface, val loginParams: Any?, val core: LoginCore) : () -> Unit {
    override fun invoke() {
        if (TEST_ENVIRONMENT) {
            Log.d("CHANNEL_TAG", "初始化成功")
        }
        // Recorded first so a later ChannelLoginAction skips init; a null middleware means no
        // login and no callback.
        core.initStatusMap[type] = InitStatus.INIT_SUCCEED
        ObjectManager.instance.getMiddleware(type)?.login(loginParams, LoginCoreInnerLoginCallback(core))
    }
}
