/*
 * Uploads stored events in batches per app id, driven by a main-looper Handler that ticks every 60
 * seconds. readyData accepts at most one call per second and stops when the token is missing, a
 * send is in flight, or wait mode is on. Otherwise it posts a pass over all stored app ids that
 * collects WAIT, FAIL and SENDING rows, marks them SENDING, builds one PostDateModel per app and
 * posts a SendTask. SendResultListener later marks the rows SUCCESSS or FAIL and clears isSending.
 * For game apps, an activation request is also sent until one succeeds.
 */
package com.weltazo.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltazo.constant.ReplaceConstants;
import com.weltazo.database.dao.AppIdDao;
import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.table.AppIdTable;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.inf.NetListener;
import com.weltazo.inf.OnSendListener;
import com.weltazo.model.PostDateModel;
import com.weltazo.model.account.TokenModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDataPool {
    /**
     * Overwritten by every getSdkCenterInit call; the timer's readyData call uses this app id.
     */
    private static String appId;
    private static String appKey;
    private static String channel;
    private static SendDataPool instance;
    private final Context context;
    public static OnSendListener onSendListener;
    public String roleId = "unknown";
    public String deviceID;
    public Handler handler;
    /**
     * Static, so the one-second window in readyData spans all instances.
     */
    private static long lastReadyTime = 0;
    /**
     * Set in sendData and cleared by SendResultListener once the upload finishes; while it is
     * true, readyData returns early.
     */
    boolean isSending = false;

    public SendDataPool(Context context) {
        this.context = context;
        initHandler(context);
    }

    /**
     * Runs after each upload result. refresh_after is in seconds, hence the multiplication by 1000
     * before comparing it with the millisecond clock; for example, 100 becomes 100000 ms. The
     * token is replaced only when the server answers code 0 and the data parses to a non-null
     * model.
     */
    final void refreshToken(String appId) {
        GamerCenter gamerCenter = Gamer.getGamerCenter(appId);
        if (gamerCenter.tokenModel != null && gamerCenter.tokenModel.getRefresh_after() * 1000L < System.currentTimeMillis()) {
            Logd.e(Tag, "======================>\u66f4\u65b0token" + appId);
            ApiRequests.loginRequest(appId, gamerCenter.mServerUrl, gamerCenter.access_key, gamerCenter.secret_key, new NetListener() {
                @Override
                public void onFailure(Object data, Exception ex) {
                    Logd.e(Tag, "======================>\u66f4\u65b0token\u5931\u8d25Exception:" + ex.getMessage());
                }

                @Override
                public void onSuccess(Object data, String response) {
                    if (TextUtils.isEmpty(response)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            Logd.e(Tag, "======================>\u66f4\u65b0token\u6210\u529f");
                            TokenModel tokenModel = JSON.parseObject(jsonObject.optString("data", ""), TokenModel.class);
                            if (tokenModel != null) gamerCenter.tokenModel = tokenModel;
                        } else {
                            Logd.e(Tag, "======================>\u66f4\u65b0token\u5931\u8d25code\u4e0d\u4e3a0:" + response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logd.e(Tag, "======================>\u66f4\u65b0token\u5931\u8d25\u6570\u636e\u5f02\u5e38:" + response);
                    }
                }
            });
        }
    }

    /**
     * 准备发送数据
     */
    public synchronized void readyData(String appId) {
        try {
            Logd.e("readyData", "readyData calling...");

            long now = System.currentTimeMillis();
            // Calls within one second of the last accepted call are dropped, not deferred. With
            // calls at 0 ms and 600 ms, only the first runs; the skipped work is picked up by a
            // later call or, at the latest, by the next timer tick.
            if (now - lastReadyTime < 1000) {
                Logd.d(Tag, "\u591a\u4e2agamerCenter\u53d1\u9001\u6570\u636e,\u6392\u961f\u4e2d...");
                return;
            }
            // Updated before the token, sending and wait-mode checks, so even a call that then
            // returns early opens a new one-second window.
            lastReadyTime = now;

            GamerCenter gamerCenter = Gamer.getGamerCenter(appId);
            // Nothing is sent without a token. A login starts only when both keys are present, and
            // a later call tries again.
            if (gamerCenter.tokenModel == null) {
                Logd.d(Tag, "\u8eab\u4efd\u672a\u8ba4\u8bc1\u6210\u529f\uff01\u5224\u65ad\u662f\u5426\u91cd\u65b0\u8ba4\u8bc1\u8eab\u4efd");
                if (!TextUtils.isEmpty(gamerCenter.access_key) && !TextUtils.isEmpty(gamerCenter.secret_key)) {
                    gamerCenter.loginSDK(gamerCenter.mServerUrl, gamerCenter.access_key, gamerCenter.secret_key, null);
                }
                return;
            }
            if (isSending) {
                Logd.d(Tag, "\u6b63\u5728\u53d1\u9001\u6570\u636e");
                return;
            }
            if (Gamer.isWaitMode) {
                Logd.d(Tag, "\u7b49\u5f85\u6a21\u5f0f,\u6682\u505c\u53d1\u9001\u6570\u636e...");
                return;
            }
            // The pass runs one second later and covers every stored app id, not just the one
            // passed in.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AppIdTable> allAppIds = AppIdDao.getAllAppIds(context);
                    if (allAppIds == null) return;
                    for (AppIdTable appIdTable : allAppIds) {
                        Map<String, Object> dataResult = collectPendingData(appIdTable.getAppid());
                        GamerCenter gamerCenter = Gamer.getGamerCenter(appIdTable.getAppid());
                        // collectPendingData has already marked the rows SENDING, so the rows of a
                        // skipped app are fetched again on the next pass, because SENDING is also
                        // collected.
                        if (dataResult.size() == 0 || gamerCenter == null) continue;
                        sendData(dataResult, appIdTable.getAppid());
                        if (gamerCenter.isGame(appIdTable.getAppid())) {
                            // Must follow sendData: trimPostData clears the data of the same
                            // shared PostDateModel for activation, but sendData has already
                            // serialized its JSON with the events.
                            sendActivate(dataResult, appIdTable.getAppid());
                        }
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新发送状态
     */
    public void updataSendStatus(ArrayList<PostDateTable> postDateTables, SendType sendType) {
        for (PostDateTable dateTable : postDateTables) {
            dateTable.setSendType(sendType);
            PostDateDao.updatePostDate(context, dateTable);
        }
    }

    private synchronized void sendData(Map<String, Object> dataResult, String appId) {
        try {
            if (dataResult == null || dataResult.size() == 0) {
                Logd.e(Tag, "SendService data=null");
                return;
            }
            GamerCenter gamerCenter = Gamer.getGamerCenter(appId);
            if (gamerCenter == null) return;
            // Restarts the 60-second timer, so the next automatic pass comes a full minute after
            // this upload starts.
            scheduleTick();
            // Set before the task is posted. If building the payload throws, the catch resets it
            // so later passes are not blocked.
            isSending = true;
            PostDateModel postDateModel = buildPostModel(dataResult, appId, false);
            ArrayList<PostDateTable> postDateTables = (ArrayList<PostDateTable>) dataResult.get("tabdata");
            String toJSONString = applyReplacements(JSON.toJSONString(postDateModel));
            Logd.e("sendData", "\u51c6\u5907\u53d1\u9001\u6570\u636e\uff1a" + toJSONString);
            handler.post(new SendTask(SendDataPool.this, appId, gamerCenter, toJSONString, postDateTables));
        } catch (Throwable e) {
            e.printStackTrace();
            isSending = false;
        }
    }

    /**
     * Each call replaces the static app id, key and channel, but the pool is built only once, so
     * the first call's context is the one kept.
     */
    public static SendDataPool getSdkCenterInit(Context context, String appId, String appKey, String channel) {
        SendDataPool.appId = appId;
        SendDataPool.appKey = appKey;
        SendDataPool.channel = channel;
        if (instance == null) {
            instance = new SendDataPool(context);
        }
        return instance;
    }

    /**
     * Activation drops the event list entirely. Uploads remove duplicate event maps through a
     * HashSet, which compares maps by content but does not keep their order.
     */
    private PostDateModel trimPostData(Map<String, Object> dataResult, Boolean isActiveOrRegist) {
        PostDateModel postDateModel = (PostDateModel) dataResult.get("postData");
        assert postDateModel != null;
        if (isActiveOrRegist) {
            postDateModel.setData(null);
        } else {
            HashSet<Map<String, Object>> h = new HashSet<>(postDateModel.getData());
            postDateModel.setData(new ArrayList<>(h));
        }
        return postDateModel;
    }

    private synchronized void sendActivate(Map<String, Object> dataResult, String appId) {
        try {
            if (dataResult == null || dataResult.size() == 0) {
                Logd.e(Tag, "sendActivate data=null");
                return;
            }
            final GamerCenter gamerCenter = Gamer.gamerCenter;

            if (gamerCenter == null) return;
            if (gamerCenter.tokenModel == null) {
                Logd.d(Tag, "token\u4e3a\u7a7a:" + appId);
                if (!TextUtils.isEmpty(gamerCenter.access_key) && !TextUtils.isEmpty(gamerCenter.secret_key)) {
                    gamerCenter.loginSDK(gamerCenter.mServerUrl, gamerCenter.access_key, gamerCenter.secret_key, null);
                }
                return;
            }
            PostDateModel postDateModel = buildPostModel(dataResult, appId, true);
            Map<String, Object> paramsMap = AdvertisingIds.addAdvertisingIds(postDateModel);
            // Sent only while the stored flag for this app id is false. The flag becomes true on
            // any onSuccess callback, so failed requests are repeated on later passes.
            if (!ActivateStore.getActivateFlag(context, appId)) {
                Logd.e(Tag, "\u6fc0\u6d3b\u6570\u636e:params:" + paramsMap);
                ApiRequests.getRequest(appId, paramsMap, new NetListener() {
                    @Override
                    public void onFailure(Object data, Exception ex) {
                        Logd.e(Tag, "\u6fc0\u6d3b\u6570\u636e\u53d1\u9001\u5931\u8d25:" + ex.getMessage());
                        ex.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Object data, String response) {
                        Logd.e(Tag, "\u6fc0\u6d3b\u6570\u636e\u53d1\u9001\u6210\u529f\uff01" + response);
                        ActivateStore.setActivateFlag(context, appId, true);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logd.e(Tag, "\u6fc0\u6d3b\u4e8b\u4ef6\u53d1\u9001\u5931\u8d25 catch:" + e.getMessage());
        }
    }

    public final String Tag = "SendDataPool";

    private PostDateModel buildPostModel(Map<String, Object> dataResult, String appId, Boolean isActiveOrRegist) {
        PostDateModel postDateModel = trimPostData(dataResult, isActiveOrRegist);
        postDateModel.setAccountId(Gamer.getGamerCenter(appId).accountId);
        return postDateModel;
    }

    /**
     * Removing pending DELAYED_WHAT messages first keeps a single timer alive; otherwise each call
     * would add another 60-second message and the passes would multiply.
     */
    private void scheduleTick() {
        handler.removeMessages(DELAYED_WHAT);
        Message message = handler.obtainMessage(DELAYED_WHAT);
        handler.sendMessageDelayed(message, 60000L);
    }

    /**
     * Each key is a regular expression for replaceAll. Entries apply in map iteration order, each
     * to the output of the one before.
     */
    private String applyReplacements(String data) {
        for (Map.Entry<String, String> entry : ReplaceConstants.replaceMap.entrySet()) {
            data = data.replaceAll(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /**
     * Fetches rows in WAIT, FAIL or SENDING state and marks all of them SENDING before converting
     * them. Returns an empty map when nothing is pending.
     */
    private Map<String, Object> collectPendingData(String appId) {
        final SendType sendType = SendType.SENDING;
        ArrayList<PostDateTable> postDateTables = PostDateDao.getPostDatesByAppIdAndTypes(context, appId, new SendType[]{SendType.WAIT, SendType.FAIL, sendType});

        Map<String, Object> dataResult = new HashMap<>();
        if (postDateTables == null || postDateTables.size() == 0) return dataResult;
        updataSendStatus(postDateTables, sendType);

        new PostDateModel();
        ArrayList<Map<String, Object>> dataList = new ArrayList<>();
        // Each row's JSON text becomes one map. A row that fails to parse is left out of the
        // payload but stays in the row list, so its status follows the batch result.
        for (PostDateTable table : postDateTables) {
            try {
                JSONObject jsonObject = new JSONObject(table.getData());
                Map<String, Object> singleDataMap = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    // nested org.json values (a custom event's param) become fastjson ones, which the upload serializes
                    if (value instanceof JSONObject || value instanceof org.json.JSONArray) value = JSON.parse(value.toString());
                    singleDataMap.put(key, value);
                }
                dataList.add(singleDataMap);
            } catch (Exception e) {
                e.printStackTrace();
                Logd.e(Tag, "\u6570\u636edata\u8f6c\u6362\u5f02\u5e38!");
            }
        }
        // Batch-level fields come from the first row; the rest are overwritten with values current
        // at send time, and the device id doubles as idfaimei.
        PostDateModel postDateModel = postDateTables.get(0).changePostDataModel();
        postDateModel.setAppId(appId);
        postDateModel.setData(dataList);
        postDateModel.setTs(DeviceUtil.getOffsetTime());
        postDateModel.setRoleId(roleId);
        postDateModel.setDeviceId(DeviceUtil.getRandomId(context));
        postDateModel.setIdfaimei(postDateModel.getDeviceId());
        postDateModel.setCountry(LocationManager.DefaultCountryCode);
        postDateModel.setIp(LocationManager.DefaultIP);
        postDateModel.setLanguage(LocationManager.DefaultLanguage);
        dataResult.put("postData", postDateModel);
        dataResult.put("tabdata", postDateTables);
        return dataResult;
    }

    public final int DELAYED_WHAT = 0x01;

    private void initHandler(Context context) {
        // Bound to the main looper, so the delayed pass, the SendTask posts and the timer ticks
        // all start on the main thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                try {
                    Logd.e("tag_handler", "001 =====");
                    // Each tick calls readyData with the static app id and then re-arms itself,
                    // which keeps the 60-second cycle going.
                    readyData(appId);
                    scheduleTick();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick fires 60 seconds after the pool is created.
        final Message message = handler.obtainMessage(DELAYED_WHAT);
        handler.sendMessageDelayed(message, 60000L);
    }
}
