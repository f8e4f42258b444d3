package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class Result {
    private int z;
    private String b;
    private String c;

    public int getZ() {
        return z;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
