package com.raltedex.hybrid.http;

import com.google.gson.Gson;
import com.raltedex.library.adapter.http.model.SDResponse;

import java.lang.reflect.ParameterizedType;

/** actModel is parsed from the reply as the type argument of the direct subclass. */
public abstract class AppRequestCallback<T> {
    public T actModel;

    protected abstract void onSuccess(SDResponse resp);

    protected void onError(SDResponse resp) {
    }

    protected void onFinish(SDResponse resp) {
    }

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
                Class<?> clazz = getClass();
                while (clazz.getSuperclass() != AppRequestCallback.class) {
                    clazz = clazz.getSuperclass();
                }
                actModel = new Gson().fromJson(resp.getResult(),
                        ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0]);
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
}
