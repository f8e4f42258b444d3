package com.rallabex.sdk.domain;

/**
 * Login callbacks that the game registers through setLoginNotifier.
 */
public interface LoginNotifier {
    /**
     * 登录成功
     *
     * @param loginCallback of 登录成功后的相关后续业务令牌参数
     */
    void onLoginSuccess(LoginCallback loginCallback);

    /**
     * 登录失败
     *
     * @param error 错误信息
     */
    void onLoginError(Result error);
}
