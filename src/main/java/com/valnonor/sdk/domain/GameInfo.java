/*
 * Holds two public int fields, gaimijiasu and gaimimaxspeed, with no behaviour.
 */
package com.valnonor.sdk.domain;

public class GameInfo {

    public int gaimijiasu;
    public int gaimimaxspeed;
}
