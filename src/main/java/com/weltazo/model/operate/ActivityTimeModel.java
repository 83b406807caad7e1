/*
 * Immutable record. The constructor fixes every field, and the getters return them unchanged;
 * duration is not checked for range or sign.
 */
package com.weltazo.model.operate;

/**
 * Time in seconds the user spent in one activity.
 */
public class ActivityTimeModel {
    /**
     * The constant "activitytime" is the same for every instance. It names this record kind, as
     * "activitylife" does for ActivityLifeModel.
     */
    private final String event = "activitytime";
    private final String accountId;
    private final int duration;
    private final String activityName;
    private final long ts;

    /**
     * Argument order differs from ActivityLifeModel: here duration comes second and activityName
     * third, so the two constructors cannot be swapped by pattern.
     */
    public ActivityTimeModel(String accountId, int duration, String activityName, long ts) {
        this.accountId = accountId;
        this.duration = duration;
        this.activityName = activityName;
        this.ts = ts;
    }

    public String getEvent() {
        return event;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getDuration() {
        return duration;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getTs() {
        return ts;
    }
}
