package com.obrelin.base.proxy.life

/**
 * Marks a method for onPause().
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnPause(val requestCode: Int)
