package com.obrelin.payframework.business

import android.app.Activity
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.model.PayParam

interface InnerCoreBusiness {

    /**
     * Order creation arrives as lambdas, so a channel can use the channel server or the pay
     * server; createOrderMap may be null.
     */
    fun payCore(needCreateOrder: Boolean, enumInterface: EnumInterface, payParam: PayParam, createOrderMap: Map<String, Any>?, payCallback: PayCallback?,
                report: (String, HashMap<String, Any>, ((String) -> Unit)?, ((Int, Throwable) -> Unit)?, Boolean) -> Unit,
                channelServerCreateChannelOrder: (Map<String, Any>, ((String) -> Unit)?, ((Int, Throwable) -> Unit)?) -> Unit,
                payServerCreateChannelOrder: (Map<String, Any>, ((String) -> Unit)?, ((Int, Throwable) -> Unit)?) -> Unit)


    fun initCore(activity: Activity, initStateCall: InitStateCall)

}
