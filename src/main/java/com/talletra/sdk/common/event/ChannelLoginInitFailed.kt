/*
 * On init failure, logs, marks core.currentChannel (if set) as INIT_FAIL so the next login retries
 * init, then reports 18301; the message argument is unused.
 */
package com.talletra.sdk.common.event

import android.util.Log
import com.obrelin.payframework.state.InitStatus

//初始化失败
class ChannelLoginInitFailed(val core: LoginCore) : (String) -> Unit {
    override fun invoke(p1: String) {
        Log.d("CHANNEL_TAG", "初始化失败")
        core.currentChannel?.let { core.initStatusMap[it] = InitStatus.INIT_FAIL }
        core.internalCallback?.loginFail(18301, "Initialization failed. Please check the network Settings")
    }

}
