package com.elteza.sdk.inner.base;

/** The SDK's switches from init, and the current login's result. */
public class BaseInfo {
    /** The VIP page's address. */
    public String drShow = "";
    public boolean smrz_show_close_button;
    public LoginResult loginResult = new LoginResult();
}
