/*
 * Carries the login details handed to LoginNotifier.onLoginSuccess. build copies them out of a
 * LoginResult in one step; the setters allow changing single fields afterwards.
 */
package com.rallabex.sdk.domain;

public class LoginCallback {
    public String username;//用户名
    public long loginTime;//登录时间
    public double realNameType; //实名认证类型
    public String sign;

    public void build(LoginResult loginResult) {
        this.username = loginResult.getB();
        // Long.parseLong throws NumberFormatException when getE() holds no plain decimal number,
        // which leaves username filled and the remaining fields unchanged.
        this.loginTime = Long.parseLong(loginResult.getE());
        this.sign = loginResult.getD();
        this.realNameType = loginResult.getNrz();
    }

    public long getLoginTime() {
        return loginTime;
    }

    public double getRealNameType() {
        return realNameType;
    }

    public String getSign() {
        return sign;
    }

    public String getUsername() {
        return username;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setRealNameType(double realNameType) {
        this.realNameType = realNameType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The text starts with the label LoginResult and lists the four fields.
        return "LoginResult{" +
                "username='" + username + '\'' +
                ", loginTime=" + loginTime +
                ", RealNameType=" + realNameType +
                ", sign='" + sign + '\'' +
                '}';
    }
}
