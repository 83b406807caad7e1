/*
 * Fetches a time entity by chaining two ly_ds_login2 calls on ly_ds_login3 and returns the wrapped
 * response.
 */
package com.obrelin.login.business.net

import com.obrelin.base.net.ApiResponseAuxiliary
import com.obrelin.login.business.bean.TimeEntity

internal suspend fun fetchTimeLambda(): ApiResponseAuxiliary<TimeEntity> =
    ly_ds_login3.ly_ds_login2().ly_ds_login2()
