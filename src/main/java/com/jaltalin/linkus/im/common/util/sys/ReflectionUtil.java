package com.jaltalin.linkus.im.common.util.sys;

import java.lang.reflect.Method;

/**
 * Calls methods that are not public by name.
 */
public class ReflectionUtil {

    /**
     * Calls the first method named methodName, declared on target's class or a superclass, that
     * takes as many parameters as args holds (null means none). Returns its result, or null when no
     * such method exists or the call fails.
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
