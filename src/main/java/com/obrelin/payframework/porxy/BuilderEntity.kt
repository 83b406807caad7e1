/*
 * Creates the business class named by an EnumInterface's path and wraps it in a dynamic proxy
 * whose calls go through dalnotra.valnotro_2. It then registers that proxy in ObjectManager under
 * the enum value. initCoreBusiness must run for a type before ObjectManager.getPayCoreBusiness can
 * return it.
 */
package com.obrelin.payframework.porxy

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InnerCoreBusiness
import java.lang.reflect.Proxy

/**
 * 通过反射加载内部业务实现类，并以动态代理的形式注册到ObjectManager
 */
class BuilderEntity {

    companion object {
        private val entity: BuilderEntity by lazy { BuilderEntity() }

        fun getInstance() = entity
    }

    fun initCoreBusiness(elementType: EnumInterface) {
        try {
            val classLoader = Thread.currentThread().contextClassLoader
            val clazz = classLoader?.loadClass(elementType.getPath())
            // newInstance needs a public no-argument constructor, and the cast below throws unless
            // the class implements InnerCoreBusiness.
            val o = if (classLoader != null && clazz != null) clazz.newInstance() else null
            val invocationHandler = dalnotra.valnotro_2(o as InnerCoreBusiness?)
            // The proxy exposes only the interfaces the class declares directly, not those of its
            // superclasses.
            val interfaces = (o as InnerCoreBusiness?)?.javaClass?.interfaces
            if (interfaces != null) {
                val instance = Proxy.newProxyInstance(
                    dalnotra.valnotro_2::class.java.classLoader,
                    interfaces,
                    invocationHandler
                )
                // The proxy is registered only if one of those interfaces is or extends
                // InnerCoreBusiness.
                if (instance is InnerCoreBusiness) {
                    ObjectManager.getInstance().putBusiness(elementType, instance)
                }
            }
        } catch (e: Exception) {
            // Any failure leaves the registry unchanged, because putBusiness is the last step.
            e.printStackTrace()
        }
    }
}
