/*
 * Marks the given channel INIT_FAIL and ignores the message, so ChannelLoginAction re-runs init on
 * the next login.
 */
package com.talletra.sdk.common.event

import com.obrelin.payframework.state.InitStatus
import com.talletra.sdk.common.extension.EnumInterface

class StartInitChannelFail(private val core: LoginCore, private val key: EnumInterface) : (String) -> Unit {
    override fun invoke(p1: String) {
        core.initStatusMap[key] = InitStatus.INIT_FAIL
    }

}
