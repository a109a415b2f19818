package com.elteza.sdk.inner.base;

/** The current login: whether it is real-named, and whether the real-name check was closed. */
public class LoginResult {
    public boolean is_smrz;
    public boolean clickX;

    public void setIs_smrz(boolean is_smrz) {
        this.is_smrz = is_smrz;
    }

    public void setClickX(boolean clickX) {
        this.clickX = clickX;
    }
}
