package com.weltazo.tool;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.weltazo.model.PostDateModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Advertising ids of the device, read from the ad services present on it, and the query of the
 * activation report built from them.
 */
public class AdvertisingIds {
    /**
     * Google advertising id through Play services; throws when Play services is absent. Must not
     * run on the main thread.
     */
    public static String getGaid(Context context) throws Exception {
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return (String) info.getClass().getMethod("getId").invoke(info);
    }

    /**
     * AppsFlyer's device id when the AppsFlyer SDK is in the app, else "".
     */
    public static String getDeviceAdId(Context context) {
        try {
            Class<?> lib = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = lib.getMethod("getInstance").invoke(null);
            Object uid = lib.getMethod("getAppsFlyerUID", Context.class).invoke(instance, context);
            return uid == null ? "" : uid.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * OAID as the system keeps it (pps_oaid), else "".
     */
    public static String getExtraDeviceId(Context context) {
        try {
            String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            return oaid == null ? "" : oaid;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Query parameters of the activation report: the app and device ids of the model, empty ones
     * left out.
     */
    public static Map<String, Object> addAdvertisingIds(PostDateModel model) {
        Map<String, Object> params = new LinkedHashMap<>();
        put(params, "app_id", model.getAppId());
        put(params, "package_id", model.getPackageId());
        put(params, "channel_id", model.getChannelId());
        put(params, "device_id", model.getDeviceId());
        put(params, "account_id", model.getAccountId());
        put(params, "gaid", model.getGaid());
        put(params, "adid", model.getAdid());
        put(params, "oaid", model.getOaid());
        put(params, "anid", model.getAnid());
        put(params, "appsflyer_id", model.getAppsflyerId());
        put(params, "fx_token", model.getFxToken());
        params.put("platform", model.getPlatform());
        if (model.getTs() != null) params.put("ts", model.getTs());
        return params;
    }

    private static void put(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) params.put(key, value);
    }
}
