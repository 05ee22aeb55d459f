/*
 * Login reply carrying the user, which is the same UserModel type that UserModelDao stores.
 */
package com.raltedex.live.model;

public class App_loginActModel extends BaseActModel {
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
