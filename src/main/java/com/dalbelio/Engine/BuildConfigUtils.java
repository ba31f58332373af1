/*
 * Reads constants from the app's generated BuildConfig class by reflection. Each typed getter goes
 * through getValue and returns the value only when its boxed class matches exactly; otherwise it
 * returns the caller's default.
 */
package com.dalbelio.Engine;

import android.content.Context;

public final class BuildConfigUtils {
    /**
     * Builds the class name from the package name plus ".BuildConfig" and reads a public field;
     * the null receiver works only because such fields are static.
     */
    private static Object getValue(Context context, String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        String className = context.getPackageName() + ".BuildConfig";
        Class aClass = Class.forName(className);
        return aClass.getField(name).get(null);
    }

    public static String getStringValue(Context context, String name, String defValue) {
        try {
            Object value = getValue(context, name);
            // Any lookup exception or a value of another class falls through to defValue; a null
            // field value makes getClass throw, and the catch handles that too.
            if (value.getClass() == String.class)
                return (String)value;
        } catch (Exception e) {
        }
        return defValue;
    }

    public static boolean getBooleanValue(Context context, String name, boolean defValue) {
        try {
            Object value = getValue(context, name);
            if (value.getClass() == Boolean.class)
                return (Boolean)value;
        } catch (Exception e) {
        }
        return defValue;
    }

    public static int getIntValue(Context context, String name, int defValue) {
        try {
            Object value = getValue(context, name);
            if (value.getClass() == Integer.class)
                return (Integer)value;
        } catch (Exception e) {
        }
        return defValue;
    }
}
