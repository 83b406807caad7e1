/*
 * Declares every call the Unity side can make into the Android activity and leaves each one
 * abstract, so a concrete activity supplies all behaviour. The void methods return nothing to
 * their caller, so their outcome has to reach Unity as a later message. getChannel and
 * checkChannelName instead hand a String straight back.
 */
package com.brateno.laigu;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity activity's entry points. Unity calls these public methods on the current activity by
 * name; a subclass answers them and sends results back through sendMsg.
 */
public abstract class BaseUnityActivity extends UnityPlayerActivity {

    public abstract void DoInit(String gameParams);

    public abstract void DoLogin(String gameParams);

    public abstract void Logout();

    public abstract void ShowUserCenter(String params);

    public abstract void queryProduct(String productIds);

    public abstract void changeLanguage(String language);

    public abstract void eventReport(String eventParamsAsJson);

    public abstract void StartPay(String gameParams);

    public abstract void ShowUserProtocol();

    public abstract void ShowPrivacyProtocol();

    public abstract void showExit();

    public abstract void ShowCloseAccount(String gameParams);

    public abstract void DoShare(String gameParams);

    public abstract void showCustomerCenter(String params);

    /**
     * One of the two entry points whose answer goes back as a return value, not as a message.
     */
    public abstract String getChannel(String params);

    public abstract String checkChannelName(String params);

    /**
     * createRole and notifyZone take separate string arguments rather than one JSON parameter
     * string like most of the others.
     */
    public abstract void createRole(String roleId, String roleName, String serverName, String zoneId);

    public abstract void notifyZone(String zoneId, String serverId, String zoneName, String extraData);

    /**
     * Receives the standard activity-result triple of request code, result code and data Intent.
     */
    public abstract void onActivityResultPlatform(int requestCode, int resultCode, Intent data);

    public abstract void sendMsg(String func, String message);
}
