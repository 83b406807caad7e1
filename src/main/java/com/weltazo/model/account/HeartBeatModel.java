/*
 * Holds one heartbeat event for an account: an event name defaulting to "heartbeat", the account
 * id and a timestamp, with plain getters, setters and a bracketed toString.
 */
package com.weltazo.model.account;

public class HeartBeatModel {
    public String event = "heartbeat";
    private String accountId;
    private long ts;

    /**
     * No checks are made; a null accountId or a zero ts is stored as given.
     */
    public HeartBeatModel(String accountId, long ts) {
        this.accountId = accountId;
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "HeartBeatModel [event=" + event + ", accountId=" + accountId + ", ts=" + ts + "]";
    }

    public String getAccountId() {
        return accountId;
    }

    public String getEvent() {
        return event;
    }

    public long getTs() {
        return ts;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
