/*
 * Lists the three states an initialization can be in.
 */
package com.obrelin.payframework.state

enum class InitStatus {
    INIT_ING,
    INIT_FAIL,
    INIT_SUCCEED
}
