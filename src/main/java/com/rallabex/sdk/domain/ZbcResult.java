package com.rallabex.sdk.domain;

/**
 * Answer of the pay and real-name calls: z 1 = ok, b the order id, pay URL or message, c the failure text.
 */
public class ZbcResult {
    /**
     * Only z == 1 is success; check it before reading b.
     */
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
