/*
 * Dynamic-proxy handler that reflectively forwards each intercepted call, with its arguments, to
 * one held InnerCoreBusiness instance.
 */
package dalnotra;

import com.obrelin.payframework.business.InnerCoreBusiness;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy handler that forwards every call to the wrapped business instance.
 */
public class valnotro_2 implements InvocationHandler {

    /**
     * Target of every forwarded call, fixed at construction.
     */
    public final InnerCoreBusiness valnotro;

    public valnotro_2(InnerCoreBusiness coreBusiness) {
        this.valnotro = coreBusiness;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Exceptions thrown by the target reach callers wrapped in InvocationTargetException, not
        // unwrapped.
        return method.invoke(valnotro, args);
    }
}
