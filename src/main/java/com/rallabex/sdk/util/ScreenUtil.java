/*
 * Fills a fresh DisplayMetrics from the default display on each call and returns its width or
 * height, so every value reflects the display at that moment.
 */
package com.rallabex.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for the float button.
 */
public class ScreenUtil {
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
