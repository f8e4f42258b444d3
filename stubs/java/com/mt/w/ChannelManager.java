package com.mt.w;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside channel library com.mt.w.ChannelManager (no registry serves it): reads the
 * values from the manifest's meta-data instead of a channel packed into the APK.
 */
public class ChannelManager {

    /** The manifest meta-data values of the given keys, in order (null where a key is missing). */
    public static List<String> getMetaData(Activity activity, String... keys) {
        Bundle metaData = metaData(activity);
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            Object value = metaData == null ? null : metaData.get(key);
            values.add(value == null ? null : String.valueOf(value));
        }
        return values;
    }

    /** The channel code: the manifest's Wlhsdk_ChannelName, or fallback when none is given. */
    public static String getInfo(Activity activity, String fallback) {
        String channel = getMetaData(activity, "Wlhsdk_ChannelName").get(0);
        return channel == null || channel.isEmpty() ? fallback : channel;
    }

    private static Bundle metaData(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
