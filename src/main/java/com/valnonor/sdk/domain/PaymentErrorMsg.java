/*
 * showPay fills only msg, so code stays 0 on the failures it reports.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
}
