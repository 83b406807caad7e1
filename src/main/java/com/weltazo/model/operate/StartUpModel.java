package com.weltazo.model.operate;

/**
 * Startup record, queued once the sign-in succeeded.
 */
public class StartUpModel {
    private final String event = "startup";
    private final long ts;

    public StartUpModel(long ts) {
        this.ts = ts;
    }

    public String getEvent() {
        return event;
    }

    public long getTs() {
        return ts;
    }
}
