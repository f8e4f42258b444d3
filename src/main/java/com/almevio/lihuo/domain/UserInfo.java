package com.almevio.lihuo.domain;

/**
 * Handed to the game on login success through SdkInfoUtil.getUserInfo. SdkHttpClient.login fills
 * these fields from the own server's login answer; sumbitLogin itself sets none of them.
 */
public class UserInfo {
    private String token;
    private String username;
    private String age;
    private String login_time;

    public String getAge() {
        return age;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
