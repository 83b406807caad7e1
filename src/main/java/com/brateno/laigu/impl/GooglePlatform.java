/*
 * Configures the shared channel manager for the Ly channel type and routes the game's login,
 * payment, user-center, language, review and analytics requests to it. doInit first runs the
 * inherited initialisation, then sets channelType, passes a fixed config map to channelInit,
 * pre-initialises the firebase and facebook channels and creates the Play review manager. Payment
 * and event requests arrive as JSON strings and are turned into maps before being passed on; parse
 * errors are printed, and for payment they are also reported as a failure. Repeated calls are
 * damped by two timers: reLogin ignores calls for 500 ms and showUserCenter for 800 ms.
 */
package com.brateno.laigu.impl;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.talletra.lyOverseas.ChannelFun;
import com.talletra.lyOverseas.LyChanneltype;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.define.LanguageEnum;
import com.talletra.sdk.common.middle.EnvironmentEnum;
import com.brateno.laigu.game.SDKPlatform;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.obrelin.permission.model.PermissionParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlatform extends SDKPlatform {

    private static final String LyAppid = "YOUR_LY_APP_ID";
    private static  final String LyPackId = "YOUR_LY_PACK_ID";
    private static final String LyPackKey = "YOUR_LY_PACK_KEY";

    /**
     * Created in doInit, and created again in requestReview if it is still null.
     */
    private ReviewManager reviewManager;

    public static String TAG = "GooglePlatform";

    private String gameUserId;
    /**
     * Cleared while a delayed reLogin is pending, so further calls in that window do nothing.
     */
    private boolean loginEnable = true;

    public static final String channel = "google";


    private  static final String checkChannel = "juhe";


    @Override
    public void doInit() {
        super.doInit();
        channelType = LyChanneltype.Ly;
        Log.i(TAG, "doinit calling...");
        // The keys and values are read by channelInit: guest login off, child mode, user center
        // and overseas mode on, debug and test environment off, and the formal environment set to
        // Hong Kong.
        HashMap<String, Object> config = new HashMap<>();
        config.put("LY_APP_ID",LyAppid);
        config.put("LAI_GU_PACK_KEY",LyPackKey);
        config.put("LY_DEBUG",false);
        config.put("LY_GUEST_ENABLE",false);
        config.put("LY_CHILD_ENABLE",true);
        config.put("LY_USER_CENTER",true);
        config.put("LY_OVER_SEAS",true);
        config.put("CHANNEL_FORMAL_ENVIRONMENT", EnvironmentEnum.HONG_KONG);
        config.put("CHANNEL_UNION_PAY", true);
        config.put("CHANNEL_TEST_ENVIRONMENT",false);
        // mActivity is passed here, to preInit and to the review manager factory, so it has to be
        // assigned before doInit runs.
        DSChannelManager.getInstance().channelInit(mActivity,
             "YOUR_LY_CHANNEL_ID",
                config,
                LyChanneltype.Ly);
        //预先初始化“firebase”、“facebook”渠道
        DSChannelManager.getInstance().preInit(mActivity, "firebase", null);
        DSChannelManager.getInstance().preInit(mActivity, "facebook",null);
        InitRequestReview();
    }


    /**
     * Empty override; in this class SDKLogin and reLogin are the paths that start a channel login.
     */
    @Override
    public void doLogin(String args) {

    }

    /**
     * The first call clears loginEnable and schedules one channelLogin 500 ms later, so calls at,
     * say, 100 ms and 300 ms after it are ignored. The no-argument Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one.
     */
    public void reLogin() {
        if (loginEnable) {
            loginEnable = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DSChannelManager.getInstance().channelLogin(LyChanneltype.Ly, null);
                    // Re-enabled only after the login call returns, so one login is scheduled per
                    // window.
                    loginEnable = true;
                }
            }, 500);
        }
    }

    /**
     * getString throws for any missing required key (amount, orderId, app_uid, notify_uri,
     * product_name, product_id, app_username, currencyCode), and the exception lands in the catch
     * below; only sign is optional.
     */
    @Override
    public void doPay(String args) {
        try {
            JSONObject jsonObject=new JSONObject(args);
            String amount = jsonObject.getString("amount");
            String orderId = jsonObject.getString("orderId");
            String app_uid = jsonObject.getString("app_uid");

            String notify_uri = jsonObject.getString("notify_uri");
            String event_desc = jsonObject.getString("product_name");
            String product_id = jsonObject.getString("product_id");
            String app_username = jsonObject.getString("app_username");

            String currencyCode = jsonObject.getString("currencyCode");

            // optString yields an empty string when sign is absent, so the check below adds
            // CHANNEL_SIGN only for a non-empty value.
            String sign = jsonObject.optString("sign");

            HashMap<String, Object> payParams = new HashMap<>();

            payParams.put("CHANNEL_AMOUNT", amount);
            payParams.put("CHANNEL_APP_ORDER_ID", orderId);
            payParams.put("CHANNEL_PRODUCT_NAME",event_desc);
            payParams.put("CHANNEL_PRODUCT_ID",product_id);
            payParams.put("CHANNEL_NOTIFY_URL", notify_uri);
            payParams.put("CHANNEL_CURRENCY_CODE", currencyCode);

            if (sign!=null&&sign.length()>0){
                payParams.put("CHANNEL_SIGN", sign);
            }


            payParams.put("pay_is_debug", false); // 是否是开发环境
            payParams.put("LY_APP_UID", app_uid);
            // product_id also goes under skuId, and pay_type is always the constant google.
            payParams.put("skuId", product_id);
            payParams.put("LY_APP_USER_NAME", app_username);

            payParams.put("pay_type", "google");

            DSChannelManager.getInstance().channelPay(payParams);
        }catch (Exception err){
            err.printStackTrace();
            // Any exception, whether malformed JSON or a missing key such as currencyCode, ends
            // here before channelPay and is reported with a null code and the exception text;
            // BasePlatform's OnPayFail adapter would turn that null into code 2.
            OnPayFail().invoke(null, err.toString());
        }

    }

    @Override
    public void doPay(String amount,
    String account_id,
    String appName,
    String appUid,
    String notifyUri,
    String productName,
    String productId,
    String appUserName,
    JSONObject extraParams) {

    }

    @Override
    public void addParamBuilder(PermissionParam.Builder builder) {

    }

    @Override
    public void doLogout(String args) {
        // Runs the inherited logout first, then logs the user out of AIHelp.
        super.doLogout(args);
        AIHelpSupport.logout();
    }


    @Override
    public void SDKLogin(String args) {
        // Starts the Ly login at once, without the 500 ms guard that reLogin uses.
        DSChannelManager.getInstance().channelLogin(LyChanneltype.Ly, null);
    }

    @Override
    public void showUserCenter(String data) {
        // lastTime starts at 0, so the first call always passes; after a call at 1000 ms, one at
        // 1500 ms is dropped (500 < 800) and one at 1900 ms goes through. Dropped calls do not
        // move lastTime.
        if (System.currentTimeMillis()-lastTime<800){
            return;
        }
        Log.i(TAG,"--showAccount--");
        DSChannelManager.getInstance().channelOperation(ChannelFun.LY_SHOW_USER_CENTER, null);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Time in milliseconds of the last call that opened the user center, read and written only by
     * showUserCenter.
     */
    long lastTime;

    @Override
    public void doExtensionFunc(String funcName, String args) {
        // funcName is turned into a ChannelFun through valueOf and args is passed as it is; a null
        // or empty result is not forwarded, otherwise OnchannelOperationCallback receives funcName
        // and the result.
        String result = DSChannelManager.getInstance().channelOperation(ChannelFun.valueOf(funcName), args);
        if (result != null && !result.isEmpty()) OnchannelOperationCallback().invoke(funcName, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    private void InitRequestReview(){
        //google play
        reviewManager = ReviewManagerFactory.create(mActivity);
    }

    @Override
    public void requestReview() {
        // Recreated here if missing, for instance when requestReview runs before doInit.
        if(reviewManager == null){
            reviewManager = ReviewManagerFactory.create(mActivity);
        }
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // The listener runs when the request completes; only a successful request launches the
        // review flow, and a failed one is dropped without a report.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                reviewManager.launchReviewFlow(mActivity, reviewInfo);
            }
        });
    }

    @Override
    public void queryProduct(String args) {

        Log.e(TAG,"--queryProduct--"+args);
        try {
            // This empty list only supplies its class to Gson and is replaced by the parsed
            // result.
            ArrayList<String> spuConfigs =
                new ArrayList<String>();
            Gson gson = new Gson();
            // Gson builds the list from the raw ArrayList class, so the JSON array of product ids
            // arrives as strings. A parse error is logged and no query is sent.
            spuConfigs = gson.fromJson(args, spuConfigs.getClass());
            DSChannelManager.getInstance().queryProduct(spuConfigs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void changeLanguage(final String msg){
        Log.e(TAG,"--changeLanguage--"+msg);
        // Without an activity nothing happens; otherwise the language switch runs on the UI
        // thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Matches the four tags zh-Hans, zh-Hant, ja and en, and any other value, such
                    // as fr, falls back to English. msg has to be non-null, as equals is called on
                    // it inside the Runnable.
                    if (msg.equals("zh-Hans")){
                        Log.e(TAG,"--changeLanguage--zh-Hans:"+msg);
                        DSChannelManager.getInstance().setAppLanguage(mActivity, LanguageEnum.CHINESE);
                    }else if(msg.equals("zh-Hant")){
                        Log.e(TAG,"--changeLanguage--zh-Hant:"+msg);
                        DSChannelManager.getInstance().setAppLanguage(mActivity, LanguageEnum.TRADITIONAL_CHINESE);
                    }else if(msg.equals("ja")){
                        Log.e(TAG,"--changeLanguage--ja:"+msg);
                        DSChannelManager.getInstance().setAppLanguage(mActivity, LanguageEnum.JAPANESE);
                    }else if(msg.equals("en")){
                        Log.e(TAG,"--changeLanguage--en:"+msg);
                        DSChannelManager.getInstance().setAppLanguage(mActivity, LanguageEnum.ENGLISH);
                    }else{
                        DSChannelManager.getInstance().setAppLanguage(mActivity, LanguageEnum.ENGLISH);
                    }
                }
            });
        }
    }

    @Override
    public void eventReport(String info){
        Log.d("TAG","eventReport calling...");
        try {
            JSONObject jsonObject=new JSONObject(info);
            // optString gives an empty key when event_key is missing, and a missing or non-object
            // event_data leaves the parameter map empty.
            String eventKey = jsonObject.optString("event_key");
            JSONObject eventData = jsonObject.optJSONObject("event_data");

            String eventType = jsonObject.optString("event_type");
            Map<String, String> para = new HashMap<>();
            if (eventData!=null){
                Iterator keys = eventData.keys();
                while (keys.hasNext()){
                    String key = (String) keys.next();
                    // Every value is read back as a string, so numbers or booleans in event_data
                    // are sent as their text, for example 3 becomes "3".
                    String value = eventData. optString(key);
                    para.put(key,value);
                }
            }

            Map<String, Map<String, String>> reporteventmap = new HashMap<>();
            reporteventmap.put(eventKey, para);
            // Only the exact type firebase goes to the firebase report; any other value, including
            // an absent event_type, goes to facebook.
            if ("firebase".equals(eventType)){
                DSChannelManager.getInstance().firebaseReport(eventKey, para);
            }else{
                DSChannelManager.getInstance().facebookReport(eventKey, para);
            }

        } catch (JSONException e) {
            // Malformed JSON is printed and no event is sent.
            e.printStackTrace();
        }
    }

}
