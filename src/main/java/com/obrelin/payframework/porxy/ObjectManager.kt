/*
 * Holds the single registry that maps each EnumInterface to its InnerCoreBusiness. BuilderEntity
 * fills it, and callers read it to look up a business.
 */
package com.obrelin.payframework.porxy

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InnerCoreBusiness

/**
 * 注册内部接口和实现类的map对象，ObjectManager
 */
class ObjectManager {
    /**
     * A plain HashMap with no locking; a second put for the same key replaces the earlier
     * business.
     */
    private val businesses: HashMap<EnumInterface, InnerCoreBusiness> = HashMap()
    /**
     * Returns the live map, not a copy, so later puts show up in it.
     */
    fun getBusinessListMap(): Map<EnumInterface, InnerCoreBusiness> = businesses

    fun getPayCoreBusiness(elementType: EnumInterface): InnerCoreBusiness? {
        // Null when nothing was registered for this type.
        return businesses[elementType]
    }

    fun putBusiness(elementType: EnumInterface, business: InnerCoreBusiness) {
        businesses[elementType] = business
    }

    //线程安全声明
    companion object {
        private val manager: ObjectManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ObjectManager()
        }

        fun getInstance() = manager
    }

}
