package com.obrelin.login.business.net

import com.obrelin.base.net.ApiResponseAuxiliary
import com.obrelin.login.business.bean.TimeEntity

/**
 * Suspends until the server-time call returns its response wrapper.
 */
internal suspend fun fetchTimeLambda(): ApiResponseAuxiliary<TimeEntity> =
    ApiHolder.timeApi().getServerTime()
