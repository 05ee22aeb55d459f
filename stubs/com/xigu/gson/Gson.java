// Stand-in for the Xigu SDK's bundled copy of Gson (com.xigu.gson.Gson): hands on to
// com.google.gson.Gson.
package com.xigu.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
