package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.login.business.bean.TimeEntity

/**
 * 同步时间
 */
val SyncTimeLambda: suspend (TimeEntity) -> Unit = {
    BaseConstance.offsetTime = it.ts - System.currentTimeMillis()
}
