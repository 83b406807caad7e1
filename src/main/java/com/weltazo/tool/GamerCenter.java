/*
 * Collects analytics events for one game key, stamps each with a per-day repeat count and a device
 * id, and stores them as database rows that a SendDataPool uploads. The constructor builds a
 * shared device row (postData), then logs in; a successful login fetches the server time and
 * session, sends location and start-up events, and deletes rows already sent. Every event method
 * turns a model into JSON with toQueueItem and hands it to addData. addData copies the JSON onto
 * the shared row, saves it, and asks for a send once 20 waiting or failed rows pile up. A
 * per-second limit gates most event types.
 */
package com.weltazo.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.alibaba.fastjson.JSON;
import com.weltazo.constant.AppConstants;
import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.inf.NetListener;
import com.weltazo.model.LocationData;
import com.weltazo.model.account.LocationMode;
import com.weltazo.model.account.OnlineMode;
import com.weltazo.model.account.TokenModel;
import com.weltazo.model.error.ErrorEvent;
import com.weltazo.model.operate.ActivityLifeModel;
import com.weltazo.model.operate.ActivityTimeModel;
import com.weltazo.model.operate.CollectEvent;
import com.weltazo.model.operate.CustomEvent;
import com.weltazo.model.operate.OtherEvent;
import com.weltazo.model.operate.StartUpModel;
import com.obrelin.pingFramwork.TraceRouteListener;
import com.obrelin.pingFramwork.TraceRouteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is registered in Gamer under its game key, and its mutable state (postData,
 * tokenModel, login flags, throughput counters) is guarded by the instance monitor in addData,
 * controlThroughput and the GAID thread.
 */
public class GamerCenter {
    public static String Tag = "GamerCenter";
    protected Context context;
    public String session;
    public String secret_key;
    public String deviceID;
    public String access_key;
    /**
     * Passed unchanged into every PostDateTable built by buildPostData.
     */
    private int dataType = 1;
    public String accountId = "";
    public String mGaid = "";
    public String mAdid = "";
    public TokenModel tokenModel = null;
    /**
     * Starts true, so addData retries the login while no token exists and no attempt is in flight.
     * A failure reply sets it back to true, and any reply to a login request sets it to false.
     */
    private boolean loginFailed = true;
    private PostDateTable postData;
    /**
     * Per-window limit read by controlThroughput. With the default 10, up to 12 gated calls pass
     * in one window.
     */
    private int throughPut = 10;
    public static final String DEFAULT_VAULE = "unknown";
    private String channel;
    private String gameKey;

    /**
     * Session start for the online event built in onPause. It is set at construction and again on
     * each onResume.
     */
    private long startTime;
    public String mServerUrl;
    private SendDataPool sendDataPool;

    /**
     * The order matters here. The send pool and postData must exist before loginSDK, because a
     * quick login reply runs initData and startUp, which read both.
     */
    public GamerCenter(Context context, String serverUrl, String gameKey, String channel, String deviceId, String accessKey, String secretKey, XZLoginCallBack loginCallBack) {
        if (context == null || channel == null || channel.isEmpty()) {
            Logd.e(Tag, "error ! context: " + (context == null) + ", channel: " + channel);
        }
        this.context = context;
        this.channel = channel;
        this.gameKey = gameKey;
        this.mServerUrl = serverUrl;
        Gamer.addGamerCenter(gameKey, this);
        deviceID = deviceId;
        // Gives onPause a start time even if onResume is never called.
        startTime = DeviceUtil.getOffsetTime();
        //==============初始化发送队列
        sendDataPool = SendDataPool.getSdkCenterInit(context, gameKey,accessKey, secretKey);
        //==============初始化模块
        initModel();
        // Keys come from the arguments. If either key is empty, loginSDK returns at once and no
        // token is ever obtained.
        loginSDK(serverUrl,accessKey,secretKey,loginCallBack);
    }
    /**
     * Falls back to DeviceUtil.getRandomId whenever no id was passed or set through setDeviceID.
     */
    private String getDeviceId() {
        return deviceID == null ? DeviceUtil.getRandomId(context) : deviceID;
    }

    /**
     * Runs only after a successful login. A failure is just logged, and no retry is made here.
     */
    private void initServer() {
        ApiRequests.getServerConfig(gameKey,mServerUrl, new NetListener() {
            @Override
            public void onFailure(Object obj,Exception e) {
                Logd.d("Init", "onFailure, " + e);
                Logd.e(Tag, "初始化失败！请求服务器失败,等待下次重试");
            }
            @Override
            public void onSuccess(Object obj,String jsonStr) {
                if (jsonStr == null) {
                    Logd.e(Tag, "init failed");
                    return;
                }
                //服务器行为
                Logd.e(Tag, jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Stores server time minus local time. For example, a server_time of 1,000,500
                    // against a local 1,000,000 stores 500. A missing server_time gives 0 minus
                    // the local time.
                    AppConstants.timeoutMillis = data.optLong("server_time") - System.currentTimeMillis();
                    session = data.optString("session_id");
                    Logd.e(Tag, "game data, init success");
                }catch (Exception e){
                    e.printStackTrace();
                    Logd.e(Tag,"初始化数据解析异常,数据初始化失败");
                }
            }
        });
    }
    /**
     * Treats null, empty and the literal "unknown" the same way, replacing each with the device
     * id.
     */
    private void ensureAccountId() {
        if (accountId == null || accountId.length() == 0 || accountId.equals("unknown")) {
            accountId = getDeviceId();
        }
    }
    /**
     * Queues a location event once the lookup answers, sends the start-up event, and deletes rows
     * marked as sent.
     */
    private void initData() {
        Logd.e(Tag, "====================>calling initData...");
        LocationManager.getLocation(context,gameKey, mServerUrl, new LocationManager.LocationListener() {
            @Override
            public void onEvent(LocationData locationData) {
                sendLocation(locationData.getCountryCode(), locationData.getProvince(), locationData.getCity(), DEFAULT_VAULE, DEFAULT_VAULE, locationData.getLanguage(), locationData.getLanguageCountryCode());
            }
        });
        startUp();
        clearSentData();
    }
    /**
     * Guards against overlapping login requests. It is cleared in both network callbacks.
     */
    private boolean loggingIn;
    /**
     * The keys and URL are kept even if the request fails, so addData can retry with the same
     * values.
     */
    public void loginSDK(String serverUrl, String accessKey, String secretKey, final XZLoginCallBack callBack) {
        // Both keys are required. An empty key skips the request without touching loggingIn, so
        // later retries from addData also return here.
        if (loggingIn || TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            return;
        }
        loggingIn = true;
        access_key = accessKey;
        secret_key = secretKey;
        mServerUrl = serverUrl;
        ApiRequests.loginRequest(gameKey, serverUrl, accessKey, secretKey, new NetListener() {
            @Override
            public void onFailure(Object obj, Exception e) {
                loginFailed = true;
                loggingIn = false;
                Logd.e(Tag, "======================>身份认证失败，错误信息：" + e.getMessage());
                if (callBack != null) {
                    callBack.onLoginFailed();
                }
            }

            @Override
            public void onSuccess(Object obj, String result) {
                    // The flags are reset before parsing, so a reply that cannot be parsed still
                    // ends the attempt and stops further automatic retries.
                    loggingIn = false;
                    loginFailed = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int accessType = jsonObject.optInt("code", -1);
                        // Only code 0 counts as success. Any other code, or a missing code (read
                        // as -1), reports failure without storing a token.
                        if (accessType == 0) {
                            Logd.e(Tag, "======================>身份认证成功");
                            String tokenDataJSON = jsonObject.optString("data");
                            tokenModel = JSON.parseObject(tokenDataJSON, TokenModel.class);
                            // the token itself is not logged
                            String accessToken = tokenModel.getAccess_token();
                            Logd.e(Tag, "model================>" + (accessToken == null ? "null" : "***"));
                            if (callBack != null){
                                callBack.onLoginSuccess();
                            }
                            // These run after the callback returns, so the caller is told of
                            // success before the session and start-up data are sent.
                            initServer();
                            initData();
                        } else {
                            Logd.e(Tag, "======================>身份认证失败，请检查accessKey和secretKey是否正确，错误信息:" + result);
                            if (callBack != null){
                                callBack.onLoginFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logd.e(Tag, "======================>身份认证失败，数据异常，错误信息：" + result);
                        if (callBack != null) {
                            callBack.onLoginFailed();
                        }
                    }
            }
        });
    }
    /**
     * Not gated by controlThroughput, unlike the lifecycle, error and other events.
     */
    public void collectEvent(String eventId, HashMap<String, String> map) {
        Logd.e(Tag, "collectEvent calling...");
        try {
            String queueItem = toQueueItem(CollectEvent.OnEvent(eventId, map));
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void custumEvent(String eventId, HashMap<String, String> map) {
        Logd.e(Tag, "custumEvent calling...");
        try {
            String queueItem = toQueueItem(CustomEvent.OnEvent(eventId, map));
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The model is built before the throughput check, so a rejected call still costs an object but
     * adds no row.
     */
    public void OtherEvent(String name, String message) {
        Logd.e(Tag, "OtherEvent calling...");
        try {
            OtherEvent onlineMode = new OtherEvent(accountId, name, message, DeviceUtil.getOffsetTime());
            // A false result drops the event silently.
            if (!controlThroughput()) return;
            String queueItem = toQueueItem(onlineMode);
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Crash logs reach this method through registerCrashHandler, so they fall under the same
     * per-second limit.
     */
    public void errorReport(String errorStr) {
        Logd.e(Tag, "errorReport calling...");
        try {
            ErrorEvent errorEvent = new ErrorEvent(accountId, errorStr, DeviceUtil.getOffsetTime());
            if (!controlThroughput()) return;
            String queueItem = toQueueItem(errorEvent);
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing without a context. Each crash log is reported as an error event.
     */
    public void registerCrashHandler() {
        if (context == null)
            return;
        CrashHandler.getInstance(context, new CrashLogListener() {
            @Override
            public void onReport(String crashLog) {
                errorReport(crashLog);
            }
        });
    }
    public void ActivityLife(String activityName, String lifeStatus) {
        Logd.d(Tag, "ActivityLife calling...");
        try {
            ActivityLifeModel activityLifeModel = new ActivityLifeModel(accountId, activityName, lifeStatus, DeviceUtil.getOffsetTime());
            if (!controlThroughput()) return;
            String queueItem = toQueueItem(activityLifeModel);
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void ActivityUserRunningTime(int second, String activityName) {
        Logd.d(Tag, "ActivityUserRunningTime calling...");
        try {
            ActivityTimeModel activityTimeModel = new ActivityTimeModel(accountId, second, activityName, DeviceUtil.getOffsetTime());
            if (!controlThroughput()) return;
            String queueItem = toQueueItem(activityTimeModel);
            addData(queueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fires at most once per install for each event id, using a persisted "happened_" flag.
     */
    public void onceCustumEvent(String eventId, HashMap<String, String> map) {
        String happendStr = DeviceUtil.getData(context, "happened_" + eventId);
        Logd.e(Tag, "onceCustomEvent calling..." + happendStr);
        // The flag key is shared with onceCollectEvent. A custom and a collect event with the same
        // id therefore block each other.
        if (happendStr == null || happendStr.length() == 0) {
            String str = "happened_" + eventId;
            // The flag is saved before queuing, so if the queuing step throws, the event is still
            // marked as done and will not be retried.
            DeviceUtil.saveData(context, "happened_" + eventId, str);
            try {
                String item = toQueueItem(CustomEvent.OnEvent(eventId, map));
                addData(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void onceCollectEvent(String eventId, HashMap<String, String> map) {
        String happendStr = DeviceUtil.getData(context, "happened_" + eventId);
        Logd.e(Tag, "onceCollectEvent calling..." + happendStr);
        if (happendStr == null || happendStr.length() == 0) {
            String str = "happened_" + eventId;
            DeviceUtil.saveData(context, "happened_" + eventId, str);
            try {
                String item = toQueueItem(CollectEvent.OnEvent(eventId, map));
                addData(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Also copies the id to the send pool. It does not rebuild postData, which keeps the id it was
     * built with.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        if (sendDataPool != null) {
            sendDataPool.deviceID = this.deviceID;
        } else {
            Logd.e("tag", "sendDataPool is null !");
        }
    }
    /**
     * Start of the current one-second window. Its initial value of 0 makes the first call open a
     * window.
     */
    private long lastThroughputTime;
    private int requestCount = 0;
    /**
     * Fixed window, not a sliding one. A call 1000 ms or more after the window start opens a new
     * window and always passes. Later calls inside the window pass while the count is at most
     * throughPut. With throughPut 10: 1 call opens the window, 11 more pass (count 0 to 10), and
     * the 13th is refused.
     */
    public synchronized boolean controlThroughput() {
        long currentTimeMillis = System.currentTimeMillis();
        // True means the call still falls inside the current window, despite the name.
        boolean isNewSecond = (currentTimeMillis - lastThroughputTime < 1000);
        if (isNewSecond) {
            Logd.e(Tag, "controlThroughput..." + requestCount);
            // A negative throughPut lets only the window-opening call through.
            if (requestCount > throughPut) {
                return false;
            }
            requestCount++;
            return true;
        }
        // Only the call that opens a window moves its start time, so a steady stream is counted
        // from that point.
        lastThroughputTime = currentTimeMillis;
        requestCount = 0;
        return true;
    }
    /**
     * 配置用户所在的国家，省份，城市
     */
    private void sendLocation(String country, String province, String city, String catalog, String district, String language, String languageCode) {
        // Catalog and district are always DEFAULT_VAULE when called from initData.
        try {
            LocationMode locationMode = new LocationMode(
                    accountId, country, province, city,
                    catalog, district, language, languageCode, DeviceUtil.getOffsetTime());
            String item = toQueueItem(locationMode);
            Logd.e("locationMode---->" + item);
            addData( item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取用户所在的国家、时区等数据（获取数据后台发送到平台获取）
     */
    public void getCountry(Activity activity, LocationManager.LocationListener listener) {
        // Uses this center's game key. getLocation below lets the caller pass another app id.
        LocationManager.getLocation(activity,gameKey, mServerUrl, listener);
    }
    public void getLocation(Activity activity, String appId, LocationManager.LocationListener listener) {
        LocationManager.getLocation(activity,appId, mServerUrl, listener);
    }
    /**
     * Runs on a new thread because the GAID lookup must not block the caller. postData may already
     * have been built without these values, so they are patched in under the same lock addData
     * holds.
     */
    public void initGaid(final Context context) {
        new Thread(() -> {
            try {
                mGaid = AdvertisingIds.getGaid(context);
                Gamer.fxToken = (getFxToken(context));
                // postData can still be null if buildPostData has not run, and then the values are
                // only kept in mGaid and Gamer.fxToken.
                synchronized (GamerCenter.this) {
                    if (postData != null) {
                        postData.setGaid(mGaid);
                        postData.setFxToken(Gamer.fxToken);
                    }
                }
            } catch (Exception e) {
                Logd.e(Tag, "get gaid :" + e.getMessage());
                // Still computes a token when the GAID lookup throws. mGaid then keeps its old
                // value, so the GAID branch of getFxToken is skipped unless a value is already
                // there.
                String fxToken=getFxToken(context);
                 Gamer.fxToken = fxToken;
                synchronized (GamerCenter.this) {
                    if (postData != null) {
                        postData.setFxToken(fxToken);
                    }
                }
                e.printStackTrace();
            }

        }).start();


    }
    public void initADID() {
        try {
            // The ADID arrives later through a callback. Catching Throwable also covers errors,
            // not only exceptions. buildPostData copies mAdid only at build time.
            Adjust.getAdid(mAdid -> GamerCenter.this.mAdid = mAdid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * A null Gamer.gameAppId never matches.
     */
    public boolean isGame(String channel) {
        if (Gamer.gameAppId == null) {
            return false;
        }
        return Gamer.gameAppId.equals(channel);
    }
    /**
     * Starts a new session window for the next onPause.
     */
    public void onResume() {
        Logd.e(Tag, "onResume calling...");
        startTime = DeviceUtil.getOffsetTime();
    }
    /**
     * Called from the constructor before login, so postData exists before any event is queued.
     */
    public void initModel() {
        Logd.e(Tag, "initModel calling...");
        //==============账户id
        ensureAccountId();
        //===============获取adid
        initADID();
        //===============获取fxToken
        initGaid(context);
        //===============构建postable
        buildPostData(context, channel);
    }


    /**
     * Sends one online event covering onResume (or construction) up to now, subject to the
     * throughput limit.
     */
    public void onPause() {
        Logd.e(Tag, "onPasue calling...");
        try {
            OnlineMode onlineMode = new OnlineMode();
            if (accountId == null || accountId.length() == 0) {
                accountId = getDeviceId();
            }
            Logd.e(Tag, "accountId: " + accountId);
            onlineMode.setAccountId(accountId);
            // Start and end both use DeviceUtil.getOffsetTime, so the session length is their
            // difference.
            onlineMode.setStart(startTime);
            onlineMode.setEnd(DeviceUtil.getOffsetTime());
            long ts = DeviceUtil.getOffsetTime();
            onlineMode.setTs(ts);
            // Checked after the model is built, so a refused call only skips saving.
            if (!controlThroughput()) return;
            String item = toQueueItem(onlineMode);
            Logd.d(Tag, "online事件添加：" + JSON.toJSONString(onlineMode));
            addData(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds "tick", how many times this event has occurred today (1 on the first occurrence or on a
     * new day), and "nodeId", then returns the JSON. The count history is stored per app id as a
     * JSON array of {EVENT, TIME, INDEX} entries. It returns "" on any parse or storage error, and
     * addData then rejects it.
     */
    protected String toQueueItem(Object dataInfo) {
        Logd.e(Tag, "getQueueItem calling...");
        String jsonStr;
        // A null input becomes an error event instead of being dropped.
        if (dataInfo instanceof JSONObject)
            jsonStr = dataInfo.toString();
        else if (dataInfo instanceof String)
            jsonStr = (String) dataInfo;
        else if (dataInfo != null)
            jsonStr = JSON.toJSONString(dataInfo);
        else
            jsonStr = JSON.toJSONString(new ErrorEvent(accountId, "getQueueItem发送错误", DeviceUtil.getOffsetTime()));

        //=====================
        String gameKey = "APPID";
        if (postData != null) {
            gameKey = postData.getAppId();
        }
        // The history key is the app id from postData, or "APPID" if postData has not been built
        // yet.
        String stringData = LocalDataUtil.getStoredString(context, gameKey);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String eventId = jsonObj.optString("event");
            String customEventId = jsonObj.optString("eventId");
            // Custom events share the event name "customevents", so their own eventId is used to
            // count them separately.
            if (eventId.equals("customevents")) {
                eventId = customEventId;
            }
            int showTime = 1;
            // An empty history takes the else branch and starts a fresh array with INDEX 1.
            if (!stringData.isEmpty()) {
                JSONArray jsonArr = new JSONArray(stringData);
                int NeedToModify = -1;
                // If several entries match, the last one wins.
                for (int i = 0; i < jsonArr.length(); i++) {
                    if (jsonArr.getJSONObject(i).optString("EVENT").equals(eventId)) {
                        NeedToModify = i;
                    }
                }
                JSONArray editArr = new JSONArray();
                long currentTime = DeviceUtil.getOffsetTime();
                JSONObject jsonObject = new JSONObject();
                // The matched entry is always removed and re-added at the end with the new TIME,
                // so each event keeps one entry.
                if (NeedToModify != -1) {
                    long oldTime = jsonArr.getJSONObject(NeedToModify).optLong("TIME");
                    // On the same day the count continues. For example, INDEX 3 from earlier today
                    // gives tick 4. An entry from an earlier day gives tick 1.
                    if (LocalDataUtil.isSameDay(oldTime, currentTime)) {
                        for (int j = 0; j < jsonArr.length(); j++) {
                            if (j != NeedToModify) {
                                editArr.put(jsonArr.get(j));
                            } else {
                                showTime = jsonArr.getJSONObject(j).optInt("INDEX");
                            }
                        }
                        // Runs only when the match is from the same day, adding one to the stored
                        // INDEX.
                        showTime = showTime + 1;
                    } else {
                        // On a new day the old entry is dropped and showTime stays 1.
                        for (int j = 0; j < jsonArr.length(); j++) {
                            if (j != NeedToModify) {
                                editArr.put(jsonArr.get(j));
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < jsonArr.length(); j++) {
                        editArr.put(jsonArr.get(j));
                    }
                }
                // Also reached for events never seen before, which get INDEX 1 at the end of the
                // array.
                jsonObject.put("INDEX", showTime);
                jsonObject.put("TIME", currentTime);
                jsonObject.put("EVENT", eventId);
                editArr.put(jsonObject);
                String modifiedString = editArr.toString();
                LocalDataUtil.saveString(context, modifiedString, gameKey);
            } else {
                // First event stored for this app id.
                JSONArray editArr = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("EVENT", eventId);
                jsonObject.put("TIME", DeviceUtil.getOffsetTime());
                jsonObject.put("INDEX", 1);
                editArr.put(jsonObject);
                String modifiedString = editArr.toString();
                LocalDataUtil.saveString(context, modifiedString, gameKey);
            }
            //=====================
            jsonObj.put("tick", showTime);
            // Every queued item carries the device id, whatever the account id is.
            jsonObj.put("nodeId", getDeviceId());
            String newStr = jsonObj.toString();
            return newStr;
        } catch (Exception e) {
            // An empty string tells addData to skip saving.
            return "";
        }
    }

    /**
     * Sets up the traceroute listener before starting the trace. A finished trace is queued as a
     * "traceroute" event and flushed at once, and an error is shown as a toast on the UI thread.
     */
    public void setTracerouteEventWithHost(Activity context, String host) {
        TraceRouteManager.Companion.getInstance().setRouterListener(new TraceRouteListener() {
            public void OnNetTraceFinished(String result) {
                Logd.e(Tag, "router OnNetTraceFinished :" + result);
                try {
                    JSONObject rouIpObj = new JSONObject(result);
                    // The result must be a JSON object. A JSONException is logged and nothing is
                    // queued.
                    setTracerouteEventWithHost("traceroute", rouIpObj);
                    sendDataImmediately();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Logd.e(Tag, "OnNetTraceFinished JSONException========>" + ex.getCause());
                }
            }

            public void OnNetTraceUpdated(String result) {
                Logd.e(Tag, "router OnNetTraceUpdated :" + result);
            }

            public void OnNetTraceError(int errorno, String result) {
                Logd.e(Tag, "router OnNetTraceError========>" + errorno + ":::::" + result);
                // Toast needs the UI thread, and this callback may arrive on another thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The three nulls are passed straight through to startRouter.
        TraceRouteManager.Companion.getInstance().startRouter(context, host, null, null, null);
    }
    /**
     * Asks the pool to upload this game key's pending rows. It does nothing if the pool is
     * missing.
     */
    public void sendDataImmediately(){
        if (sendDataPool==null) return;
        sendDataPool.readyData(gameKey);
    }
    /**
     * Counts only this game key's rows that are still waiting or have failed.
     */
    private void flushIfFull() {
        try {
            ArrayList<PostDateTable> datas = PostDateDao.getPostDatesByAppIdAndTypes(context,gameKey, SendType.WAIT,SendType.FAIL);
            Logd.e("tag_statis","statisticDataNumber: " + datas.size() + ", "+ gameKey);
            // The threshold is 20 rows. Below it, rows wait for another trigger such as startUp or
            // sendDataImmediately.
            if (datas.size() >= 20) {
                Logd.e("tag_number", "data.size(): " + datas.size());
                sendDataPool.readyData(gameKey);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes the passed JSON object in place, adding "event" and "ts", before queuing it. It is
     * not gated by throughput.
     */
    public void setTracerouteEventWithHost(String eventId, JSONObject json) {
        Logd.e(Tag, "custumEvent calling...");
        try {
            json.put("event", eventId);
            long ts = DeviceUtil.getOffsetTime();
            json.put("ts", ts);
            String item = toQueueItem(json);
            addData(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a start-up event and flushes right away, so start-up data does not wait for the
     * 20-row threshold.
     */
    protected void startUp() {
        Logd.e(Tag, "startUp calling..");
        try {
            StartUpModel startUpModel = new StartUpModel(DeviceUtil.getOffsetTime());
            if (!controlThroughput()) return;
            String item = toQueueItem(startUpModel);
            addData(item);
            // Any failure here, including a missing pool, is caught and logged by the catch below.
            sendDataPool.readyData(gameKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes sent rows of every app id, because no game key is passed.
     */
    private void clearSentData() {
        try {
            //清除已经发送过的数据
            PostDateDao.deletePostDatesByType(context, SendType.SUCCESSS);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Reads all rows, resets the tables, and writes them back. If more than 1000 rows exist, none
     * are written back and one DataException event records how many were lost.
     */
    private void trimDatabase() {
        ArrayList<PostDateTable> datas = PostDateDao.getAllPostDates(context);
        // The rows are read before the reset, so they survive only in memory until they are saved
        // again.
        DatabaseHelper.getInstance(context).resetTables();
        if (datas != null) {
            // Queuing the DataException event re-enters addData on the same thread. This works
            // because Java monitors are reentrant.
            if (datas.size() > 1000) {
                Logd.e("SendDataPool", "数据库中数据总条数：" + datas.size());
                OtherEvent("DataException", "datas.size:" + datas.size() + " 条数据可能丢失");
            } else {
                for (PostDateTable data : datas) {
                    PostDateDao.savePostDate(context, data);
                }
            }
        }
    }
    /**
     * Runs only in debug builds. It uses the new row id as a rough running total.
     */
    private void cleanData(int insertId){
        // Every 1000th id (1000, 2000, ...) deletes sent rows. An id divisible by 1000 never
        // reaches the rebuild branch, even above 200000.
        if (insertId % 1000 == 0) {
            PostDateDao.deletePostDatesByType(context, SendType.SUCCESSS);
            Logd.d(Tag, "清理数据");
            Logd.e("SendDataPool", "清理数据, 总条数：" + insertId);
        } else if (insertId > 200000) {
            trimDatabase();
            Logd.d(Tag, "清理表");
        }
    }
    /**
     * Synchronized because postData is one shared row object. Each call mutates it and saves it,
     * so concurrent callers must not interleave.
     */
    public synchronized void addData(String postJson) {
        // A lazy login retry. It runs only with no token, no attempt in flight, and a failed or
        // not-yet-answered earlier attempt. It passes no callback.
        if (tokenModel == null && !loggingIn) {
            if (loginFailed) {
                loginSDK(mServerUrl,access_key,secret_key,null);
            }
        }
        Logd.e("addData", "addData calling..." + postJson);
        if (postJson != null && !postJson.isEmpty()) {
            // Rebuilds the row if it is missing. initData is run again only when a token already
            // exists.
            if (postData == null){
                ensureAccountId();
                if(TextUtils.isEmpty(channel)){
                    Logd.d("GamerCenter","mSender is null, now return...");
                    return;
                }
                buildPostData(context,channel);
                // Without a token, initData is left to the successful login reply.
                if (tokenModel != null) {
                    initData();
                }
            }
            // A row built before setAccount carries the device id as its account. This swaps in
            // the current accountId.
            if (postData.getAccountId().equals(getDeviceId())) {
                postData.setAccountId(accountId);
            }
            long ts = DeviceUtil.getOffsetTime();
            // Each saved row gets its own timestamp, even though the same object is reused.
            postData.setTs(ts);
            String jsonData = JSON.toJSONString(postJson);
            postData.setData(postJson);
            Logd.e(Tag, "添加数据:" + postData.toString());
            // Rows are saved even before login, so events queued early are kept for later sending.
            int send = PostDateDao.savePostDate(context,postData);
            Logd.d(Tag, "数据ID:" + send);
            // Without a token, nothing is flushed or cleaned. Stored rows wait until a later call
            // finds a token.
            if (tokenModel == null){
                Logd.e(Tag,"用户未认证成功，添加数据后暂不发送");
                return;
            }
            // Every accepted event triggers a row count, which can lead to a send.
            flushIfFull();
            if (Logd.isDebug) cleanData(send);

        } else {
            Logd.e(Tag, "添加数据失败，因为数据不能为空");
        }
    }
    /**
     * Collects device, screen, identity and environment values once into postData. Later events
     * reuse this row and change only account, timestamp and data, plus the GAID and token patched
     * by initGaid.
     */
    private void buildPostData(Context context,String channel){
        String appKey = gameKey;
        String packageName = PackageUtil.getPackageName(context);
        String appVer=DeviceUtil.getAppVersion(context);
        String ip = DeviceUtil.getPhoneIp();
        String deviceId = getDeviceId();
        String manufacturer = DeviceUtil.getPhoneManufacturer();
        String brand = DeviceUtil.getPhoneBrand();
        String network = DeviceUtil.getPhoneNetWork(context);
        String resolution = DeviceUtil.getSIMResolution(context);
        String sessionId = DeviceUtil.getRandomString(32);
        String data = "";
        //===============获取屏幕高度占比
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 计算最大公约数
        int divisor = DeviceUtil.gcd(width, height);
        // Height comes first. For example, 1080x2400 has a gcd of 120 and gives "20:9".
        String ratioStr = height / divisor + ":" + width / divisor;
        //===============获取statusBar高度
        int statusBarHeightPixels = DeviceUtil.getStatusBarHeight(context);
        float fontSizeRatio = DeviceUtil.getFontSize(context);
        String userAgent = DeviceUtil.getUserAgent(context);
        // The token and ADID are read as they stand now. They may still be unset if their
        // background lookups have not finished.
        String fxToken = Gamer.fxToken;
        String deviceAdId = AdvertisingIds.getDeviceAdId(context);
        String adIdentify = mAdid;
        String extraDeviceId = AdvertisingIds.getExtraDeviceId(context);
        String androidId = DeviceUtil.getAnid(context);
        String timezone = TimeZone.getDefault().getID();
        Long firstInstallTime = DeviceUtil.getFirstInstallTime(context);
        String installer = DeviceUtil.getInstaller(context);
        String gaid = mGaid;
        String harmonyVersion = DeviceUtil.getHarmonyVersion();
        //===============判断是否root，vpn，运行场景，debug
        int rooted = RootChecker.isRooted() ? 1 : 0;
        int vpn = NetworkUtil.isNetworkTransportActive(context) ? 1 : 0;
        int running = DeviceUtil.isADBEnabled(context) ? 1 : 0;
        int debug = DebugChecker.isDebugging(context) ? 1 : 0;
        //===============构建Postdata构造类
        postData = new PostDateTable(appKey, dataType,
                channel, packageName,
                appVer, "1.2.0.2",
                Long.valueOf(DeviceUtil.getOffsetTime()), ip,
                deviceId, manufacturer, brand,
                network, resolution,
                sessionId, data,
                ratioStr, width, height,
                statusBarHeightPixels, fontSizeRatio,
                accountId, userAgent,
                fxToken, deviceAdId, adIdentify,
                extraDeviceId, androidId, timezone,
                firstInstallTime, installer,
                gaid, harmonyVersion, rooted,
                vpn, running, debug);
    }
    /**
     * Chooses a persistent device token in a fixed order: a stored token, then the IMEI, then the
     * GAID, then the Android id, then a random id. The first value that DeviceUtil.validImei
     * accepts is saved under KEY_FXTOKEN_LOCAL with a source prefix such as "imei_".
     */
    private String getFxToken(Context context) {
        String createToken = DeviceUtil.getData(context, "KEY_FXTOKEN_LOCAL");
        // The stored value already carries its prefix, and it is reused as-is.
        if (DeviceUtil.validImei(createToken)) {
            return createToken;
        }
        String imeiFxToken = DeviceUtil.getImei(context);
        if (DeviceUtil.validImei(imeiFxToken)) {
            DeviceUtil.saveData(context, "KEY_FXTOKEN_LOCAL", "imei_" + imeiFxToken);
            return "imei_" + imeiFxToken;
        }
        String gaidFxToken = mGaid;
        if (DeviceUtil.validImei(gaidFxToken)) {
            DeviceUtil.saveData(context, "KEY_FXTOKEN_LOCAL", "gaid_" + gaidFxToken);
            return "gaid_" + gaidFxToken;
        }
        String anidFxToken = DeviceUtil.getAnid(context);
        if (DeviceUtil.validImei(anidFxToken)) {
            DeviceUtil.saveData(context, "KEY_FXTOKEN_LOCAL", "anid_" + anidFxToken);
            return "anid_" + anidFxToken;
        }
        // Last resort. This value is saved and returned without checking it.
        String deviceIDToken = DeviceUtil.getRandomId(context);
        DeviceUtil.saveData(context, "KEY_FXTOKEN_LOCAL", "deviceId_" + deviceIDToken);
        return "deviceId_" + deviceIDToken;
    }
    public SendDataPool getSendDataPool(){
        return sendDataPool;
    }
    /**
     * A null is ignored and the current id is kept. postData picks up the new id on the next
     * addData.
     */
    public void setAccount(String accountId) {
        if (accountId!=null){
            this.accountId = accountId;
        }
    }
    /**
     * A new limit applies from the next controlThroughput call. It does not reset the current
     * window's count.
     */
    public void setThroughPut(int throughPut) {
        this.throughPut = throughPut;
    }
}
