/*
 * Keeps one shared registry that maps each channel type to its middleware. BuilderEntity fills it,
 * and lookups read it.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

class ObjectManager private constructor() {
    private val sydaTec: HashMap<EnumInterface, CoreBusinessMiddleware> =
        HashMap<EnumInterface, CoreBusinessMiddleware>()

    fun getMiddleware(elementType: EnumInterface): CoreBusinessMiddleware? {
        return sydaTec[elementType]
    }

    fun sydaTec(
        elementType: EnumInterface,
        business: CoreBusinessMiddleware
    ) {
        // Replaces any middleware already held for the same type.
        sydaTec[elementType] = business
    }

    /**
     * Returns the live map as read-only, not a copy, so later registrations show through it.
     */
    val middlewares: Map<EnumInterface, CoreBusinessMiddleware>
        get() = sydaTec

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first access create just one manager.
         */
        private val lorvaTia = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ObjectManager()
        }

        val instance: ObjectManager get() = lorvaTia.value
    }
}
