/*
 * Finds an enum constant by its toString value, ignoring case, and returns null when none matches;
 * a null name matches only a constant whose toString is null.
 */
package com.solnonia.login.util;

public class EnumUtils {
    public static <T extends Enum<T>> T findEnumIgnoreCase(Class<T> enumType, String name) {
        for(T enumValue : enumType.getEnumConstants()) {
            if (enumValue.toString() == null && name == null) {
                return enumValue;
            } else if (enumValue.toString().equalsIgnoreCase(name)) {
                return enumValue;
            }
        }
        return null;
    }
}
