/*
 * Creates and registers the middleware for a channel type on demand, through a single lazily built
 * instance. select asks ObjectManager first, and loads and instantiates the class named by getPath
 * only when nothing is registered yet.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

class BuilderEntity private constructor() {

    fun select(elementType: EnumInterface) {
        try {
            val business = ObjectManager.instance.getMiddleware(elementType)
            if (business == null) {
                // A null context class loader leaves aClass null, so nothing is created.
                val aClass =
                    Thread.currentThread().contextClassLoader?.loadClass(elementType.getPath())
                // Needs a public no-argument constructor; a failure lands in the catch below.
                val obj = aClass?.newInstance()
                obj?.let {
                    // An instance that is not CoreBusinessMiddleware is dropped without
                    // registering.
                    if (obj is CoreBusinessMiddleware) {
                        ObjectManager.instance
                            .sydaTec(elementType, obj)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, so the caller cannot tell whether registration succeeded.
            e.printStackTrace()
        }
    }

    companion object {
        private val quadaRex = lazy { BuilderEntity() }
        val instance get() = quadaRex.value
    }

}
