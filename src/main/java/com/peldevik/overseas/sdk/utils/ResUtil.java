/*
 * Looks up Android resource IDs by name at run time, so code can reach the host app's resources
 * without compiling against its R class. The typed getters each pass a resource type and the
 * context's package name to Resources.getIdentifier. That call yields 0 when nothing matches. The
 * two styleable helpers instead load the package's generated R$styleable class by reflection and
 * read one static field: an int index or an int[] of attribute IDs.
 */
package com.peldevik.overseas.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * Every typed getter needs a non-null context, because it calls getResources and
     * getPackageName on it directly. For example, getLayoutId(ctx, "main") resolves "main" as a
     * layout in ctx's own package.
     */
    public static int getId(Context context, String id) {
        return context.getResources().getIdentifier(
                id, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String layId) {
        return context.getResources().getIdentifier(
                layId, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawId) {
        return context.getResources().getIdentifier(
                drawId, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String stringId) {
        return context.getResources().getIdentifier(
                stringId, "string", context.getPackageName());
    }

    public static int getColorId(Context context, String colorId) {
        return context.getResources().getIdentifier(
                colorId, "color", context.getPackageName());
    }

    public static int getAnimId(Context context, String animId) {
        return context.getResources().getIdentifier(
                animId, "anim", context.getPackageName());
    }

    public static int getDimenId(Context context, String dimenId) {
        return context.getResources().getIdentifier(
                dimenId, "dimen", context.getPackageName());
    }

    public static int getStyleId(Context context, String style) {
        return context.getResources().getIdentifier(
                style, "style", context.getPackageName());
    }

    /**
     * Reads a static int field of the app's R.styleable named staleableName. context is only checked for null. A
     * null context, a missing field or a non-Integer value all give 0, which is also a valid
     * index.
     */
    public static final int getStyleableIntArrayIndex(Context context, String staleableName) {
        int index = 0;
        if (context == null) {
            return index;
        }
        try {
            // getDeclaredField matches only a field declared in R$styleable itself, by exact name.
            // field.get(null) works because generated R fields are static.
            Field field = Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(staleableName);
                Object obj = field.get(null);
                index = (Integer) obj;
        } catch (Throwable t) {
            // missing or inaccessible field: fall back to 0
        }
        return index;
    }

    public static int[] getStylebleId(Context context, String id) {

        try {
            // getFields lists public fields, and the loop returns the first whose name equals id.
            // A null id, or a matching field that is not an int[], throws past the inner catch and
            // ends here with null.
            Field[] field = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field f : field) {
                if ((id).equals(f.getName())) {
                    try {
                        int[] intArray = (int[]) f.get(null);
                        return intArray;
                    } catch (IllegalAccessException e) {
                        // skip inaccessible field and keep searching
                    }
                }
            }
        } catch(final Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
