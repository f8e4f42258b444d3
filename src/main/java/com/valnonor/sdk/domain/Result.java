package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class Result {
    private int z;
    private String b;
    private String c;

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
