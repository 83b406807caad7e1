package com.obrelin.login.business.bean;

public class Register {

    /**
     * access_token : <access_token>
     * app_session : 效验身份的key
     * expire_in : 2592000
     */

    public String access_token;
    public String app_session;
    /**
     * expire_in is kept as a String despite the numeric example; parse it before any arithmetic.
     */
    public String expire_in;

}
