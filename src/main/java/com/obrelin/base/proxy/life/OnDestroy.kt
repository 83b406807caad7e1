package com.obrelin.base.proxy.life

/**
 * Marks a method invoked from onDestroy().
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnDestroy(val requestCode: Int)
