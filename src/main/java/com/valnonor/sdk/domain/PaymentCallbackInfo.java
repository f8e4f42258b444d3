/*
 * Filled by showPay on success: the order id, the money, and the extra text as msg.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
    public String orderId;
    public String money;
    public String msg;
}
