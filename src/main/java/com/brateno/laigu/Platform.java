/*
 * Serves as the per-channel SDK adapter. A subclass supplies channel identity, init, login,
 * logout, account screen, splash and payment, then reports outcomes through the on* helpers, which
 * build a text or JSON body and hand it to the static sendMsg. Lifecycle callbacks and optional
 * features default to doing nothing, so a subclass overrides only what its channel needs. The JSON
 * doPay overload turns one string into the nine-argument abstract doPay.
 */
package com.brateno.laigu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel as BaseActivity drives it: the activity forwards Unity's calls and its lifecycle here,
 * and the results go back to the Unity GameObject "SDKMain" as messages.
 */
public abstract class Platform {
    private static final String TAG = "Platform";
    public static final String objName = "SDKMain";

    /**
     * Logs every message at verbose level before forwarding it, so func must match a method name
     * on the SDKMain object.
     */
    public static void sendMsg(String func, String message) {
        Log.v(TAG, "method: " + func + ", msg: " + message);
        UnityPlayer.UnitySendMessage(objName, func, message);
    }

    public abstract String channelName();

    public abstract void doInit();

    public abstract void doLogin(String loginArgs);

    public abstract void logout(String args);

    public abstract void showAccount(String args);

    public abstract void showChannelSplash();

    public abstract void doPay(String amount, String account_id, String appName, String appUid, String notifyUri,
                               String productName, String productId, String appUserName, String outTradeNo);

    /**
     * onLogin and onPay both report this value, so overriding it changes the channel name Unity
     * sees in both messages.
     */
    public String checkChannelName() {
        return channelName();
    }

    /** The game's pay JSON, with the keys named as doPay's parameters; missing keys become "". */
    public void doPay(String aJson) {
        // Malformed JSON only prints a stack trace; the abstract doPay is not called and nothing
        // is sent to Unity.
        try {
            JSONObject json = new JSONObject(aJson);
            doPay(json.optString("amount"), json.optString("account_id"), json.optString("appName"),
                    json.optString("appUid"), json.optString("notifyUri"), json.optString("productName"),
                    json.optString("productId"), json.optString("appUserName"), json.optString("outTradeNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onInit(boolean success) {
        // Unity receives the bare text "true" or "false" here, not a JSON object.
        sendMsg("OnInit", success ? "true" : "false");
    }

    public void onToken(boolean success) {
        sendMsg("OnToken", success ? "true" : "false");
    }

    public void onLogin(boolean success, String session) {
        // fastjson serialises LoginData's public fields; for example, onLogin(false, s) gives
        // result "failed" with session s and the current channel name.
        sendMsg("OnLogin", JSON.toJSONString(new LoginData(success ? "success" : "failed", session, checkChannelName())));
    }

    public void onLogout(String type) {
        try {
            // Logout reuses the OnLogin method and is told apart by result "logout"; a null type
            // drops logoutType, because JSONObject.put with a null value removes the key.
            sendMsg("OnLogin", new JSONObject().put("result", "logout").put("logoutType", type).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPay(boolean success, int code) {
        try {
            // code is sent as a JSON number; for example, onPay(false, 3) on a channel named
            // "google" yields result "failed", type "google", code 3.
            sendMsg("OnPay", new JSONObject().put("result", success ? "success" : "failed")
                    .put("type", checkChannelName()).put("code", code).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doExit(Activity activity) {
        // The default only finishes the given activity, with no channel exit dialog.
        activity.finish();
    }

    /**
     * Lifecycle hooks from here on are empty by default and are called only if the driving
     * activity forwards them.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onResume() {}

    public void onPause() {}

    public void onRestart() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void doShare(String shareParam) {}

    /**
     * The default ignores every extension function name.
     */
    public void doExtensionFunc(String funcName, String aJson) {}

    public void showCustomerCenter(String aJson) {}

    public void createRole(String roleId, String roleName, String cpServerId, String cpServerName) {}

    public void notifyZone(String roleId, String roleName, String cpServerId, String cpServerName) {}

    public void ShowCloseAccount(String aJson) {}

    public void showUserProtocol() {}

    public void showPrivacyProtocol() {}
}
