package com.jaltalin.linkus.libs.hook;

import java.lang.reflect.Field;

/**
 * Reads fields that the framework keeps private, for the hooks in this package. Failures surface
 * as exceptions to the hook, which then turns itself off.
 */
final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /** The value of the named field, declared on the object's class or a superclass. */
    static Object getFieldValue(Object target, String fieldName) throws ReflectiveOperationException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    static Object getStaticFieldValue(String className, String fieldName) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
