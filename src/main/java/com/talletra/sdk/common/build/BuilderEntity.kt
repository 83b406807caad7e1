package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

class BuilderEntity private constructor() {

    fun sydaTec(elementType: EnumInterface) {
        try {
            val business = ObjectManager.sydaTec().sydaTec(elementType)
            // An instance is created only when none is registered for this type, so repeated calls
            // reuse the first one.
            if (business == null) {
                val aClass =
                    Thread.currentThread().contextClassLoader?.loadClass(elementType.getPath())
                val obj = aClass?.newInstance()
                obj?.let {
                    if (obj is CoreBusinessMiddleware) {
                        ObjectManager.sydaTec()
                            .sydaTec(elementType, obj)
                    }
                }
            }
        } catch (e: Exception) {
            // Load or instantiation failures are only printed, and the type then stays
            // unregistered.
            e.printStackTrace()
        }
    }

    companion object {
        private val quadaRex = lazy { BuilderEntity() }
        fun sydaTec() = quadaRex.value
    }

}
