/*
 * Holds a single server time value, which defaults to zero.
 */
package com.obrelin.login.business.bean

data class SyncTimeModel (
    var server_time: Long = 0
)
