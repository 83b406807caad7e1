package com.weltazo.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state of the analytics: each GamerCenter under its app id, the game's own center and
 * app id, the fxToken resolved from the device, and the wait-mode and debug switches.
 */
public class Gamer {
    /**
     * The game's own GamerCenter (the one for gameAppId, else the first built); reporters outside
     * this package and the activation report use it.
     */
    public static GamerCenter gamerCenter;
    public static String fxToken;
    /**
     * App id of the game; only this app id sends the activation report.
     */
    public static String gameAppId;
    /**
     * While true, uploads are held back and events are only stored.
     */
    public static boolean isWaitMode = false;
    private static final Map<String, GamerCenter> gamerCenters = new HashMap<>();

    static synchronized void addGamerCenter(String appId, GamerCenter center) {
        gamerCenters.put(appId, center);
        if (gamerCenter == null || appId.equals(gameAppId)) gamerCenter = center;
    }

    public static synchronized GamerCenter getGamerCenter(String appId) {
        return gamerCenters.get(appId);
    }

    public static void setDebug(Boolean debug) {
        Logd.isDebug = debug != null && debug;
    }
}
