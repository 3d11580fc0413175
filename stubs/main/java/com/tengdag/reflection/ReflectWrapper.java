package com.tengdag.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for {@code com.tengdag.reflection.ReflectWrapper}: finds a declared method or field of a class
 * or of its superclasses, whatever its access, and makes it accessible.
 */
public final class ReflectWrapper {

    private ReflectWrapper() {
    }

    /** The method {@code name(parameterTypes)}, or null when there is none. */
    public static Method findMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | RuntimeException e) {
                // not declared here; try the superclass
            }
        }
        return null;
    }

    /** The field {@code name}, or null when there is none. */
    public static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException e) {
                // not declared here; try the superclass
            }
        }
        return null;
    }
}
