package com.caltelix.rimowa.common;

import com.caltelix.rimowa.parsers.LoginParser;

/**
 * The login state of the running app, kept by RimowaApplication.
 */
public class LoginState {

    private boolean userLogged;
    private boolean keepMeLogged;
    private LoginParser user;

    public void setUserLogged(boolean userLogged) {
        this.userLogged = userLogged;
    }

    public void setKeepMeLogged(boolean keepMeLogged) {
        this.keepMeLogged = keepMeLogged;
    }

    /**
     * The user the last login answered.
     */
    public void setLoginData(LoginParser user) {
        this.user = user;
    }

    public LoginParser getUser() {
        return user;
    }

    public boolean isKeepMeLogged() {
        return keepMeLogged;
    }
}
