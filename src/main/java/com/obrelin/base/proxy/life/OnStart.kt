package com.obrelin.base.proxy.life

/**
 * Marks a method invoked from onStart().
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnStart(val requestCode: Int)
