/*
 * Collects descriptive values about a device, an app build and a play session in one mutable
 * record, and turns them into text in two ways: toString gives a readable name=value dump, and
 * formatToString builds a JSON object string whose keys are the field names. Callers fill the
 * record through setters or the public fields, then call formatToString; no value is checked on
 * the way in. The static gameArea is shared by all instances and appears in neither output. system
 * starts at the running device's SDK level unless it is overwritten.
 */
package com.weltazo.model;

import android.os.Build;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDateModel {
    private String appId;
    private int platform;
    private String channelId;
    private String packageId;
    private String apkVersion;
    private String sdkVersion;
    /**
     * ts is a boxed Long and may stay null: toString then prints null, while formatToString leaves
     * the "ts" key out, since org.json's put removes a key whose value is null.
     */
    private Long ts;
    private String ip;
    private String deviceId;
    private String idfaimei;
    private String manufacturer;
    private String brand;
    private String network;
    private String resolution;
    /**
     * Kept by reference: setData stores the caller's list and getData returns that same list, so
     * changes made through either side show up in later output.
     */
    private ArrayList<Map<String, Object>> data;

    private String gameAPPID;//游戏APPID
    /**
     * sessionId and roleId are public, so other code can assign them directly without the setters;
     * roleId starts as "unknown" rather than null.
     */
    public String sessionId;
    public String roleId = "unknown";//角色ID
    /**
     * country and language start as empty strings, so unlike other unset strings their keys are
     * present in the JSON even if never set.
     */
    private String country = "";//国家/地区
    private String language = "";
    private String pixelRatio;//设备像素比
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    private int statusBarHeight;//状态栏高度
    /**
     * Evaluated as each instance is constructed; setSystem replaces it, and the replaced value is
     * what both outputs show.
     */
    private int system = Build.VERSION.SDK_INT;//系统 SDK 版本号
    /**
     * A float that formatToString widens to a double; a NaN or infinite value makes JSONObject.put
     * throw, which cuts the JSON short (see formatToString).
     */
    private float fontSizeSetting;

    private String accountId;//账号ID
    private String ua;//userAgent
    private String fxToken;
    private String appsflyerId;
    private String adid;
    private String oaid;
    private String anid;
    private String timezone;
    /**
     * Another nullable Long, handled like ts: toString prints null and the JSON omits the key.
     */
    private Long fis;
    private String installer;
    private String gaid;
    private String harmony_os_vc;
    /**
     * root, vpn, adb and a11y are ints that default to 0, so an unset flag and an explicit 0 give
     * the same output.
     */
    private int root;
    private int vpn;
    private int adb;
    private int a11y;


    /**
     * Static, so one value is shared by every instance; setGameArea on any instance changes what
     * getGameArea returns on all of them. It starts as "unknown" and is not part of toString or
     * formatToString.
     */
    public static String gameArea = "unknown";

    /**
     * Leaves every field at its declared default: null for objects, 0 for numbers, roleId
     * "unknown", empty country and language, and system at the device SDK level.
     */
    public PostDateModel() {
    }

    /**
     * Lists every instance field in declaration order as name=value; strings are single-quoted,
     * and so are fis, root, vpn, adb and a11y although they are numbers, while the other numbers
     * and data are not.
     */
    @Override
    public String toString() {
        return "PostDateModel{" +
                "appId='" + appId + '\'' +
                ", platform=" + platform +
                ", channelId='" + channelId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", ts=" + ts +
                ", ip='" + ip + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", idfaimei='" + idfaimei + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", network='" + network + '\'' +
                ", resolution='" + resolution + '\'' +
                ", data=" + data +
                ", gameAPPID='" + gameAPPID + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", country='" + country + '\'' +
                ", language='" + language + '\'' +
                ", pixelRatio='" + pixelRatio + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", statusBarHeight=" + statusBarHeight +
                ", system=" + system +
                ", fontSizeSetting=" + fontSizeSetting +
                ", accountId='" + accountId + '\'' +
                ", ua='" + ua + '\'' +
                ", fxToken='" + fxToken + '\'' +
                ", appsflyerId='" + appsflyerId + '\'' +
                ", adid='" + adid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", anid='" + anid + '\'' +
                ", timezone='" + timezone + '\'' +
                ", fis='" + fis + '\'' +
                ", installer='" + installer + '\'' +
                ", gaid='" + gaid + '\'' +
                ", harmony_os_vc='" + harmony_os_vc + '\'' +
                ", root='" + root + '\'' +
                ", vpn='" + vpn + '\'' +
                ", adb='" + adb + '\'' +
                ", a11y='" + a11y + '\'' +
                '}';
    }

    /**
     * Builds a new JSONObject on each call, so nothing is cached and changes made after one call
     * show up in the next. Keys equal the field names; object fields that are null are left out,
     * while primitive fields always appear, as 0 when never set.
     */
    public String formatToString() {
        JSONObject postDate = new JSONObject();
        // If a put throws JSONException the remaining puts are skipped, the stack trace is printed
        // and the partly filled object is still returned. Example: fontSizeSetting set to NaN
        // makes its put throw, so the JSON holds appId through system and lacks fontSizeSetting
        // and every key after it, accountId to a11y.
        try {
            postDate.put("appId", appId);
            postDate.put("platform", platform);
            postDate.put("channelId", channelId);
            postDate.put("packageId", packageId);
            postDate.put("apkVersion", apkVersion);
            postDate.put("sdkVersion", sdkVersion);
            postDate.put("ts", ts);
            postDate.put("ip", ip);
            postDate.put("deviceId", deviceId);
            postDate.put("idfaimei", idfaimei);
            postDate.put("manufacturer", manufacturer);
            postDate.put("brand", brand);
            postDate.put("network", network);
            postDate.put("resolution", resolution);
            postDate.put("data", data);

            postDate.put("gameAPPID", gameAPPID);
            postDate.put("sessionId", sessionId);
            postDate.put("roleId", roleId);
            postDate.put("country", country);
            postDate.put("language", language);
            postDate.put("pixelRatio", pixelRatio);
            postDate.put("screenWidth", screenWidth);
            postDate.put("screenHeight", screenHeight);
            postDate.put("statusBarHeight", statusBarHeight);
            postDate.put("system", system);
            postDate.put("fontSizeSetting", fontSizeSetting);
            postDate.put("accountId", accountId);
            postDate.put("ua", ua);
            postDate.put("fxToken", fxToken);
            postDate.put("appsflyerId", appsflyerId);
            postDate.put("adid", adid);
            postDate.put("oaid", oaid);
            postDate.put("anid", anid);
            postDate.put("timezone", timezone);
            postDate.put("fis", fis);
            postDate.put("installer", installer);
            postDate.put("gaid", gaid);
            postDate.put("harmony_os_vc", harmony_os_vc);
            postDate.put("root", root);
            postDate.put("vpn", vpn);
            postDate.put("adb", adb);
            postDate.put("a11y", a11y);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postDate.toString();
    }

    public int getA11y() {
        return a11y;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAdb() {
        return adb;
    }

    public String getAdid() {
        return adid;
    }

    public String getAnid() {
        return anid;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the stored list itself, not a copy; null if setData was never called.
     */
    public ArrayList<Map<String, Object>> getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getFis() {
        return fis;
    }

    public float getFontSizeSetting() {
        return fontSizeSetting;
    }

    public String getFxToken() {
        return fxToken;
    }

    public String getGaid() {
        return gaid;
    }

    public String getGameAPPID() {
        return gameAPPID;
    }

    /**
     * Reads the static field, so the answer is the same whatever instance it is called on.
     */
    public String getGameArea() {
        return gameArea;
    }

    public String getHarmony_os_vc() {
        return harmony_os_vc;
    }

    public String getIdfaimei() {
        return idfaimei;
    }

    public String getInstaller() {
        return installer;
    }

    public String getIp() {
        return ip;
    }

    public String getLanguage() {
        return language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPixelRatio() {
        return pixelRatio;
    }

    public int getPlatform() {
        return platform;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoot() {
        return root;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getSystem() {
        return system;
    }

    public String getTimezone() {
        return timezone;
    }

    public Long getTs() {
        return ts;
    }

    public String getUa() {
        return ua;
    }

    public int getVpn() {
        return vpn;
    }

    public void setA11y(int a11y) {
        this.a11y = a11y;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAdb(int adb) {
        this.adb = adb;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Passing null drops the "country" key from the JSON, which the empty-string default otherwise
     * keeps.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Stores the reference as given; passing null removes the "data" key from later JSON.
     */
    public void setData(ArrayList<Map<String, Object>> data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFis(Long fis) {
        this.fis = fis;
    }

    public void setFontSizeSetting(float fontSizeSetting) {
        this.fontSizeSetting = fontSizeSetting;
    }

    public void setFxToken(String fxToken) {
        this.fxToken = fxToken;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGameAPPID(String gameAPPID) {
        this.gameAPPID = gameAPPID;
    }

    /**
     * Writes the static field rather than this instance, so the new value is seen through every
     * PostDateModel.
     */
    public void setGameArea(String gameArea) {
        PostDateModel.gameArea = gameArea;
    }

    public void setHarmony_os_vc(String harmony_os_vc) {
        this.harmony_os_vc = harmony_os_vc;
    }

    public void setIdfaimei(String idfaimei) {
        this.idfaimei = idfaimei;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPixelRatio(String pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Passing null replaces the "unknown" default, and the "roleId" key then drops out of the
     * JSON.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Overrides the SDK level captured at construction; any int is accepted.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Passing null makes formatToString omit the "ts" key.
     */
    public void setTs(Long ts) {
        this.ts = ts;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setVpn(int vpn) {
        this.vpn = vpn;
    }
}
