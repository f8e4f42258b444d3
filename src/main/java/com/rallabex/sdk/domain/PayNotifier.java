package com.rallabex.sdk.domain;

/**
 * Pay callbacks that the game registers through setPayNotifier.
 */
public interface PayNotifier {

    /**
     * 支付成功回调
     *
     * @param orderID  订单号
     * @param money    交易金额
     * @param extraStr 游戏CP透传参数
     */
    void onSuccess(String orderID, String money, String extraStr);

    /**
     * 支付失败回调
     *
     * @param errorStr  失败描述
     */
    void onFailed(String errorCode, String errorStr);

}
