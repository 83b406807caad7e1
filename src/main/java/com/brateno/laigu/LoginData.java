package com.brateno.laigu;

/**
 * The OnLogin payload, serialised by fastjson: result "success" or "failed", the channel session and
 * the channel name.
 */
public class LoginData {
    public String result;
    public String session;
    public String channel;

    public LoginData(String result, String session, String channel) {
        this.result = result;
        this.session = session;
        this.channel = channel;
    }
}
