package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class ABCResult {
    /**
     * Fields keep the server's names, since Gson matches on field names.
     */
    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
