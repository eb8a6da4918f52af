package com.stratadata.model3.validation;

import jakarta.validation.constraints.Size;

/**
 * Reads the length limits that a bean's fields declare with @Size.
 */
public final class FieldLengthProperties {

    private FieldLengthProperties() {
    }

    /**
     * The @Size max of the named field of the class or a superclass, or defaultLength when the
     * field or its @Size is missing.
     */
    public static int getFieldLength(Class<?> type, String fieldName, int defaultLength) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Size size = c.getDeclaredField(fieldName).getAnnotation(Size.class);
                return size != null ? size.max() : defaultLength;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return defaultLength;
    }
}
