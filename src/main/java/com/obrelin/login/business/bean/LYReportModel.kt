/*
 * Carries a single played-interval value, which defaults to zero.
 */
package com.obrelin.login.business.bean

data class LYReportModel (
    var interval: Long = 0,//已经玩了多久
)
