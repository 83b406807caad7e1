package com.weltazo.model.operate;

import com.weltazo.model.account.CollectModel;
import com.weltazo.tool.DeviceUtil;

import java.util.Map;

/**
 * Builds a collected event: a CollectModel under the event name "collectevents".
 */
public class CollectEvent {
    public static CollectModel OnEvent(String eventId, Map<String, String> param) {
        CollectModel model = new CollectModel(eventId, param, DeviceUtil.getOffsetTime());
        model.setEvent("collectevents");
        return model;
    }
}
