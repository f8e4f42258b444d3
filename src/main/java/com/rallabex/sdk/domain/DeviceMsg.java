package com.rallabex.sdk.domain;

/**
 * Device facts SdkUtils.getDeviceMsg collects and SdkApi sends.
 */
public class DeviceMsg {
    public String imeil;
    public String deviceinfo;
    public String devicename;
    public String userua;
    /**
     * Holds NetworkUtil.getNetworkType's value: none, wifi, mobile or the type name.
     */
    public String net_type;
    public String dpi;
}
