package com.rallabex.sdk.domain;

/**
 * Answer of login/dologin and login/register: z 1 = ok, b user name, c password (register), d sign or
 * the register message, e login time, nrz real name done (0 = not yet), rz 1 = real name required,
 * x failure message.
 */
public class LoginResult extends ZbcResult {
    /**
     * z, b and c are inherited from ZbcResult, so one class parses both login and register
     * answers.
     */
    private String d;
    private String e;
    /**
     * A double, so test it against 0.
     */
    private double nrz;
    private int rz;
    private String x;

    public String getD() {
        return d;
    }

    public String getE() {
        return e;
    }

    public double getNrz() {
        return nrz;
    }

    public int getRz() {
        return rz;
    }

    public String getX() {
        return x;
    }
}
