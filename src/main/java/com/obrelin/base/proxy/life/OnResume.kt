package com.obrelin.base.proxy.life

/**
 * Marks a method invoked from onResume().
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnResume(val requestCode: Int)
