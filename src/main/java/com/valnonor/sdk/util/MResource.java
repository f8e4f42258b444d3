package com.valnonor.sdk.util;

/** Resource ids by name, in the app's package: the same lookup as the mini SDK's. */
public class MResource extends com.rallabex.sdk.util.MResource {
}
