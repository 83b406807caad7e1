package com.weltazo.model.error;

/**
 * Error record: a reported error text or a captured crash (message and stack).
 */
public class ErrorEvent {
    private final String event = "error";
    private final String accountId;
    private final String message;
    private final long ts;

    public ErrorEvent(String accountId, String message, long ts) {
        this.accountId = accountId;
        this.message = message;
        this.ts = ts;
    }

    public String getEvent() {
        return event;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMessage() {
        return message;
    }

    public long getTs() {
        return ts;
    }
}
