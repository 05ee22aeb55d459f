/*
 * Stores the signed-in UserModel as one Gson JSON string under a fixed key in a private
 * SharedPreferences file. Every getter calls query, which parses the stored JSON again on each
 * call. insertOrUpdate ignores null, and after delete the query returns an empty UserModel rather
 * than null.
 */
package com.raltedex.live.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.raltedex.hybrid.app.App;
import com.raltedex.live.model.UserModel;

/** The signed-in user, kept as JSON in SharedPreferences across restarts. */
public class UserModelDao {
    private static final String KEY = "user";

    private static SharedPreferences prefs() {
        return App.getApplication().getSharedPreferences("user_model", Context.MODE_PRIVATE);
    }

    public static void insertOrUpdate(UserModel user) {
        // commit writes synchronously, so a query made right after this call sees the new user.
        if (user != null) prefs().edit().putString(KEY, new Gson().toJson(user)).commit();
    }

    /** The signed-in user; an empty user when none is signed in. */
    public static UserModel query() {
        String json = prefs().getString(KEY, null);
        UserModel user = json == null ? null : new Gson().fromJson(json, UserModel.class);
        return user == null ? new UserModel() : user;
    }

    public static void delete() {
        prefs().edit().remove(KEY).commit();
    }

    public static String getUserId() {
        String id = query().getUser_id();
        // An empty user, as returned when nothing is stored, gives "" here, while the other two
        // getters can return null.
        return id == null ? "" : id;
    }

    public static String getUserHeadImage() {
        return query().getHead_image();
    }

    public static String getUserNickName() {
        return query().getNick_name();
    }
}
