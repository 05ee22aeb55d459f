/*
 * Holds one request's raw reply text and its failure; a non-null throwable marks the request as
 * failed for AppRequestCallback.
 */
package com.raltedex.library.adapter.http.model;

public class SDResponse {
    private final String result;
    private final Throwable throwable;

    public SDResponse(String result, Throwable throwable) {
        this.result = result;
        this.throwable = throwable;
    }

    public String getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
