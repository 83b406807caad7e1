/*
 * Maps one row of the ORMLite table tb_postdata: a queued record that holds app, device and
 * session attributes next to a data payload and a send state. The long constructor fills a new
 * record, stamps ts from DeviceUtil.getOffsetTime() and leaves sendType at WAIT. ORMLite reads
 * rows back through the no-arg constructor. The static gameArea is shared across instances: each
 * new instance copies it into its own persisted gameArea column, and setGameArea updates both.
 * changePostDataModel turns a stored row into a PostDateModel.
 */
package com.weltazo.database.table;

import android.os.Build;

import com.weltazo.em.SendType;
import com.weltazo.model.PostDateModel;
import com.weltazo.tool.DeviceUtil;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_postdata")
public class PostDateTable {

    /**
     * Database-generated key; a fresh instance holds 0 until ORMLite's create writes the new key
     * back into it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    // 应用id
    @DatabaseField(canBeNull = true, columnName = "app_id")
    private String appId;

    // 平台
    @DatabaseField
    private int platform;

    // 渠道
    @DatabaseField
    private String channelId;

    // 包id
    @DatabaseField
    private String packageId;

    // 应用版本
    @DatabaseField
    private String apkVersion;

    // sdk版本
    @DatabaseField
    private String sdkVersion;

    // 系统版本
    @DatabaseField
    private int system = Build.VERSION.SDK_INT;

    // 时间戳
    @DatabaseField
    private Long ts;

    // 用户ip
    @DatabaseField
    private String ip;

    @DatabaseField
    private String deviceId;

    // 厂商
    @DatabaseField
    private String manufacturer;

    // 设备品牌
    @DatabaseField
    private String brand;

    // 联网方式
    @DatabaseField
    private String network;

    // 分辨率
    @DatabaseField
    private String resolution;

    // 发送方式
    @DatabaseField(columnName = "sendtype", dataType = DataType.ENUM_STRING)
    public SendType sendType = SendType.WAIT;

    /**
     * Payload column; only the long constructor and setData fill it, and changePostDataModel does
     * not carry it over, so callers must read it from the row through getData.
     */
    @DatabaseField
    private String data;

    // 游戏
    @DatabaseField
    private String gameAPPID;

    // 区服
    public static String gameArea = "unknown";

    // 本条记录的区服
    @DatabaseField(columnName = "gameArea")
    private String rowGameArea = gameArea;

    // 用户session
    @DatabaseField
    public String sessionId;

    /**
     * Kept as a string, unlike the integer screen dimensions beside it, and handed to the model
     * unchanged.
     */
    @DatabaseField
    private String pixelRatio;

    @DatabaseField
    private int screenWidth;

    @DatabaseField
    private int screenHeight;

    @DatabaseField
    private int statusBarHeight;

    @DatabaseField
    private float fontSizeSetting;

    @DatabaseField
    private String accountId;

    @DatabaseField
    private String ua;

    @DatabaseField
    private String fxToken;

    @DatabaseField
    private String appsflyerId;

    @DatabaseField
    private String adid;

    @DatabaseField
    private String oaid;

    @DatabaseField
    private String anid;

    @DatabaseField
    private String timezone;

    /**
     * Boxed Long, so it can be null when the caller passes null; it is stored and copied to the
     * model as is.
     */
    @DatabaseField
    private Long fis;

    @DatabaseField
    private String installer;

    @DatabaseField
    private String gaid;

    @DatabaseField
    private String harmony_os_vc;

    /**
     * The four int columns from here to a11y stay 0 until the long constructor or their setters
     * assign them.
     */
    @DatabaseField
    private int root;

    @DatabaseField
    private int vpn;

    @DatabaseField
    private int adb;

    @DatabaseField
    private int a11y;

    /**
     * ORMLite builds rows from query results through this constructor and then overwrites the
     * fields with the stored columns. The initializers for system, sendType and the row's game
     * area therefore matter only for instances the app creates itself.
     */
    public PostDateTable() {
    }

    /**
     * Builds a new PostDateModel from this row. The id, ts, data, sendType and gameAPPID fields
     * are not copied. gameArea is the value stored with this row.
     */
    public PostDateModel changePostDataModel() {
        // Each copied field is passed through unchanged, and the result is a new object, so
        // editing it does not touch this row or the table.
        PostDateModel postdata = new PostDateModel();
        postdata.setApkVersion(apkVersion);
        postdata.setBrand(brand);
        postdata.setChannelId(channelId);
        postdata.setDeviceId(deviceId);
        // The model's game app id comes from this row's appId column, not from its gameAPPID
        // column.
        postdata.setGameAPPID(appId);
        // Uses the per-row value rather than the static, so a record queued under one area keeps
        // it even if setGameArea has since been called on another row.
        postdata.setGameArea(rowGameArea);
        postdata.setIp(ip);
        postdata.setManufacturer(manufacturer);
        postdata.setNetwork(network);
        postdata.setPackageId(packageId);
        postdata.setPlatform(platform);
        postdata.setResolution(resolution);
        postdata.setSdkVersion(sdkVersion);
        postdata.setSessionId(sessionId);
        postdata.setPixelRatio(pixelRatio);
        postdata.setScreenHeight(screenHeight);
        postdata.setScreenWidth(screenWidth);
        postdata.setStatusBarHeight(statusBarHeight);
        // For a row read back from the table, this is the stored system column, not the SDK level
        // of the device that is running now.
        postdata.setSystem(system);
        postdata.setFontSizeSetting(fontSizeSetting);
        postdata.setAccountId(accountId);
        postdata.setUa(ua);
        postdata.setFxToken(fxToken);
        postdata.setAppsflyerId(appsflyerId);
        postdata.setAdid(adid);
        postdata.setOaid(oaid);
        postdata.setAnid(anid);
        postdata.setTimezone(timezone);
        postdata.setFis(fis);
        postdata.setInstaller(installer);
        postdata.setGaid(gaid);
        postdata.setHarmony_os_vc(harmony_os_vc);
        postdata.setRoot(root);
        postdata.setVpn(vpn);
        postdata.setAdb(adb);
        postdata.setA11y(a11y);

        return postdata;
    }

    @Override
    public String toString() {
        // Lists each persisted column except gameArea; ts and fis print as null when they were
        // never set.
        return "PostDateTable{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", platform=" + platform +
                ", channelId='" + channelId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", ts=" + ts +
                ", ip='" + ip + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", network='" + network + '\'' +
                ", resolution='" + resolution + '\'' +
                ", data='" + data + '\'' +
                ", gameAPPID='" + gameAPPID + '\'' +
                ", sessionId='" + sessionId + '\'' +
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
                ", root=" + root +
                ", vpn=" + vpn +
                ", adb=" + adb +
                ", a11y=" + a11y +
                ", sendType=" + sendType +
                '}';
    }

    /**
     * system, sendType and the row's game area are not parameters: they come from the field
     * initializers, that is, the current SDK level, WAIT and the static gameArea at this moment.
     * gameAPPID is left null.
     */
    public PostDateTable(String appId, int platform,
                         String channelId, String packageId,
                         String apkVersion, String sdkVersion, Long ts,
                         String ip, String deviceId, String manufacturer, String brand,
                         String network, String resolution, String sessionId, String data,
                         String pixelRatio,int screenWidth, int screenHeight,
                         int statusBarHeight, float fontSizeSetting, String accountId,
                         String ua, String fxToken, String appsflyerId, String adid,
                         String oaid, String anid, String timezone,
                         Long fis, String installer, String gaid, String harmony_os_vc,
                         int root, int vpn, int adb, int a11y) {
        super();
        this.appId = appId;
        this.platform = platform;
        this.channelId = channelId;
        this.packageId = packageId;
        this.apkVersion = apkVersion;
        this.sdkVersion = sdkVersion;
        // The passed timestamp is ignored; the offset-corrected current time is used instead.
        this.ts = DeviceUtil.getOffsetTime();
        this.ip = ip;
        this.deviceId = deviceId;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.network = network;
        this.resolution = resolution;
        this.sessionId = sessionId;
        this.data = data;
        this.pixelRatio = pixelRatio;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.statusBarHeight = statusBarHeight;
        this.fontSizeSetting = fontSizeSetting;
        this.accountId = accountId;
        this.ua = ua;
        this.fxToken = fxToken;
        this.appsflyerId = appsflyerId;
        this.adid = adid;
        this.oaid = oaid;
        this.anid = anid;
        this.timezone = timezone;
        // Stored as given, including null.
        this.fis = fis;
        this.installer = installer;
        this.gaid = gaid;
        this.harmony_os_vc = harmony_os_vc;
        this.root = root;
        this.vpn = vpn;
        this.adb = adb;
        this.a11y = a11y;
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

    public String getData() {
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

    /**
     * Null unless setGameAPPID was called before saving or the loaded row has a value in that
     * column.
     */
    public String getGameAPPID() {
        return gameAPPID;
    }

    /**
     * Returns the value stored with this row.
     */
    public String getGameArea() {
        return rowGameArea;
    }

    public String getHarmony_os_vc() {
        return harmony_os_vc;
    }

    public int getId() {
        return id;
    }

    public String getInstaller() {
        return installer;
    }

    public String getIp() {
        return ip;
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

    /**
     * sendType is also a public field, so code can read or assign it without this getter or its
     * setter.
     */
    public SendType getSendType() {
        return sendType;
    }

    /**
     * sessionId is public as well, so it can change without passing through setSessionId.
     */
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

    /**
     * Null on an instance built with the no-arg constructor until setTs runs or ORMLite fills it
     * from the table.
     */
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

    /**
     * Whatever is set here is what changePostDataModel sends as the model's game app id.
     */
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

    public void setData(String data) {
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

    /**
     * The only code that fills gameAPPID; neither constructor sets it.
     */
    public void setGameAPPID(String gameAPPID) {
        this.gameAPPID = gameAPPID;
    }

    /**
     * Sets this row's value and the shared static, which later new instances start from.
     */
    public void setGameArea(String gameArea) {
        // Example: with the static at "unknown", calling setGameArea("s1") on row A makes A, and
        // each PostDateTable constructed afterwards until the next call, read "s1". A row B built
        // earlier still returns its own value.
        PostDateTable.gameArea = gameArea;
        this.rowGameArea = gameArea;
    }

    public void setHarmony_os_vc(String harmony_os_vc) {
        this.harmony_os_vc = harmony_os_vc;
    }

    /**
     * ORMLite finds the row to update or delete by this id, so changing it points those calls at a
     * different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setIp(String ip) {
        this.ip = ip;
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

    /**
     * Changes only the in-memory value; the table sees it only when this row is written again.
     */
    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Replaces the SDK level captured by the field initializer.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Replaces the offset-corrected time that the long constructor stamped.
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
