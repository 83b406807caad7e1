/*
 * An abstract Unity player activity that passes game calls and Android lifecycle events to a
 * Platform object supplied by the subclass through platform(). onCreate hides the system bars,
 * stores that Platform in the platform field, initialises AssetStream with the app's assets, then
 * runs the Platform's onCreate and showChannelSplash, so later forwarding methods rely on the
 * field being set. Device facts such as memory, CPU, screen, locale and network come from Tools,
 * NetUtil and Build. A DownloadTool is created lazily and reports progress back through
 * Platform.sendMsg under "OnDownload", and splash windows are dismissed on pause, stop and
 * destroy.
 */
package com.brateno.laigu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.brateno.laigu.download.DownloadData;
import com.brateno.laigu.download.DownloadTool;
import com.brateno.laigu.logo.SplashWindow;
import com.brateno.laigu.utils.NetUtil;
import com.laigu.assetstream.AssetStream;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends UnityPlayerActivity {
    private static final String TAG       = "BaseActivity";

    private static final String objName   = "SDKMain";
    /**
     * Stays empty until DoInit completes without an exception and copies platform.channelName()
     * into it.
     */
    public               String channelName = "";

    /**
     * Null until the first DownloadFiles call; the download query methods return false or 0 while
     * it is null, and onDestroy unbinds it only if it was created.
     */
    private DownloadTool downloadTool;

    /**
     * Assigned once in onCreate; the forwarding methods dereference it without a null check, so
     * any call before onCreate throws a NullPointerException.
     */
    public Platform platform;

    /**
     * Supplies the channel implementation; onCreate calls it once to fill the platform field, and
     * StartPay calls it again.
     */
    public abstract Platform platform();

    /**
     * Platform creation comes after the bars are hidden, and platform.onCreate runs only after
     * AssetStream.Init has been given the asset manager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideBottomUIMenu();
        platform = this.platform();
        AssetStream.Init( this.getResources().getAssets());
        platform.onCreate( savedInstanceState );
        platform.showChannelSplash();
    }

    /**
     * Sets the flags on the window attributes; with IMMERSIVE_STICKY a swipe shows the bars
     * briefly and they hide again on their own.
     */
    protected void hideBottomUIMenu() {
        Window            window = this.getWindow();
        WindowManager.LayoutParams winParam  = window.getAttributes();
        winParam.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.setAttributes(winParam);
    }

    /**
     * Posts the full-screen splash 10 ms later on a Handler for the current thread, passing 5000
     * as its duration; any Throwable is caught so a splash failure cannot crash the activity.
     */
    private void showSplashFull() {
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                try {
                    SplashWindow.showSplash( BaseActivity.this, R.layout.ilong_splash_dialog_full, 5000 );
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    /**
     * aJson is ignored; if doInit throws, onInit(true) is skipped and channelName keeps its
     * previous value.
     */
    public void DoInit(String aJson) {
        Log.e(TAG, "DoInit calling....");
        try {
            platform.doInit();
            platform.onInit(true);
            channelName = platform.channelName();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void DoShare(String shareParam) {
        try {
            platform.doShare( shareParam );
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    // 获取客户端渠道
    public String getChannel(String aJson) {
        Log.i(TAG, "channel: " + platform.channelName());
        return platform.channelName();
    }
    /**
     * Returns whatever name the platform's own check produces, logging it first.
     */
    public String checkChannelName(String aJson) {
        String checkedName = platform.checkChannelName();
        Log.i(TAG, "channel: " + checkedName);
        return checkedName;
    }

    //登陆入口
    public void DoLogin(String aJson) {
        Log.i(TAG, "doLogin calling....." + aJson );
        platform.doLogin(aJson);
    }

    /**
     * The token in aJson is only logged; the platform is told onToken(true) regardless of its
     * content.
     */
    public void SetUserToken(String aJson) {
        Log.i(TAG, "SetUserToken calling....." + aJson );
        platform.onToken(true);
    }

    public void Logout() {
        platform.logout("");
    }

    public void doExtensionFunc(String uiid, String aJson) {
        platform.doExtensionFunc(uiid,aJson);
    }

    public void ShowUserCenter(String aJson) {
        platform.showAccount(aJson);
    }
    public void showCustomerCenter(String aJson){
        platform.showCustomerCenter(aJson);
    }


    /**
     * Forwarded after the framework handling so the platform sees every permission result this
     * activity receives.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private String getDebugInfo(String aJson) {
        return Tools.getDebugInfo(this);
    }

    /**
     * Calls the abstract platform() instead of using the platform field, so the payment goes to
     * whatever object platform() returns at that moment.
     */
    public void StartPay(String aJson) {
        this.platform().doPay(aJson);
    }

    /**
     * Key codes 62 and 66 are KeyEvent.KEYCODE_SPACE and KEYCODE_ENTER; returning true consumes
     * them so the superclass never receives them, here and in onKeyUp.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 62 || keyCode == 66) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 62 || keyCode == 66) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void showExit() {
        Log.e(TAG, "showExit calling...");
        platform.doExit(this);
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws.
     */
    public String getVersionName() {
        String versionName = "1.0.0";
        try {
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getLangage() {
        return Locale.getDefault().getLanguage();
    }

    public String getProvidersName() {
        return Tools.getProvidersName(this);
    }

    /**
     * availMem is in bytes and is divided down to whole mebibytes, truncating; 3,221,225,472 bytes
     * gives 3072.
     */
    public int getCurrMemoryInfo() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return Long.valueOf(memoryInfo.availMem/1024/1024).intValue();
    }

    /**
     * Returns 0 for every call; the context is not used.
     */
    public float getGupUsage(Context context) {
        return 0;
    }

    /**
     * 获取屏幕的高度
     * @param context 上下文对象
     * @return 屏幕高度(像素)
     */
    public static int getScreenHeight(Context context) {
        // Casts the context to Activity, so a non-activity context throws ClassCastException;
        // getRealMetrics measures the full display including system bar areas.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕的宽度
     * @param context 上下文对象
     * @return 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public void installApk(String aApkURL){
        Log.d("tag", "installApk calling..." + aApkURL);
        Tools.installApk(this, aApkURL);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.platform.onStart();
    }

    /**
     * The splash is dismissed before the platform's onStop, as in onPause and onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        SplashWindow.dismissSplash();
        this.platform.onStop();
    }

    /**
     * The download service is unbound only when DownloadFiles created a tool.
     */
    public void onDestroy() {
        super.onDestroy();
        SplashWindow.dismissSplash();
        this.platform.onDestroy();
        if (downloadTool != null){ downloadTool.unbindService(); }
    }

    public void onResume() {
        super.onResume();
        this.platform.onResume();
    }

    public void onPause() {
        super.onPause();
        SplashWindow.dismissSplash();
        this.platform.onPause();
    }

    public void onRestart() {
        super.onRestart();
        this.platform.onRestart();
    }

    // 角色
    public void createRole(String aParam) {
        // optString yields "" for missing keys; malformed JSON is caught and the platform is not
        // called. notifyZone below does the same but catches any Exception.
        try {
            JSONObject json = new JSONObject(aParam);
            String    roleId         = json.optString("roleId");
            String    roleName       = json.optString("roleName");
            String    cpServerId     = json.optString("cpServerId");
            String    cpServerName   = json.optString("cpServerName");
            platform.createRole(roleId, roleName, cpServerId, cpServerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void notifyZone(String aParam) {
        try {
            JSONObject json = new JSONObject(aParam);
            String    roleId         = json.optString("roleId");
            String    roleName       = json.optString("roleName");
            String    cpServerId     = json.optString("cpServerId");
            String    cpServerName   = json.optString("cpServerName");
            platform.notifyZone(roleId, roleName, cpServerId, cpServerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getNetWork() {
        return NetUtil.getNetworkState(this);
    }

    /**
     * Results for request code 2000 are handled here and never reach the platform; every other
     * code is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            //安装请求返回后，判断是否可以安装
            if (resultCode == RESULT_OK){
                Tools.installPackage(this);
            }else {
                showInstallFailed();
            }
            return;
        }
        this.platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a short toast, then after 3000 ms finishes the activity and calls System.exit(0),
     * ending the whole process.
     */
    private void showInstallFailed(){
        Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> {
            finish();
            System.exit(0);
        }, 3000);
    }

    /**
     * True when the real display is taller than wide, e.g. 1080x2400 gives true; any error while
     * measuring yields false.
     */
    public boolean inPip(){
        boolean res = false;
        try {
            int height = getScreenHeight(this);
            int width = getScreenWidth(this);
            res = height > width;
        }catch (Throwable t){
            t.printStackTrace();
        }
        Log.d("inPip", res+"");
        return res;
    }

    public long getAvailableInternalMemorySize(){
        return Tools.getAvailableInternalMemorySize();
    }

    public String readCpuInfo(Context context){
        return Tools.readCpuInfo();
    }

    public float getCupGHz(Context context) {
        return Tools.getMaxCPU();
    }

    public String  getVersion(Context context){
        return Build.VERSION.RELEASE;
    }

    public float getTotalMemory(Context context){
        return Tools.getTotalMemory(context);
    }

    public String getCupName(Context context){
        return Tools.getCpuName();
    }

    public boolean isEmulator(Context context){
        return Tools.isEmulator(context);
    }

    public float getCpuUsage(Context context){
        return Tools.getCpuUsage();
    }

    public String getDataPath(){
        return this.getFilesDir().getPath();
    }

    public String getCpuThermal(){
        return Tools.getCpuThermal();
    }

    public boolean checkInstallWB(){
        return Tools.isWBClientInstalled(this.getBaseContext().getApplicationContext());
    }

    /**
     * Returns true only when the camera permission is denied and no rationale should be shown,
     * which is also the case before it was ever requested; a granted permission, or a denial with
     * rationale, gives false.
     */
    public boolean checkCameraPermissionNoAsk(){
        if (ContextCompat.checkSelfPermission(BaseActivity.this,"android.permission.CAMERA")==PackageManager.PERMISSION_DENIED){
            //第一次请求權限时，用户拒绝了，下一次再次启动请求权限的窗口时，参照
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this,"android.permission.CAMERA")){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The tool and its callback are made once and reused; the callback forwards each progress
     * payload to Platform.sendMsg as "OnDownload". fastjson parses the text as a DownloadData
     * array, and parse or start errors are only printed.
     */
    public void DownloadFiles(String dataJson){
        try {
            if (downloadTool == null){
                downloadTool = new DownloadTool(this, aParam -> {
                    Platform.sendMsg("OnDownload", aParam);
                });
            }

            DownloadData[] datas = JSON.parseObject(dataJson, DownloadData[].class);
            downloadTool.startDownLoad(datas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean IsDownloadService(){
        if (downloadTool != null){
            return downloadTool.IsDownloadService();
        }
        return false;
    }

    public void ResumeDownload(){
        if (downloadTool != null) {
            downloadTool.resumeDownload();
        }
    }

    public void CancelDownload(){
        if (downloadTool != null) {
            downloadTool.cancelDownload();
        }
    }

    public long GetLastDownload(){
        if (downloadTool != null) {
            return  downloadTool.getLastDownload();
        }
        return 0;
    }

    public void ShowCloseAccount(String aJson){
        platform.ShowCloseAccount(aJson);
    }

    public void ShowUserProtocol(){ platform.showUserProtocol(); }
    public void ShowPrivacyProtocol(){ platform.showPrivacyProtocol(); }

    public String GetMacAddress(){ return Tools.getMac(this.getApplicationContext()); }

    public String getBattery(){ return Tools.getBattery(this); }

    public void showSplash(){}

}
