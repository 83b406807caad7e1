package com.weltazo.model.operate;

import com.weltazo.model.account.CollectModel;
import com.weltazo.tool.DeviceUtil;

import java.util.Map;

/**
 * Builds a game-defined event ("customevents", counted per eventId).
 */
public class CustomEvent {
    public static CollectModel OnEvent(String eventId, Map<String, String> param) {
        return new CollectModel(eventId, param, DeviceUtil.getOffsetTime());
    }
}
