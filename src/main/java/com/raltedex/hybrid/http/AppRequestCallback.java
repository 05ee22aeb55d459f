/*
 * Turns one raw reply into callbacks. A reply that carries a throwable goes straight to onError.
 * Otherwise the JSON result is parsed with Gson into actModel. A parse failure or a null model
 * goes to onError as a new SDResponse that holds the result and that exception. Only a parsed
 * model reaches onSuccess, and onFinish runs last in every case, even when onSuccess throws.
 */
package com.raltedex.hybrid.http;

import com.google.gson.Gson;
import com.raltedex.library.adapter.http.model.SDResponse;

import java.lang.reflect.ParameterizedType;

/** actModel is parsed from the reply as the type argument of the subclass (callbacks extend this class directly). */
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
                // For new AppRequestCallback<App_viewerActModel>() {…}, the type argument read
                // here is App_viewerActModel.
                actModel = new Gson().fromJson(resp.getResult(),
                        ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                if (actModel == null) {
                    // Gson yields null for an empty or null result, so an empty reply is treated
                    // as an error.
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
