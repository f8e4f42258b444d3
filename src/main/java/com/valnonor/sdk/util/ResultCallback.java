package com.valnonor.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** The answer of an HttpRequester call, delivered on the main thread; type is T, read by HttpRequester to parse the answer. */
public abstract class ResultCallback<T> {
    public Type type;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onSuccess(T result);

    public void onFailure(Exception e) {
    }
}
