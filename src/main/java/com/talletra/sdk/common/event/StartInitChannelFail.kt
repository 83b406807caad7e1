package com.talletra.sdk.common.event

import com.talletra.sdk.common.middle.InitStatus

class StartInitChannelFail(private val core: LoginCore, private val key: Enum<*>) : (String) -> Unit {
    override fun invoke(p1: String) {
        // Marking INIT_FAIL lets the next login action retry init.
        core.initStatusMap()[key] = InitStatus.INIT_FAIL
    }

}
