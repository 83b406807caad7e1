/*
 * A property delegate holding one SdkManagerApi that only SdkManager.Companion can set, while any
 * owner can read it.
 */
package com.obrelin.login.business

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SdkManagerApiByLazy : ReadWriteProperty<Any, SdkManagerApi?>{

    var sdkManagerApi: SdkManagerApi? = null
    override fun setValue(thisRef: Any, property: KProperty<*>, value: SdkManagerApi?) {
        //只有thisRef为SdkManager.Companion时才赋值
        if (thisRef !is SdkManager.Companion) return
        // Writes from any other owner are silently ignored, so the previous value stays.
        sdkManagerApi = value
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): SdkManagerApi? = sdkManagerApi


}
