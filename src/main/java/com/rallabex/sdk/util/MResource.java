/*
 * Finds resource ids at runtime by name, either through the Resources lookup or by reflecting over
 * the app package's generated R class.
 */
package com.rallabex.sdk.util;

import android.content.Context;

public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        // A missing name only prints a stack trace. The method still returns 0, which is what
        // getIdentifier gives when nothing matches, so callers must check for it.
        if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int[] getIdsByName(Context context, String className, String fieldName) {

        String packageName = context.getPackageName();
        int id[] = null;
        try {
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like pkg.R$styleable, so the part after the dollar sign
                // is compared with className. The field is returned only if it holds an array;
                // otherwise, as on any reflection error, the result is null.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                if (desireClass.getField(fieldName).get(desireClass) != null && desireClass.getField(fieldName).get(desireClass).getClass().isArray())
                    id = (int[]) desireClass.getField(fieldName).get(desireClass);

            return id;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
}
