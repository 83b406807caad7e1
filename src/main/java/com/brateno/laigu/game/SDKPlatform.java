/*
 * Base bridge between the game and a channel SDK: it registers callbacks with the DSChannelManager
 * singleton, forwards login, pay, exit, logout and activity results to it, and turns each callback
 * into a string message for a Unity GameObject. init must run first, because it stores the
 * activity and GameObject name that every later call uses, and it shows a privacy consent dialog
 * until the user agrees once. doInit then wires the callbacks: login results reach Unity as JSON
 * on "OnLogin", logout results also arrive on "OnLogin", pay results on "OnPay" and product
 * queries on "GetStoreProductsInfo". Subclasses supply login, payment, product, language and
 * permission-dialog details.
 */
package com.brateno.laigu.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talletra.sdk.common.business.LyCallbackDsl;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.extension.EnumInterface;
import com.talletra.sdk.common.middle.LyType;
import com.brateno.laigu.LoginData;
import com.brateno.laigu.R;
import com.obrelin.permission.core.PermissionCallBack;
import com.obrelin.permission.ex.PermissionKey;
import com.obrelin.permission.model.PermissionParam;
import com.obrelin.permission.ui.PermissionManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKPlatform {
    /**
     * Given to channelLogin by doLogin; nothing in this class assigns it, so it stays null unless
     * a subclass sets it.
     */
    protected EnumInterface channelType;
    static public final String TAG = "SDKPlatform";
    static public final String INIT_SUCCESS = "onInitSuccess";
    static public final String INIT_FAILED = "onInitFailed";
    static public final String LOGIN_EVENT = "OnLogin";
    static public final String PAY_EVENT = "OnPay";
    static public final String LOGOUT = "OnLogout";

    static public final String MESSAGE = "msg";
    static public final String CONTENT = "content";
    /**
     * Written only by isJaServer, which resets it to false on each call.
     */
    public boolean isJapanServer = false;
    static public final String channelName = "union";
    public Activity mActivity;
    /**
     * Session text from the latest login success, saved before it goes to Unity in the OnLogin
     * payload.
     */
    public String mSession;
    /**
     * Target object of every sendMsg, set by init.
     */
    public String gameObject;

    public abstract void requestReview();

    public abstract void eventReport(String eventParamsAsJson);

    public abstract void queryProduct(String productIds);

    public abstract void changeLanguage(String language);

    public abstract void SDKLogin(String gameParams);


    /**
     * Base body is empty; BaseActivity.doLoginSuccess reaches it, so only a subclass override
     * gives it an effect.
     */
    public void loginSuccess(String sessionId, String userName, String loginExt) {}

    public abstract void doExtensionFunc(String funcName, String paramsAsJson);

    public abstract void showUserCenter(String gameParams);

    /**
     * mActivity is assigned before ShowPrivacy because ShowPrivacy reads preferences and starts
     * its dialog through mActivity. Returning this lets a subclass be built and initialised in one
     * expression, as BaseActivity.createPlatform does.
     */
    public SDKPlatform init(Activity activity, String gameObject) {
        mActivity = activity;

        this.gameObject = gameObject;

        ShowPrivacy(activity);

        return this;
    }

    public void sendMsg(String func, String message) {
        Log.e("SDKPlatform",
                "gameObject:" + gameObject + "  funName:" + func + "  message:" + message);
        // Unity calls the method named func on gameObject with message as its single string
        // argument.
        UnityPlayer.UnitySendMessage(gameObject, func, message);
    }

    public void showMsg(String msg) {
        // A Toast has to be shown on the main thread, so this moves to it from whatever thread the
        // callback arrived on.
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show());
    }

    public Function1<String, Unit> OnLoginSuccess() {
        // Each On* factory returns a fresh Kotlin lambda for the SDK's callback DSL; returning
        // null meets the Unit return type from Java.
        return param -> {
            Log.e("SDKPlatform", "OnLoginSuccess calling...: " + param);
            // The session is saved before onLogin so mSession holds the same value Unity receives.
            mSession = param;
            onLogin(true, mSession);
            return null;
        };
    }

    public Function0<Unit> OnLoginCancel() {
        return () -> {
            Log.e("SDKPlatform", "OnLoginCancel calling...");
            // Cancel and failure both send a failed login with an empty session; the SDK's code
            // and message are not passed on.
            onLogin(false, "");
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnLoginFail() {
        return (code, msg) -> {
            Log.e("SDKPlatform", "OnLoginFail calling...");
            onLogin(false, "");
            return null;
        };
    }

    public Function1<LyType, Unit> OnLogout() {
        // Logout reaches Unity on its OnLogin method, told apart by result "logout", e.g.
        // {"result":"logout","logoutType":"unknown"}; the LyType argument is not read.
        return (LyType type) -> {
            Log.e("SDKPlatform",  "OnLogout calling...");
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("result", "logout");
                jsonData.put("logoutType", "unknown");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(LOGIN_EVENT, jsonData.toString());
            return null;
        };
    }

    public Function0<Unit> OnExit() {
        return () -> {
            Log.e("SDKPlatform", "OnExit calling...");
            // finish is requested, then System.exit(0) ends the whole process right away.
            mActivity.finish();
            System.exit(0);
            return null;
        };
    }

    public Function1<String, Unit> OnPaySuccess() {
        return param -> {
            Log.i("SDKPlatform", "OnPaySuccess calling..., " + param);
            // Codes sent to Unity: 0 for success, 1 for cancel, and on failure the SDK's code, or
            // 2 when that code is null.
            onPay(true, 0);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnPayFail() {
        return (code, msg) -> {
            Log.e("SDKPlatform", "OnPayFail calling...., " + msg + "  code:" + code);
            // Example: a failure with code null becomes onPay(false, 2), which sends
            // {"result":"failed","type":"juhe","code":2} with the base checkChannelName.
            onPay(false, code == null ? 2 : code);
            return null;
        };
    }

    public Function0<Unit> OnPayCancel() {
        return () -> {
            onPay(false, 1);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareSucceed() {
        return (code, msg) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                sendMsg("OnShareComplete", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareFail() {
        return (code, msg) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                sendMsg("OnShareError", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareCancel() {
        return (code, msg) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                sendMsg("OnShareCancel", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function2<String, String, Unit> OnchannelOperationCallback() {
        // Example: arguments ("bind", "ok") are sent on OnExtensionFunc as
        // {"funcName":"bind","result":"ok"}.
        return (code, msg) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("funcName", code);
                jsonObject.put("result", msg);
                sendMsg("OnExtensionFunc", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function1<String, Unit> OnQueryProduct() {
        return param -> {
            Log.i("SDKPlatform", "OnQueryProduct calling..., " + param);
            onQueryProduct(param);
            return null;
        };
    }

    public void isJaServer(String params) {
        isJapanServer = false;
        // A null params throws from equals; any value but the exact string "true" leaves the flag
        // false and the pack id unchanged.
        if (params.equals("true")) {
            isJapanServer = true;
            DSChannelManager.Companion.getInstance().setPackId("jae5294919079cb7");
        }
    }

    /**
     * Called last inside doInit's registration block, so a subclass can add or rebind callbacks on
     * the same DSL; the base does nothing.
     */
    public void channelCallBack(LyCallbackDsl dsl) {

    }

    public void doInit() {
        Log.d("CHANNEL_TAG", "SDKPlatform doInit calling...baseplatform");

        // Registers one DSL block with the manager singleton, binding each event to a new lambda
        // from the factories above. Unity gets OnInit "true" only when the SDK reports
        // initSucceed; nothing in this method sends a failure.
        DSChannelManager.Companion.getInstance().setChannelCallback(dsl -> {
            dsl.loginSuccess(OnLoginSuccess());
            dsl.loginCancel(OnLoginCancel());
            dsl.loginFail(OnLoginFail());
            dsl.logoutSucceed(OnLogout());
            dsl.paySuccess(OnPaySuccess());
            dsl.payFail(OnPayFail());
            dsl.payCancel(OnPayCancel());
            dsl.shareSuccess(OnShareSucceed());
            dsl.shareFail(OnShareFail());
            dsl.exit(OnExit());
            dsl.queryProduct(OnQueryProduct());
            dsl.channelOperationCallback(OnchannelOperationCallback());
            dsl.initSucceed(() -> {
                onInit(true);
                Log.d("CHANNEL_TAG", "初始化成功");
                return null;
            });

            // Runs after the default bindings, so any binding a subclass makes for the same event
            // comes after them.
            channelCallBack(dsl);
            return null;
        });
    }
    public void doLogin(String gameParams){
        // Passes channelType, which is null unless a subclass set it; gameParams is not used.
        DSChannelManager.Companion.getInstance().channelLogin(channelType, null);
    }

    public static final String JuheID = "ly12ed1b3f444cf8fe";

    /**
     * Called by doPay(String) with fields read from the game's JSON; extraParams is that whole
     * JSON object.
     */
    abstract public void doPay(String payMethod, String amount, String orderId, String userId, String notifyUri, String productName, String productId, String userName, JSONObject extraParams);
    public String checkChannelName(String gameParams) {
        return "juhe"; // 返回默认渠道号
    }

    public String getChannel(String params) {
        return "google"; // 返回默认渠道号
    }
    public void doPay(String gameParams) {
        // optString returns "" for a missing key, so absent fields reach the abstract doPay as
        // empty strings, and an empty productName becomes "product_name". Malformed JSON throws
        // into the catch, which only prints the trace, so no payment starts and Unity gets no
        // OnPay.
        try {
            JSONObject json = new JSONObject(gameParams);
            String money = json.optString("amount");
            String orderId = json.optString("orderId");
            String userId = json.optString("userId");
            String notifyUri = json.optString("notifyUri");
            String productName = json.optString("productName");
            String productId = json.optString("productId");
            String userName = json.optString("userName");
            json.optString("isSandBox");

            String payMethod = json.optString("payMethod");
            doPay(payMethod, money, orderId, userId, notifyUri, TextUtils.isEmpty(productName) ? "product_name" : productName, productId, userName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Object> GetComPayParams(String amount, String cpOrderId, String notifyUri, String productName, String productId, String platform) {
        // Each argument is stored under its CHANNEL_* key; a null argument is stored as null,
        // which HashMap allows.
        HashMap<String, Object> params = new HashMap<>();

        params.put("CHANNEL_AMOUNT", amount);
        params.put("CHANNEL_APP_ORDER_ID", cpOrderId);
        params.put("CHANNEL_NOTIFY_URL", notifyUri);
        params.put("CHANNEL_PRODUCT_NAME", productName);
        params.put("CHANNEL_PRODUCT_ID", productId);
        params.put("CHANNEL_PAY_CHANNEL", platform);
        return params;
    }



    public void ChannelPay(Object param) {
        DSChannelManager.Companion.getInstance().channelPay(param);
    }
    public void doExit(String gameParams) {
        Log.e("SDKPlatform", "SDKPlatform doExit calling...");
        // Only the manager's exit is started here; the OnExit callback registered in doInit does
        // the finish and process exit.
        DSChannelManager.Companion.getInstance().channelExit();
    }

    public void doReportUserInfo(String userInfo){
        Log.e("SDKPlatform", "SDKPlatform DoReportUserInfo calling...");
        // Empty info is skipped without a call; a null userInfo throws NullPointerException from
        // isEmpty.
        if (!userInfo.isEmpty()){
            DSChannelManager.Companion.getInstance().reportUserInfo(userInfo);
        }
    }

    public void doLogout(String gameParams){
        Log.e("SDKPlatform", "SDKPlatform doLogout calling...");
        // gameParams is unused; the manager's logout receives null.
        DSChannelManager.Companion.getInstance().channelLogout(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the manager singleton unfiltered, whatever its request code.
        DSChannelManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        DSChannelManager.Companion.getInstance().onRequestPermissionsResult(
                requestCode, permissions, grantResults);

    }

    //绘制弹出框需要引用的占位，可通用 不用修改
    public abstract void addParamBuilder(PermissionParam.Builder builder);

    public void ShowPrivacy(Activity activity) {
        // A stored flag of 1 means the user already agreed, so no dialog is shown; the default 0
        // shows it.
        SharedPreferences sp = mActivity.getSharedPreferences("__privacy__", Context.MODE_PRIVATE);
        int agree = sp.getInt("__privacy_agree__", 0);
        if (agree == 1) return;

        String title = activity.getString(R.string.permission_title);
        String agreement = activity.getString(R.string.permission_contract);
        String privacy = activity.getString(R.string.permission_privacy);
        String childProt = activity.getString(R.string.permission_childProt);

        String title_GENERAL = activity.getString(R.string.permission_title_GENERAL);
        String content_GENERAL = activity.getString(R.string.permission_content_GENERAL);

        String title_STORAGE = activity.getString(R.string.permission_title_STORAGE);
        String content_STORAGE = activity.getString(R.string.permission_content_STORAGE);

        String btn_agree = activity.getString(R.string.permission_btn_agree);
        String title_refuse = activity.getString(R.string.permission_title_refuse);

        String permission_note_1 = activity.getString(R.string.permission_note_1);
        String permission_note_2 = activity.getString(R.string.permission_note_2);

        String contract_html = activity.getString(R.string.contract_html);
        String privacy_html = activity.getString(R.string.privacy_html);

        Boolean isComma;
        // Chinese and Japanese locales get no comma separator, every other language gets commas.
        if(Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ja")){
            isComma = false;
        }else{
            isComma = true;
        }
        // The keys "contract" and "privacy" given to addAgreement are the ones agreementClick
        // compares against.
        PermissionParam.Builder builder = new PermissionParam.Builder()
                .setTitle(title, "#222222")
                .addAgreement(agreement, "contract", "#4FA3FE")
                .addAgreement(privacy, "privacy", "#4FA3FE")
                .addPermission(PermissionKey.PERMISSION_GENERAL, title_GENERAL, content_GENERAL, "#4FA3FE", "#646566")
                .addPermission(PermissionKey.PERMISSION_STORAGE, title_STORAGE, content_STORAGE, "#4FA3FE", "#646566")
                .setIsComma(isComma) //英语环境下 间隔符-使用逗号
                .setButtonText(btn_agree, title_refuse)
                .setAgreementNearbyText(permission_note_1, permission_note_2);
        //绘制弹出框需要引用的占位，可通用 不用修改
        addParamBuilder(builder);
        //生成配置信息
        PermissionParam permissionParam = builder.build();

        //显示弹出框
        PermissionManager.Companion.show(mActivity, permissionParam, new PermissionCallBack() {
            //同意回调
            @Override
            public void succeed() {
                Log.e("ShowPrivacy", "Agree");
                // apply writes in the background; once the flag is 1, later ShowPrivacy calls
                // return before building the dialog.
                SharedPreferences.Editor shared = mActivity.getSharedPreferences("__privacy__", Context.MODE_PRIVATE).edit();
                shared.putInt("__privacy_agree__", 1);
                shared.apply();
            }

            //拒绝回调
            @Override
            public void fail() {
                Log.e("ShowPrivacy", "Refuse");
                // Refusal stores nothing, so the dialog appears again on the next init; the
                // activity is closed.
                mActivity.finish();
            }

            //协议点击回调
            @Override
            public void agreementClick(String key) {
                Log.e("ShowPrivacy", "agreementClick: " + key + ", " + contract_html + ", " + privacy_html);
                // Keys other than the two registered above do nothing.
                if (Objects.equals(key, "contract")) {
                    toUrl(contract_html);
                } else if (Objects.equals(key, "privacy")) {
                    toUrl(privacy_html);
                }
            }
        });
    }

    private void toUrl(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW; if none does, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    public void onDebug(String func, String message) {
        sendMsg(func, message);
    }

    public void onInit(boolean success) {
        // Unity receives the plain text "true" or "false", not JSON.
        sendMsg("OnInit", success ? "true" : "false");
    }

    public void onLogin(boolean success, LoginData data) {
        try {
            // The caller's LoginData has its result field overwritten before fastjson serialises
            // it; any exception, including a null data, is only printed.
            data.result = success ? "success" : "failed";
            String msg = JSON.toJSONString(data);
            sendMsg("OnLogin", msg);
            Log.i(TAG, "login success, result: " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogin(boolean success, String session) {
        try {
            String result = success ? "success" : "failed";
            // The channel field comes from checkChannelName(""), which is "juhe" in this class;
            // fastjson builds the payload from LoginData's properties.
            LoginData loginData = new LoginData(result, session, checkChannelName(""));
            String msg = JSON.toJSONString(loginData);
            sendMsg("OnLogin", msg);
            Log.i(TAG, "login success, result: " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onLogout(String type) {

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("result", "logout");
            // Same shape as the OnLogout callback but with the caller's type, e.g. "switch" gives
            // {"result":"logout","logoutType":"switch"}.
            jsonData.put("logoutType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = jsonData.toString();
        sendMsg(LOGIN_EVENT, msg);
    }

    public void OnApplicationExit() {
        sendMsg("OnApplicationExit", "");
    }

    public void onPay(boolean success, int code) {

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("result", success ? "success" : "failed");
            // Example: onPay(false, 1) with the base checkChannelName sends
            // {"result":"failed","type":"juhe","code":1} to OnPay.
            jsonData.put("type", checkChannelName(""));
            jsonData.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = jsonData.toString();
        sendMsg(PAY_EVENT, msg);
    }

    public void onQueryProduct(String cmd) {
        JSONObject jsonData = new JSONObject();
        try {
            // The product text is stored as a string, not parsed, so a JSON array like [1] arrives
            // as {"result":"[1]"} and Unity has to parse the inner value again.
            jsonData.put("result", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = jsonData.toString();
        sendMsg("GetStoreProductsInfo", msg);
        Log.e("SDKPlatform", "GetStoreProductsInfo: " + msg);
    }

}
