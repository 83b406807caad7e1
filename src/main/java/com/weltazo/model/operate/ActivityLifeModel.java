/*
 * Immutable record. The constructor sets every field once, and plain getters expose them, with no
 * checks on null or empty values.
 */
package com.weltazo.model.operate;

/**
 * Activity lifecycle record: which activity reached which state.
 */
public class ActivityLifeModel {
    /**
     * Fixed for every instance, so getEvent always returns "activitylife". This name is what
     * separates this record kind from "activitytime", "other", "startup" and "error".
     */
    private final String event = "activitylife";
    private final String accountId;
    private final String activityName;
    private final String status;
    private final long ts;

    public ActivityLifeModel(String accountId, String activityName, String status, long ts) {
        this.accountId = accountId;
        this.activityName = activityName;
        this.status = status;
        this.ts = ts;
    }

    public String getEvent() {
        return event;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getStatus() {
        return status;
    }

    public long getTs() {
        return ts;
    }
}
