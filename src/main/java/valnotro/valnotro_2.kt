/*
 * Finds a method declared directly on a class that carries one of six request-code annotations
 * with a matching code, then runs it reflectively with no arguments on a ChannelBusiness.
 * findAnnotatedMethod delegates the code check to matchesRequestCode, and its result feeds
 * invokeMethod.
 */
package valnotro

import com.obrelin.payframework.business.ChannelBusiness

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

 object PayCallbackReflector
{
    /**
     * 利用反射查找指定的注解方法
     */
    fun <A : Annotation> findAnnotatedMethod(
        c: Class<*>,
        annotation: Class<A>,
        requestCode: Int): Method?
    {
        // declaredMethods skips inherited methods, and the first match in this unordered array
        // wins when codes repeat.
        val ms = c.declaredMethods
        for (m in ms)
        {
            if (m.isAnnotationPresent(annotation))
            {
                if (matchesRequestCode(m, annotation, requestCode))
                {
                    return m
                }
            }
        }
        return null
    }

    /**
     * 执行指定的回调方法
     */
    fun invokeMethod(
        dsChannelManager: ChannelBusiness,
        executeMethod: Method?)
    {
        try
        {
            // A null method, meaning nothing was found, is silently ignored.
            if (executeMethod != null)
            {
                if (!executeMethod.isAccessible)
                {
                    executeMethod.isAccessible = true
                }
                // The target must take no parameters; exceptions thrown inside it arrive wrapped
                // in InvocationTargetException and are only printed.
                executeMethod.invoke(dsChannelManager)
            }
        } catch (e: IllegalAccessException)
        {
            e.printStackTrace()
        } catch (e: InvocationTargetException)
        {
            e.printStackTrace()
        }
    }

    /**
     * 判断请求码是否与注解中声明的一致
     */
    fun matchesRequestCode(
        m: Method,
        c: Class<*>, requestCode: Int): Boolean
    {
        // Each annotation type is compared separately, because the six share no common requestCode
        // type; any other class yields false.
        return if (c == PayResultCallbackA::class.java)
        {
            // The !! holds only because findAnnotatedMethod checked isAnnotationPresent first.
            requestCode == m.getAnnotation(PayResultCallbackA::class.java)!!.requestCode
        } else if (c == PayResultCallbackE::class.java)
        {
            requestCode == m.getAnnotation(PayResultCallbackE::class.java)!!.requestCode
        } else if (c == PayResultCallbackD::class.java)
        {
            requestCode == m.getAnnotation(PayResultCallbackD::class.java)!!.requestCode
        } else if (c == PayResultCallbackC::class.java)
        {
            requestCode == m.getAnnotation(PayResultCallbackC::class.java)!!.requestCode
        } else if (c == PayResultCallbackF::class.java)
        {
            requestCode == m.getAnnotation(PayResultCallbackF::class.java)!!.requestCode
        } else if (c == PayResultCallbackB::class.java)
        {
            requestCode == m.getAnnotation(PayResultCallbackB::class.java)!!.requestCode
        } else
        {
            false
        }
    }
}
