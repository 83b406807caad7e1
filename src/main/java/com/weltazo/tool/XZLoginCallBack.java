package com.weltazo.tool;

/**
 * Outcome of the access-key sign-in made by GamerCenter.
 */
public interface XZLoginCallBack {
    void onLoginSuccess();

    void onLoginFailed();
}
