/*
 * Resolves the device's IP-based location once per process and passes the result to every caller
 * waiting for it. getLocation queues a listener and calls requestLocation, which flushes at once
 * if a response is already held. Otherwise it queries the server and retries failures with a
 * growing delay, up to three attempts. flushListeners drains the queue under the instance lock,
 * and deliverLocation parses the JSON, falling back to the saved copy and then to "unknown" fields
 * plus the device locale. Parsed values are also published in static fields for the upload code.
 */
package com.weltazo.tool;

import android.content.Context;

import com.weltazo.inf.NetListener;
import com.weltazo.model.LocationData;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LocationManager {
    /**
     * Read by SendDataPool for each upload. They stay "unknown" until deliverLocation parses a
     * code-0 response (country code, IP) or getLanguage runs (language).
     */
    public static String DefaultCountryCode = "unknown";
    public static String DefaultIP = "unknown";
    public static String DefaultLanguage = "unknown";
    private ArrayList<LocationListener> listeners = new ArrayList<>();
    private boolean loaded = false;
    private String locationJson = null;
    private Context context;

    /**
     * Shared attempt counter that also serves as the retry delay in seconds; every getLocation
     * call resets it to zero, which restarts the three-attempt budget.
     */
    public static int reqCount = 0;

    public static void getLocation(Context context, String appId, String secretkey, LocationListener locationListener) {
        getInstance().context = context;
        synchronized (getInstance()) {
            if (getInstance().listeners == null) getInstance().listeners = new ArrayList<>();
            getInstance().listeners.add(locationListener);
        }
        reqCount = 0;
        getInstance().requestLocation(context, appId, secretkey);
    }

    public interface LocationListener {
        void onEvent(LocationData LocationData);
    }

    /**
     * 获取当前设置的语言
     */
    private String getLanguage() {
        // Falls back to "CN" when the configuration cannot be read; the result, fallback included,
        // also becomes DefaultLanguage.
        String locale = "CN";
        try {
            locale = context.getResources().getConfiguration().locale.getLanguage();
            Logd.e("LocationManager", "getLanguage: " + locale);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DefaultLanguage = locale;
        return locale;
    }

    /**
     * 获取当前设置的国家代码
     */
    private String getCountryCode() {
        String locale = "CN";
        try {
            locale = context.getResources().getConfiguration().locale.getCountry();
            Logd.e("LocationManager", "getLanguageCountryCode: " + locale);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return locale;
    }

    private static LocationManager instance;

    private static LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    private synchronized void requestLocation(Context context, String appId, String secretkey) {
        if (locationJson != null) {
            flushListeners(context);
            return;
        }
        // Starting from 0, this allows attempts at counts 0, 1 and 2. After the third failure the
        // count is 3, so the next call delivers fallback data instead of retrying.
        if (reqCount <= 2 && !loaded) {
            reqCount += 1;
            ApiRequests.getIpRegion(appId, secretkey, new NetListener() {
                @Override
                public void onFailure(Object data, Exception ex) {
                    Logd.e("LocationManager", "\u83b7\u53d6\u5730\u5740\u4fe1\u606f\u5931\u8d25");
                    ex.printStackTrace();
                    // Each retry gets a new single-thread scheduler that its own task shuts down.
                    // The delay is the already incremented count, so the waits are 1, 2 and 3
                    // seconds, and the last wait leads to the fallback delivery.
                    ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                    service.schedule(() -> {
                        requestLocation(context, appId, secretkey);
                        service.shutdown();
                    }, reqCount, TimeUnit.SECONDS);
                }

                @Override
                public void onSuccess(Object data, String response) {
                    Logd.e("location--->" + response);
                    try {
                        // Both are set before anything can throw, so any later requestLocation
                        // call goes straight to flushListeners.
                        loaded = true;
                        locationJson = response;
                        // Only non-blank replies are persisted, so an empty reply does not
                        // overwrite a stored earlier result that deliverLocation can still use.
                        if (response != null && response.trim().length() > 0) {
                            DeviceUtil.saveData(context, "xz_key_location", response);
                        }
                        flushListeners(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                        service.schedule(() -> {
                            requestLocation(context, appId, secretkey);
                            service.shutdown();
                        }, reqCount, TimeUnit.SECONDS);
                    }
                }
            });
        } else {
            flushListeners(context);
        }
    }

    private void flushListeners(Context context) {
        // Listeners are copied and cleared under the lock and then called outside it; listeners
        // added meanwhile wait for the next flush.
        ArrayList<LocationListener> temp = new ArrayList<>();
        synchronized (this) {
            if (listeners != null && listeners.size() > 0) {
                temp.addAll(listeners);
                listeners.clear();
            }
        }
        for (int i = 0; i < temp.size(); i++) {
            deliverLocation(context, temp.get(i));
        }

    }

    private void deliverLocation(Context context, LocationListener locationListener) {
        if (null == locationListener) return;
        String locationStr = locationJson;
        if (locationStr == null || locationStr.trim().length() == 0)
            locationStr = DeviceUtil.getData(this.context, "xz_key_location");
        if (locationStr == null || locationStr.trim().length() == 0) {
            locationListener.onEvent(new LocationData("unknown", "unknown", "unknown", "unknown", getLanguage(), getCountryCode(), "unknown"));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(locationStr);
            // Only code 0 is a success. A missing code reads as -1 and, like any other code or a
            // parse error, yields all-unknown fields together with the device's own language and
            // country.
            int code = jsonObject.optInt("code", -1);
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                String country = data.optString("country", "unknown");
                String region = data.optString("province", "unknown");
                String city = data.optString("city", "unknown");
                String IP = data.optString("IP", "unknown");
                String country_code = data.optString("country_code", "unknown");
                DefaultCountryCode = country_code;
                DefaultIP = IP;
                locationListener.onEvent(new LocationData(country_code, country, region, city, getLanguage(), getCountryCode(), IP));
            } else
                locationListener.onEvent(new LocationData("unknown", "unknown", "unknown", "unknown", getLanguage(), getCountryCode(), "unknown"));
        } catch (Exception ex) {
            ex.printStackTrace();
            locationListener.onEvent(new LocationData("unknown", "unknown", "unknown", "unknown", getLanguage(), getCountryCode(), "unknown"));
        }
    }
}
