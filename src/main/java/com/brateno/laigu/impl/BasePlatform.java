/*
 * Adapts the shared channel manager's Kotlin callback builder to the Platform result methods, so
 * channel login, logout, payment, share and init outcomes reach onLogin, onLogout, onPay, sendMsg
 * and onInit. doInit reports init success at once, then registers these adapters through
 * setChannelCallback and finally hands the same builder to channelCallBack for subclass additions.
 * Payment outcomes are reduced to a flag and an integer: 0 for success, 1 for cancel, and the
 * channel's own code for failure. Subclasses set channelType, which doLogin passes to the manager,
 * and fill in the empty platform hooks.
 */
package com.brateno.laigu.impl;

import android.content.Intent;
import android.util.Log;

import com.talletra.sdk.common.business.LyCallbackDsl;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.extension.EnumInterface;
import com.talletra.sdk.common.middle.LyType;
import com.brateno.laigu.Platform;
import com.weltazo.tool.Logd;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePlatform extends Platform {

    /**
     * Filled once from the singleton accessor when the object is built; the methods below call
     * getInstance() each time rather than reading this field.
     */
    public DSChannelManager dsChannelManager = DSChannelManager.getInstance();

    /**
     * Channel type handed to channelLogin by doLogin; nothing in this class assigns it, so a
     * subclass sets it, as GooglePlatform does in doInit.
     */
    protected EnumInterface channelType;

    /**
     * Each On* method builds a fresh lambda, and since the Kotlin function types need a return
     * value, each returns null for Unit. Here the login payload string is passed to onLogin
     * unchanged and then logged.
     */
    public Function1<String, Unit> OnLoginSuccess() {
        return bundle -> {
            // 回调登录成功
            onLogin(true, bundle);
            Logd.e("Platform",  "doLogin: "+bundle);
            return null;
        };
    }

    /**
     * The channel's code and message are both dropped; the platform only learns that login failed,
     * with an empty payload.
     */
    public Function2<Integer, String, Unit> OnLoginFail() {
        return (code, bundle) -> {
            // 回调登录失败
            Logd.e("Platform", "login failed");
            onLogin(false, "");
            return null;
        };
    }

    /**
     * The logout type is reported by its toString text.
     */
    public Function1<LyType, Unit> OnLogout() {
        return (type)-> {
            onLogout(type.toString());
            return null;
        };
    }

    /**
     * Only the log line keeps orderInfo; onPay receives a fixed 0 as the success code.
     */
    public Function1<String, Unit> OnPaySuccess() {
        return (orderInfo) -> {
            Log.i("Platform", "pay success, "+orderInfo);
            // 回调 支付成功
            onPay(true, 0);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnPayFail() {
        return (code,desc)->{
            // A null code becomes 2, so (null, "timeout") reaches onPay as (false, 2); a non-null
            // code is passed through as it is.
            if (null == code) {
                code = 2;
            }

            Log.i("Platform","pay failed, " + (desc == null ? "" : desc)+"  code:"+code);
            // 回调 支付失败
            onPay(false, code);
            return null;
        };
    }

    /**
     * Cancellation reaches onPay as a failure carrying code 1.
     */
    public Function0<Unit> OnPayCancel() {
        return ()->{
            // 回调 支付取消
            onPay(false, 1);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareSucceed() {
        return (code, msg) -> {
            // 回调 分享成功
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("msg", msg);
                // The listener receives msg under the event name OnShareComplete.
                sendMsg("OnShareComplete", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareFail() {
        return (code, msg)->{
                // 回调 分享失败
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("msg", msg);
                // Same shape as the success adapter, with the event name OnShareError.
                sendMsg("OnShareError", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareCancel() {
        return (code,msg)->{
            // 回调 分享取消
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("msg", msg);
                // Same shape again, with the event name OnShareCancel.
                sendMsg("OnShareCancel", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        };
    }


    public void rear() {

    }

    @Override
    public void doInit() {
        Log.e("CHANNEL_TAG","doInit calling...baseplatform");
         // Success is reported before setChannelCallback runs, so onInit(true) can be seen both
         // here and again when initSucceed fires.
         super.onInit(true);
        // 在这里设置渠道回调
        DSChannelManager.getInstance().setChannelCallback((x) -> {
            x.loginSuccess(OnLoginSuccess());
            x.loginFail(OnLoginFail());
            x.logoutSucceed(OnLogout());
            x.paySuccess(OnPaySuccess());
            x.payFail(OnPayFail());
            x.payCancel(OnPayCancel());
            x.shareSuccess(OnShareSucceed());
            x.shareFail(OnShareFail());
            x.initSucceed(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The qualified super call reaches Platform.onInit from inside the anonymous
                    // class, bypassing any override of onInit in a subclass.
                    BasePlatform.super.onInit(true);
                    Log.d("CHANNEL_TAG", "初始化成功");
                    return null;
                }
            });
            x.initFail(OnInitFail());
            // Runs after every default registration and passes the same builder, so a subclass can
            // attach further callbacks.
            channelCallBack(x);
            return null;
        });
    }

    public Function2<Integer, String, Unit> OnInitFail() {
        return (code, msg)->{
            Log.e("BasePlatform", "OnInitFail calling....");
            // Unlike the success path, this call is unqualified, so an onInit override in a
            // subclass does take effect here.
            onInit(false);
            return null;
        };
    }

    public void channelCallBack(LyCallbackDsl DslBuilder) {

    }

    @Override
    public void doLogin(String loginArgs) {
        // loginArgs is not used; channelType selects the channel and null goes in as the second
        // argument.
        DSChannelManager.getInstance().channelLogin(channelType,null);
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
    String outTradeNo){

    }

    /**
     * Builds a fresh payment map on every call with the channel key names, for example amount "6"
     * and appOrderId "A1" become CHANNEL_AMOUNT "6" and CHANNEL_APP_ORDER_ID "A1"; appUid is
     * stored under CHANNEL_PAY_CHANNEL.
     */
    public HashMap<String, Object> GetComPayParams(
            String amount, // 充值金额
            String appOrderId, // orderId
            String notifyUri, // CHANNEL_NOTIFY_URL
            String productName,// CHANNEL_PRODUCT_NAME
            String productId,//CHANNEL_PRODUCT_ID
            String appUid,
            String payType) {
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("CHANNEL_AMOUNT", amount);
        payParams.put("CHANNEL_APP_ORDER_ID", appOrderId);
        payParams.put("CHANNEL_NOTIFY_URL", notifyUri);
        payParams.put("CHANNEL_PRODUCT_NAME", productName);
        payParams.put("CHANNEL_PRODUCT_ID", productId);
        payParams.put("CHANNEL_PAY_CHANNEL", appUid);
        return payParams;
    }

    /**
     * Hands the payment object to the manager as it is.
     */
    public void ChannelPay(Object params) {
        DSChannelManager.getInstance().channelPay(params);
    }

    @Override
    public void logout(String args) {

    }

    @Override
    public void showAccount(String args) {

    }

    @Override
    public void showChannelSplash() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards the result untouched to the manager; GooglePlatform's override keeps this by
        // calling super.
        DSChannelManager.getInstance().onActivityResult(requestCode,resultCode,data);
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult){
        DSChannelManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResult);
    };

}
