package com.raltedex.hybrid.http;

import com.google.gson.Gson;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one request. The reply is parsed with Gson into actModel, whose type is the type
 * argument the subclass gives (new AppRequestCallback&lt;Foo&gt;() {...}). notifyResponse runs on the
 * main thread: onSuccess for a readable reply, onError for a failed request or an unreadable
 * reply, then onFinish in every case.
 */
public abstract class AppRequestCallback<T> {
    public T actModel;

    protected abstract void onSuccess(SDResponse resp);

    protected void onError(SDResponse resp) {
        LogUtil.e("request error: " + resp.getThrowable());
    }

    protected void onFinish(SDResponse resp) {
    }

    /**
     * Requests with the same tag can be cancelled together; null means none.
     */
    public String getCancelTag() {
        return null;
    }

    public void notifyResponse(SDResponse resp) {
        try {
            if (resp.getThrowable() != null) {
                onError(resp);
                return;
            }
            try {
                actModel = new Gson().fromJson(resp.getResult(), getModelType());
                if (actModel == null) {
                    throw new IllegalStateException("empty reply");
                }
            } catch (RuntimeException e) {
                onError(new SDResponse(resp.getResult(), e));
                return;
            }
            onSuccess(resp);
        } finally {
            onFinish(resp);
        }
    }

    private Type getModelType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != AppRequestCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass().getName() + " gives no model type");
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
