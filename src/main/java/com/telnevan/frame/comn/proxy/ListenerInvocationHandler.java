/*
 * Lets a dynamic proxy stand in for a listener by sending every listener call to one stored method
 * on a target object.
 */
package com.telnevan.frame.comn.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 事件代理：监听回调时调用注解的方法
 */
public class ListenerInvocationHandler implements InvocationHandler {
    private final Object target;
    private final Method method;

    public ListenerInvocationHandler(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        // toString, equals and hashCode are answered by this handler, not the target method.
        if (m.getDeclaringClass() == Object.class) {
            return m.invoke(this, args);
        }
        method.setAccessible(true);
        // 注解的方法可以不带参数(如 go())
        return method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : args);
    }
}
