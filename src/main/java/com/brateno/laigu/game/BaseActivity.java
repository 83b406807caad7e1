/*
 * Unity-facing activity that sends each game request to one SDKPlatform, built in onCreate, and
 * sends results back to the Unity object "GameMain" through UnitySendMessage. Most overridden
 * entry points pass their argument straight to the platform, some replace it with an empty string,
 * and several have empty bodies. Activity results and permission results go to the superclass
 * first and then to the platform. The platform field is set only in onCreate, so every forwarding
 * method needs onCreate to have run first, or it dereferences null.
 */
package com.brateno.laigu.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.brateno.laigu.BaseUnityActivity;
import com.brateno.laigu.impl.GooglePlatform;
import com.unity3d.player.UnityPlayer;

public class BaseActivity extends BaseUnityActivity  {
    public static String TAG = "GameActivity";
    public SDKPlatform platform;
    /**
     * Name of the Unity GameObject that receives messages; createPlatform also hands it to the
     * platform, so this class's sendMsg and the platform's sendMsg reach the same object.
     */
    protected final static String objectName = "GameMain";

    /**
     * Builds a GooglePlatform and runs init with this activity; the base init may show the privacy
     * dialog, so this needs an activity that can already show UI.
     */
    public SDKPlatform createPlatform() {
        return new GooglePlatform().init(this, objectName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is set up first so the activity exists before the platform reads its
        // preferences and string resources.
        super.onCreate(savedInstanceState);
        platform = createPlatform();
    }

    @Override
    public void DoInit(String gameParams) {
        // The game's parameters are dropped; doSDKInit posts the platform setup to the UI thread.
        doSDKInit("");
    }

    @Override
    public void DoLogin(String gameParams) {
        // SDKLogin is abstract in SDKPlatform, so the platform subclass decides how login runs
        // with these raw parameters.
        platform.SDKLogin(gameParams);
    }

    @Override
    public void Logout() {
        // Any logout arguments are replaced by an empty string.
        platform.doLogout("");
    }

    @Override
    public void ShowUserCenter(String params) {
        platform.showUserCenter(params);
    }

    @Override
    public void queryProduct(String productIds) {
        platform.queryProduct(productIds);
    }

    @Override
    public void changeLanguage(String language) {
        platform.changeLanguage(language);
    }

    @Override
    public void eventReport(String eventParamsAsJson) {
        platform.eventReport(eventParamsAsJson);
    }

    @Override
    public void StartPay(String gameParams) {
        // Goes to SDKPlatform.doPay(String), which parses the JSON and calls the subclass's doPay
        // overload.
        platform.doPay(gameParams);
    }

    @Override
    public void ShowUserProtocol() {

    }

    @Override
    public void ShowPrivacyProtocol() {

    }

    @Override
    public void showExit() {
        platform.doExit("");
    }

    @Override
    public void ShowCloseAccount(String gameParams) {

    }

    @Override
    public void DoShare(String gameParams) {

    }

    @Override
    public void showCustomerCenter(String params) {

    }

    @Override
    public String getChannel(String params) {
        // Fixed value, separate from the platform's own getChannel and checkChannelName.
        return "google";
    }

    @Override
    public String checkChannelName(String params) {
        return "juhe";
    }

    @Override
    public void createRole(String roleId,String roleName,String serverName,String zoneId) {
        // No implementation needed for createRole
    }

    /**
     * Not an override; returns the same fixed text as SDKPlatform.channelName.
     */
    public String getchannelName(String params) {
        return "union";
    }

    @Override
    public void notifyZone(String zoneId, String serverId, String zoneName, String extraData) {

    }

    @Override
    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data) {

    }

    private void initView() {
        findViewById(com.brateno.laigu.R.id.ly).setOnClickListener(v -> {
            doSDKInit("");
        });
        findViewById(com.brateno.laigu.R.id.login_ly).setOnClickListener(v -> {
            doLogin("");
        });
        findViewById(com.brateno.laigu.R.id.google_pay).setOnClickListener(v -> {
            StartPay(
                    "{\"amount\":\"1\"," +
                            "\"orderId\":\"CHANNEL_LY202508281109047305\"," +
                            "\"userId\":\"8a82_1ka87imDLcuIgxHhjIoOX\"," +
                            "\"notify_uri\":\"https://pay.example/payment/mock/order/notify\"," +
                            "\"product_name\":\"recharge_test_001\"," +
                            "\"product_id\":\"recharge_test_001\"," +
                            "\"app_uid\":\"1001SH3P\"," +
                            "\"userName\":\"1001SH3P\"," +
                            "\"payMethod\":\"\"," +
                            "\"usd\":\"USD\"," +
                            "\"attach\":\"\"" +
                            "}");
        });

        findViewById(com.brateno.laigu.R.id.aihelp).setOnClickListener(v -> {
            showCustomerCenter("");
        });
    }

    private void doSDKInit(String gameParams) {
        Log.e(TAG, "GameActivity doSDKInit calling....");
        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it there, so the SDK setup happens on the main thread whatever thread called DoInit.
        runOnUiThread(() -> {
            platform.doInit();
        });
    }

    public void doLogin(String gameParams){
        // Same path as DoLogin.
        platform.SDKLogin(gameParams);
    }

    public void doLoginSuccess(String sessionId, String userName, String loginExt){
        // Reaches SDKPlatform.loginSuccess, whose base body is empty, so only a platform override
        // does anything with these values.
        platform.loginSuccess(sessionId, userName, loginExt);
    }

    public void doReportUserInfo(String userInfo){
        platform.doReportUserInfo(userInfo);
    }

    public void doExtensionFunc(String funcName, String paramsAsJson){
        platform.doExtensionFunc(funcName, paramsAsJson);
    }

    public void showUserCenter(String gameParams){
        platform.showUserCenter(gameParams);
    }

    public void doLogout(String gameParams){
        platform.doLogout(gameParams);
    }

    protected void doExit(String gameParams) {
        Log.e(TAG, "doExit calling..");
        // gameParams is ignored and an empty string is passed, as in showExit.
        platform.doExit("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass handles the result first; the platform then gives it to the SDK's channel
        // manager.
        super.onActivityResult(requestCode, resultCode, intent);
        platform.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same order as onActivityResult: superclass first, then the platform.
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void sendMsg(String func, String message) {
        Log.v(TAG, "method: " + func + ", msg: " + message);
        // Logs at verbose level, then Unity calls the method named func on GameMain with message
        // as its only string argument.
        UnityPlayer.UnitySendMessage(objectName, func, message);
    }

    public void QueryPremiumCustomer(String attach) {
        Log.d(TAG, "QueryPremiumCustomer calling..." + attach);
    }
}
