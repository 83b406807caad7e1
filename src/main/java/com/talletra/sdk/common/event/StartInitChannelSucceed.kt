package com.talletra.sdk.common.event

import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.InitStatus

class StartInitChannelSucceed(val core: LoginCore, val key: Enum<*>) : () -> Unit {
    override fun invoke() {
        core.initStatusMap()[key] = InitStatus.INIT_SUCCEED
        // The cast throws ClassCastException if key is not an EnumInterface.
        core.onChannelInit(key as EnumInterface)
        core.markInitialized(true)
    }
}
