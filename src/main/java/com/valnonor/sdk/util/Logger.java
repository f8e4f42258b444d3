package com.valnonor.sdk.util;

/** The float pages' log: the mini SDK's Logger. */
public class Logger extends com.rallabex.sdk.util.Logger {
}
