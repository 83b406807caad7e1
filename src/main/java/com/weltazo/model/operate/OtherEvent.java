/*
 * Immutable record. The constructor fixes every field once, and the getters return them without
 * validation.
 */
package com.weltazo.model.operate;

/**
 * Named record with a free message (for example DataException).
 */
public class OtherEvent {
    /**
     * Always "other", which sets this record kind apart from the event names of the other models.
     */
    private final String event = "other";
    private final String accountId;
    private final String name;
    private final String message;
    private final long ts;

    /**
     * name and message are both Strings, so swapping them compiles silently. name is the label,
     * such as DataException, and message is the free text.
     */
    public OtherEvent(String accountId, String name, String message, long ts) {
        this.accountId = accountId;
        this.name = name;
        this.message = message;
        this.ts = ts;
    }

    public String getEvent() {
        return event;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public long getTs() {
        return ts;
    }
}
