// Stand-in for the Facebook SDK's sign-in manager: the app never signs in with Facebook, so there is nothing to log out.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
