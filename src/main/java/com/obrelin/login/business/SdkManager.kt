/*
 * Forwards every ManagerInterface call to the wrapped manager; the companion lazily builds one
 * shared DecoratorApi around a new SdkManagerApi.
 */
package com.obrelin.login.business

import com.obrelin.login.business.macro.ManagerInterface

/**
 * 代理
 */
open class SdkManager(managerInterface: ManagerInterface) : ManagerInterface by managerInterface {
    companion object {
        private val managerDelegate = SdkManagerApiByLazy()
        internal var manager by managerDelegate
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            manager = SdkManagerApi()
            // A second SdkManagerApi is built only if the delegated property reads back null.
            DecoratorApi(manager ?: SdkManagerApi())
        }

        @JvmStatic
        fun getInstance(): DecoratorApi = instance

    }
}
