/*
 * Declares the hook through which a PayCallback result listener is supplied.
 */
package com.obrelin.payframework.business

import com.obrelin.payframework.call.PayCallback

/**
 * Description:支付结果回调相关接口
 */
interface CallbackCoreBusiness {
    fun setCallback(payCallback: PayCallback)
}
