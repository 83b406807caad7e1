/*
 * Marks the channel INIT_SUCCEED, then calls core.onChannelInit for it, and only afterwards sets
 * core.initDone.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.extension.EnumInterface
import com.obrelin.payframework.state.InitStatus

class StartInitChannelSucceed(val core: LoginCore, val key: EnumInterface) : () -> Unit {
    override fun invoke() {
        core.initStatusMap[key] = InitStatus.INIT_SUCCEED
        core.onChannelInit(key)
        core.initDone = true
    }
}
