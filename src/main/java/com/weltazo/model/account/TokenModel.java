package com.weltazo.model.account;

/**
 * Token answered by /iam/credential/token. refresh_after is the time (epoch seconds) after which
 * the token is renewed.
 */
public class TokenModel {
    private String access_token;
    private long refresh_after;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getRefresh_after() {
        return refresh_after;
    }

    public void setRefresh_after(long refresh_after) {
        this.refresh_after = refresh_after;
    }
}
