package com.evlenor.utils;

import java.lang.reflect.Method;

/**
 * 反射调用静态方法，失败时返回 null
 */
public class RefInvoke {

    public static Object invokeStaticMethod(String className, String methodName, Class[] pareTypes, Object[] pareValues) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getDeclaredMethod(methodName, pareTypes);
            method.setAccessible(true);
            return method.invoke(null, pareValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Class pareType, Object pareValue) {
        return invokeStaticMethod(className, methodName, new Class[]{pareType}, new Object[]{pareValue});
    }
}
