/*
 * Plain holder of one login's user, extras string, game id, channel name, phone type and age, all
 * strings that are null until set. sumbitLogin fills every field on the single instance
 * SdkInfoUtil keeps, before the background login request runs.
 */
package com.almevio.lihuo.domain;

public class LoginInfo {
    private String LoginUser;

    /**
     * A JSON object string with the SDK's username and logintime, as sumbitLogin writes it.
     */
    private String extrasparams;
    private String gameid;
    private String ChannelName;
    private String phoneType;
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public String getExtrasparams() {
        return extrasparams;
    }

    public String getGameid() {
        return gameid;
    }

    public String getLoginUser() {
        return LoginUser;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public void setExtrasparams(String extrasparams) {
        this.extrasparams = extrasparams;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setLoginUser(String loginUser) {
        LoginUser = loginUser;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
