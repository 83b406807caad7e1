/*
 * Carries one custom event: an event id, a string-to-string parameter map and a timestamp, under a
 * default event name "customevents" that can still be changed through the public field or
 * setEvent.
 */
package com.weltazo.model.account;

import java.io.Serializable;
import java.util.Map;

public class CollectModel implements Serializable {
    public String event = "customevents";
    public String eventId;
    /**
     * The map is stored by reference, not copied; Java serialization of this object succeeds only
     * if the map instance itself is serializable, such as a HashMap.
     */
    public Map<String, String> param;
    /**
     * 时间戳
     */
    private long ts;

    public CollectModel(String eventId, Map<String, String> param, long ts) {
        this.eventId = eventId;
        this.param = param;
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "CollectModel{" +
                "event='" + event + '\'' +
                ", eventId='" + eventId + '\'' +
                ", param=" + param +
                ", ts=" + ts +
                '}';
    }

    public String getEvent() {
        return event;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public long getTs() {
        return ts;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
