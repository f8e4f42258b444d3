package com.rallabex.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.rallabex.sdk.domain.DeviceMsg;
import com.rallabex.sdk.util.Logger;

/**
 * Holds SDK state in static fields that ValnonorSDKManager and other SDK classes read and write; it
 * is not read from this service instance, so the values last only as long as the process.
 */
public class ValnonorSDKAppService extends Service {
    public static Context context;

    public static String gameId = "";
    public static String gameKey = "";
    public static String channelCode = "";

    public static DeviceMsg deviceMsg;//设备信息
    public static boolean loggedIn = false;//默认是false
    public static String loggedInUser;
    public static String userName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.msg("wancms服务：：：：：onStartCommand");
        // START_STICKY asks the system to recreate the service after the process is killed. The
        // static fields are not restored then.
        return START_STICKY;//重启服务
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers must start the service.
        return null;
    }
}
