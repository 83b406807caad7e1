/*
 * Finds, by reflection, a method declared on a class that carries a given lifecycle annotation
 * whose requestCode equals the requested one, then calls it with no arguments on a target object.
 * findMethodWithRequestCode feeds executeMethod, and a null result from the search makes
 * executeMethod do nothing. Only the six annotation types checked in isEqualRequestCode can match,
 * so any other annotation class always yields null.
 */
package com.obrelin.base.proxy.life

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Finds and invokes the lifecycle methods marked with the lifecycle annotations.
 */
object LifeUtils {

    /**
     * Scans only methods declared directly on c, not inherited ones; declaredMethods has no fixed
     * order, so when two methods match, which one is returned is not defined.
     */
    fun <A : Annotation> findMethodWithRequestCode(c: Class<*>, annotation: Class<A>, requestCode: Int): Method? {
        val declaredMethods = c.declaredMethods
        var executeMethod: Method? = null
        for (method in declaredMethods) {
            if (!method.isAnnotationPresent(annotation)) {
                continue
            }
            val isEqual = isEqualRequestCode(method, annotation, requestCode)
            if (isEqual) {
                executeMethod = method
                break
            }
        }
        return executeMethod
    }

    /**
     * Reads requestCode from the annotation of type c on m; the when is needed because each
     * annotation class declares its own requestCode property.
     */
    private fun isEqualRequestCode(m: Method, c: Class<*>, requestCode: Int): Boolean {
        return when (c) {
            OnCreate::class.java -> {
                requestCode == m.getAnnotation(OnCreate::class.java).requestCode
            }
            OnStart::class.java -> {
                requestCode == m.getAnnotation(OnStart::class.java).requestCode
            }
            OnResume::class.java -> {
                requestCode == m.getAnnotation(OnResume::class.java).requestCode
            }
            OnPause::class.java -> {
                requestCode == m.getAnnotation(OnPause::class.java).requestCode
            }
            OnStop::class.java -> {
                requestCode == m.getAnnotation(OnStop::class.java).requestCode
            }
            OnDestroy::class.java -> {
                requestCode == m.getAnnotation(OnDestroy::class.java).requestCode
            }
            else -> false
        }
    }

    /**
     * Calls the method with no arguments on className; IllegalAccessException and
     * InvocationTargetException, which wraps an exception thrown by the called method, are printed
     * rather than rethrown, so a failing callback does not stop the caller.
     */
    fun <T> executeMethod(className: T, executeMethod: Method?) {
        if (executeMethod != null) {
            try {
                // Lifts access checks so that private annotated methods can also be invoked.
                if (!executeMethod.isAccessible)
                    executeMethod.isAccessible = true
                executeMethod.invoke(className)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

}
