/*
 * Two callback objects copy what they receive into shared settings: the zone into FORMAL, the test
 * switch into TEST_ENVIRONMENT.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.middle.EnvironmentEnum

/**
 * CHANNEL_FORMAL_ENVIRONMENT: the server zone.
 */
object FormalEnvironmentCallback : (Enum<*>) -> Unit {
    override fun invoke(p1: Enum<*>) {
        // The cast throws ClassCastException for any enum that is not an EnvironmentEnum.
        FORMAL = p1 as EnvironmentEnum
    }
}

/**
 * CHANNEL_TEST_ENVIRONMENT: true selects the test server.
 */
object TestEnvironmentCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        TEST_ENVIRONMENT = p1
    }
}
