package com.rallabex.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer callback of HttpRequester. type is the answer type T, which HttpRequester reads to choose
 * Gson's target (String.class for the raw text). Errors go to onFailure.
 */
public abstract class ResultCallback<T> {
    public Type type;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        // A direct subclass such as new ResultCallback<Foo>() {} yields Foo; a raw subclass, or
        // one whose direct superclass isn't generic, falls back to String.class.
        type = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onSuccess(T response);

    /**
     * Does nothing by default, so failures are dropped unless this is overridden.
     */
    public void onFailure(Exception e) {
    }
}
