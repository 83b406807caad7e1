package com.obrelin.payframework.api

import com.obrelin.payframework.business.ChannelBusiness
import com.obrelin.payframework.core.PayCore

/**
 * Description: 支付 api 接口实现类
 */
class PayComponentManager : ChannelBusiness by PayCore.instance {

    /**
     * Created once under a lock; every call forwards to PayCore.instance.
     */
    companion object {
        private val manager: PayComponentManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayComponentManager() }

        fun getInstance() = manager
    }
}
