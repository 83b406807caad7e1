/*
 * Defines the public payment entry points; PayComponentManager exposes them by delegating every
 * call to PayCore.instance.
 */
package com.obrelin.payframework.business

import android.app.Activity
import android.content.Intent
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.model.PayParam

interface ChannelBusiness {
    /**
     * Takes one activity plus any number of channel identifiers to set up.
     */
    fun init(activity: Activity, vararg enumInterface: EnumInterface)

    fun pay(channelType: EnumInterface, payParam: PayParam)

    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?)

    fun fillOrder(channelType: EnumInterface, session: String)

    fun finishOrder(enumInterface: EnumInterface)

    fun queryProduct(channelType: EnumInterface, skuIdLists: List<String>)

    /**
     * Receives a builder lambda that runs with a PayCallback as its receiver.
     */
    fun setPayCallback(init: PayCallback.() -> Unit)

    fun setDebug(debug: Boolean)
}
