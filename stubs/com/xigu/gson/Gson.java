// Stand-in for the Xigu SDK's bundled copy of Gson: hands on to com.google.gson.Gson.
package com.xigu.gson;

public class Gson {
    public String toJson(Object src) {
        return new com.google.gson.Gson().toJson(src);
    }
}
