package com.valnonor.sdk.util;

/** The answer of an HttpRequester call, delivered on the main thread: the mini SDK's callback type. */
public abstract class ResultCallback<T> extends com.rallabex.sdk.util.ResultCallback<T> {
}
