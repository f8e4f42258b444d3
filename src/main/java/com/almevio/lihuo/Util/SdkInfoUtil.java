/*
 * Keeps SDK-wide state in static fields: login, user, game and channel records, plus a device id
 * cached at init. init must run first: it creates the four records, fills the game id and channel
 * name from the application's manifest meta-data, and then reads the device id once. Before init
 * the record getters return null and getImei returns an empty string. The records are shared
 * mutable objects that other classes fill in and read.
 */
package com.almevio.lihuo.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevio.lihuo.domain.ChannelInfo;
import com.almevio.lihuo.domain.GameInfo;
import com.almevio.lihuo.domain.LoginInfo;
import com.almevio.lihuo.domain.UserInfo;

public class SdkInfoUtil {
    private static LoginInfo loginInfo;
    private static UserInfo userInfo;
    private static GameInfo gameInfo;
    private static ChannelInfo channelInfo;
    /**
     * Starts empty, so getImei gives "" rather than null before init runs.
     */
    private static String deviceId="";

    public static String readDeviceId(Context context) {
        // The telephony id is read only up to API level P with READ_PHONE_STATE granted; every
        // other case ends in the empty string below.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
            }
        }
        return "";
    }

    /**
     * The device id init read (readDeviceId).
     */
    public static String getImei(Context context) {
        return deviceId;
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }
    /**
     * Writes into gameInfo and channelInfo, so those must exist first, as init creates them just
     * before this call.
     */
    public static void loadMetaData(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // getInt returns 0 for a missing key, so an absent game id becomes "0". The added
                // "" turns the int into the string the record keeps.
                gameInfo.setGameid(bundle.getInt("Wlhsdk_GameId")+"");
                // The channel id is cleared to "" in place of its default "1". The name comes from
                // meta-data and becomes null if that key is absent.
                channelInfo.setChannelID("");
                channelInfo.setChannelName(bundle.getString("Wlhsdk_ChannelName"));
                Log.e("Wsdk", gameInfo.getGameid()+"    "+channelInfo.getChannelID());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Wsdk", "gameid or ChannelId 获取失败");
            e.printStackTrace();
        }
    }
    public static GameInfo getGameInfo() {
        return gameInfo;
    }
    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static String getAndroidId(Context context){

        String id= Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.e("sdk androidid:"  ,    id);

        return id;
    }
    public static void init(Activity activity){
        loginInfo=new LoginInfo();
        userInfo =new UserInfo();
        gameInfo=new GameInfo();
        channelInfo=new ChannelInfo();
        loadMetaData(activity);
        // Read after the records are filled. The result is cached here and returned by every later
        // getImei.
        deviceId=readDeviceId(activity);
    }
}
