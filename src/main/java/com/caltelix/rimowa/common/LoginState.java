package com.caltelix.rimowa.common;

/**
 * The login state of the running app, kept by RimowaApplication.
 */
public class LoginState {

    private boolean userLogged;
    private boolean keepMeLogged;

    public void setUserLogged(boolean userLogged) {
        this.userLogged = userLogged;
    }

    public boolean isKeepMeLogged() {
        return keepMeLogged;
    }
}
