package com.raltedex.library.adapter.http.model;

/**
 * One reply of a request: the reply text, or the throwable of a request that failed.
 */
public class SDResponse {
    private String result;
    private Throwable throwable;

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
