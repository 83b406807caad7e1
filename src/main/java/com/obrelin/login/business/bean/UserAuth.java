/*
 * Encapsulated token response: access token, session key and expiry, each kept as a String with a
 * plain getter and setter. expire_in is a String, so callers must parse it before doing arithmetic
 * on it.
 */
package com.obrelin.login.business.bean;

public class UserAuth {

    /**
     * access_token : <access_token>
     * app_session : 效验身份的key
     * expire_in : 2592000
     */

    private String access_token;
    private String app_session;
    private String expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getApp_session() {
        return app_session;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setApp_session(String app_session) {
        this.app_session = app_session;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }
}
