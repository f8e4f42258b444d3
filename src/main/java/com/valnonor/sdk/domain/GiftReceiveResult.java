/*
 * Three top-level strings, a, b and c, as Gson reads them from the answer, with no conversion.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class GiftReceiveResult {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
