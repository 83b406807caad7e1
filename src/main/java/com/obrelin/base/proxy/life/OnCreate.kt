package com.obrelin.base.proxy.life

/**
 * Marks a method invoked from onCreate().
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnCreate(val requestCode: Int)
