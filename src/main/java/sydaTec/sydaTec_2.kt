/*
 * Finds a method by annotation type and request code, then calls it reflectively on a LoginCore.
 * findAnnotatedMethod scans a class's declared methods and asks matchesRequestCode whether that
 * annotation's requestCode equals the wanted one. The Method it finds, or null, is meant for
 * invokeMethod, which runs it with no arguments.
 */
package sydaTec

import com.talletra.sdk.common.event.LoginCore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object sydaTec_2 {

    fun findAnnotatedMethod(c: Class<*>, annotation: Class<out Annotation?>, requestCode: Int): Method? {
        // Only methods declared on c itself are seen, not inherited ones; the first match wins,
        // and reflection does not guarantee the order of declaredMethods.
        for (m in c.declaredMethods) {
            if (m.isAnnotationPresent(annotation)) {
                // 检查这个方法的requestCode是否匹配
                if (matchesRequestCode(m, annotation, requestCode)) {
                    return m
                }
            }
        }
        return null
    }

    /**
     * Each annotation type needs its own branch because these annotations share no supertype
     * exposing requestCode; any annotation type not listed here yields false.
     */
    fun matchesRequestCode(m: Method, annotationClass: Class<*>, requestCode: Int): Boolean {
        var annotation: Annotation? = null
        if (annotationClass == quadaRex_2::class.java) {
            annotation = m.getAnnotation(quadaRex_2::class.java)
            return annotation != null && requestCode == (annotation as quadaRex_2).requestCode
        } else if (annotationClass == ly_login_coreCore8::class.java) {
            annotation = m.getAnnotation(ly_login_coreCore8::class.java)
            return annotation != null && requestCode == (annotation as ly_login_coreCore8).requestCode
        } else if (annotationClass == ly_login_coreCore6::class.java) {
            annotation = m.getAnnotation(ly_login_coreCore6::class.java)
            return annotation != null && requestCode == (annotation as ly_login_coreCore6).requestCode
        } else if (annotationClass == ly_login_coreCore7::class.java) {
            annotation = m.getAnnotation(ly_login_coreCore7::class.java)
            return annotation != null && requestCode == (annotation as ly_login_coreCore7).requestCode
        } else if (annotationClass == ly_login_coreCore5_2::class.java) {
            annotation = m.getAnnotation(ly_login_coreCore5_2::class.java)
            return annotation != null && requestCode == (annotation as ly_login_coreCore5_2).requestCode
        } else if (annotationClass == ly_login_coreCore9::class.java) {
            annotation = m.getAnnotation(ly_login_coreCore9::class.java)
            return annotation != null && requestCode == (annotation as ly_login_coreCore9).requestCode
        } else if (annotationClass == lorvaTia_2::class.java) {
            annotation = m.getAnnotation(lorvaTia_2::class.java)
            return annotation != null && requestCode == (annotation as lorvaTia_2).requestCode
        }
        return false
    }

    /**
     * A null method is ignored, so a failed lookup does nothing.
     */
    fun invokeMethod(dsChannelManager: LoginCore, executeMethod: Method?) {
        if (executeMethod != null) {
            try {
                if (!executeMethod.isAccessible) {
                    executeMethod.isAccessible = true
                }
                // Called with no arguments, so the target must take none; an exception thrown
                // inside it arrives wrapped as InvocationTargetException and is only printed.
                executeMethod.invoke(dsChannelManager)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }


}
