/*
 * Carries a server configuration response: area and key strings, flags, and nested
 * ActivationMethod, CommonConfig and WxConfig holders. The only logic is clock correction.
 * setServer_time records the server's epoch seconds and derives timeOffSet as local seconds minus
 * server seconds, and getRealtime subtracts that offset from the current local time. Until
 * setServer_time runs the offset is zero, so getRealtime returns plain local time. CommonConfig
 * gives most of its switches field initializers, so a switch that is never set keeps that default
 * instead of reading 0.
 */
package com.obrelin.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * RespModel and its nested types all implement Serializable, so the whole tree can be written with
 * Java serialization if the list in channel_login_config is itself serializable.
 */
public class RespModel implements Serializable {
    /**
     * This field and the other object fields (area, keys, common_config, wx_config) are null until
     * set; only the primitive fields start at zero or false.
     */
    private ActivationMethod activationMethod;
    private String area;
    private CommonConfig common_config;
    private String hmac_key;
    private boolean mainland_ip;
    private String pnvs_key;
    /**
     * Raw server timestamp in seconds. Set it only through setServer_time so that it and
     * timeOffSet stay consistent.
     */
    private long server_time;
    private WxConfig wx_config;
    /**
     * Local clock minus server clock, in whole seconds; it is positive when the device clock is
     * ahead. It has no setter, so only setServer_time changes it.
     */
    private long timeOffSet;

    //按服务器时间偏移校正后的当前时间（秒）
    public long getRealtime(){
        // Example: local time 1,000,100 s and server time 1,000,000 s at setServer_time give an
        // offset of 100. Ten seconds later the local clock reads 1,000,110, so this returns
        // 1,000,010. Each division drops the milliseconds, so the result can be off by about a
        // second.
        return System.currentTimeMillis() / 1000 - timeOffSet;
    }

    /**
     * Puts each field on its own line after a leading comma. ActivationMethod and WxConfig do not
     * override toString, so they print in Object's default form, while CommonConfig prints its own
     * field-by-field dump.
     */
    @Override
    public String toString() {
        return "RespModel{" +
                "activationMethod=" + activationMethod +
                "\n, area='" + area +
                "\n, common_config=" + common_config +
                "\n, hmac_key='" + hmac_key +
                "\n, mainland_ip=" + mainland_ip +
                "\n, pnvs_key='" + pnvs_key +
                "\n, server_time=" + server_time +
                "\n, wx_config=" + wx_config +
                "\n, timeOffSet=" + timeOffSet +
                "\n}";
    }

    /**
     * The offset is measured when this setter runs, so any delay between the server stamping its
     * time and this call becomes part of the offset. Calling it again replaces both values.
     */
    public void setServer_time(long server_time) {
        this.server_time = server_time;
        this.timeOffSet= System.currentTimeMillis() / 1000 - server_time;
    }

    /**
     * Returns the stored reference, which is null if setActivationMethod was never called.
     */
    public ActivationMethod getActivationMethod() {

        return activationMethod;
    }

    public String getArea() {
        return area;
    }

    public CommonConfig getCommon_config() {
        return common_config;
    }

    public String getHmac_key() {
        return hmac_key;
    }

    public String getPnvs_key() {
        return pnvs_key;
    }

    /**
     * Returns the value last passed to setServer_time, not a live clock; getRealtime gives the
     * current server-adjusted time.
     */
    public long getServer_time() {
        return server_time;
    }

    public WxConfig getWx_config() {
        return wx_config;
    }

    public boolean isMainland_ip() {
        return mainland_ip;
    }

    public void setActivationMethod(ActivationMethod activationMethod) {
        this.activationMethod = activationMethod;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Replaces the whole object, so no flag values from an earlier CommonConfig carry over.
     */
    public void setCommon_config(CommonConfig common_config) {
        this.common_config = common_config;
    }

    public void setHmac_key(String hmac_key) {
        this.hmac_key = hmac_key;
    }

    public void setMainland_ip(boolean mainland_ip) {
        this.mainland_ip = mainland_ip;
    }

    public void setPnvs_key(String pnvs_key) {
        this.pnvs_key = pnvs_key;
    }

    public void setWx_config(WxConfig wx_config) {
        this.wx_config = wx_config;
    }

    /**
     * Wraps a single int code, which reads 0 if it is never set.
     */
    public static class ActivationMethod implements Serializable {
        private int activationMethodCode;

        public int getActivationMethodCode() {
            return activationMethodCode;
        }

        public void setActivationMethodCode(int activationMethodCode) {
            this.activationMethodCode = activationMethodCode;
        }
    }

    /**
     * Server-driven switches, most of them ints where 1 enables and 0 disables. Fields with
     * initializers keep those defaults when never set, so most switches start enabled.
     * apple_bind_phone, apple_login, guest_upgrade_day, ip_detection and
     * enable_google_integrity_api start at 0, and channel_login_config and verification_mode start
     * as null.
     */
    public static class CommonConfig implements Serializable {
        private int apple_bind_phone;
        private int apple_login;
        /**
         * Null until set; the getter and setter pass the same list reference, so a caller's later
         * edits to the list show up here.
         */
        private List<String> channel_login_config;
        private int config_enable_account_cancellation = 1;
        private int config_enable_customer_service = 1;
        private int config_enable_security_question = 1;
        private int config_enable_sms_login = 1;
        private int config_enable_upgradeGuest_login = 1;
        private int config_register_type = 1;

        private int force_realname = 1;//强制实名认证
        private int guest_login = 1;//访客登录 1：启用 0：禁用
        private int guest_pay = 1;//访客支付 1：启用，0：禁用
        private int guest_register = 1;//访客注册 1：启用，0：禁用
        /**
         * Has no initializer, so it reads 0 when unset, unlike most of the neighbouring switches.
         */
        private int guest_upgrade_day;//访客到正式账号升级限制 X 天
        private int guest_upgrade_reset_guest = 1;//升级成功后，是否重置访客账号 1：重置，0：不重置
        private int ip_detection;//IP检测，0 不检测，1 检测
        private int need_bind_phone = 1;//1：需要绑定，0：不需要绑定

        private int time_limit_guest = 1;//未成年访客制开关 1：启用，0：禁用
        private int time_limit_minor = 1;//未成年正式账号防沉迷开关 1：启用，0：禁用
        /**
         * The only String setting here; it is null when unset, so comparisons should not call
         * methods on it directly.
         */
        private String verification_mode;//验证模式
        private int enable_sms_auto_register = 1;//短信是否支持自动注册
        private int enable_sms_reset_password = 1;//重置密码界面是否支持短信重置密码
        private int enable_track_report = 1;//数据上报开关
        private int enable_transfer_code = 1;//是否启用转移码
        /**
         * A three-way choice, not a 0/1 switch, so test it against specific values rather than
         * against zero.
         */
        private int guest_upgrade_type = 1;//访客转正功能：1-仅游戏中心，2-每个游戏都有，3-关闭
        /**
         * The only initialized switch that starts off.
         */
        private int enable_google_integrity_api = 0;//谷歌Integrity API风控服务 1-开启，0-不开启
        /**
         * Its default is neither 0 nor 1, so it should not be tested as a boolean.
         */
        private int pay_method_show_type = 7;//付款方式显示类型

        /**
         * Prints every field, one per line, in an order that differs from declaration order. A new
         * field must be added here by hand to appear in the output.
         */
        @Override
        public String toString() {
            return "CommonConfig{" +
                    "apple_bind_phone=" + apple_bind_phone +
                    "\n, apple_login=" + apple_login +
                    "\n, config_enable_account_cancellation=" + config_enable_account_cancellation +
                    "\n, config_enable_customer_service=" + config_enable_customer_service +
                    "\n, config_enable_security_question=" + config_enable_security_question +
                    "\n, config_enable_sms_login=" + config_enable_sms_login +
                    "\n, config_enable_upgradeGuest_login=" + config_enable_upgradeGuest_login +
                    "\n, config_register_type=" + config_register_type +
                    "\n, force_realname=" + force_realname +
                    "\n, guest_login=" + guest_login +
                    "\n, channel_login_config=" + channel_login_config +
                    "\n, guest_pay=" + guest_pay +
                    "\n, guest_register=" + guest_register +
                    "\n, guest_upgrade_day=" + guest_upgrade_day +
                    "\n, guest_upgrade_reset_guest=" + guest_upgrade_reset_guest +
                    "\n, ip_detection=" + ip_detection +
                    "\n, need_bind_phone=" + need_bind_phone +
                    "\n, time_limit_guest=" + time_limit_guest +
                    "\n, time_limit_minor=" + time_limit_minor +
                    "\n, verification_mode='" + verification_mode +
                    "\n, enable_sms_auto_register=" + enable_sms_auto_register +
                    "\n, enable_sms_reset_password=" + enable_sms_reset_password +
                    "\n, enable_track_report=" + enable_track_report +
                    "\n, enable_transfer_code=" + enable_transfer_code +
                    "\n, pay_method_show_type=" + pay_method_show_type +
                    "\n, guest_upgrade_type=" + guest_upgrade_type +
                    "\n, enable_google_integrity_api=" + enable_google_integrity_api +
                    "\n}";
        }

        public int getApple_bind_phone() {
            return apple_bind_phone;
        }

        public int getApple_login() {
            return apple_login;
        }

        public List<String> getChannel_login_config() {
            return channel_login_config;
        }

        public int getConfig_enable_account_cancellation() {
            return config_enable_account_cancellation;
        }

        public int getConfig_enable_customer_service() {
            return config_enable_customer_service;
        }

        public int getConfig_enable_security_question() {
            return config_enable_security_question;
        }

        public int getConfig_enable_sms_login() {
            return config_enable_sms_login;
        }

        public int getConfig_enable_upgradeGuest_login() {
            return config_enable_upgradeGuest_login;
        }

        public int getConfig_register_type() {
            return config_register_type;
        }

        public int getEnable_google_integrity_api() {
            return enable_google_integrity_api;
        }

        public int getEnable_sms_auto_register() {
            return enable_sms_auto_register;
        }

        public int getEnable_sms_reset_password() {
            return enable_sms_reset_password;
        }

        public int getEnable_track_report() {
            return enable_track_report;
        }

        public int getEnable_transfer_code() {
            return enable_transfer_code;
        }

        public int getForce_realname() {
            return force_realname;
        }

        public int getGuest_login() {
            return guest_login;
        }

        public int getGuest_pay() {
            return guest_pay;
        }

        public int getGuest_register() {
            return guest_register;
        }

        public int getGuest_upgrade_day() {
            return guest_upgrade_day;
        }

        public int getGuest_upgrade_reset_guest() {
            return guest_upgrade_reset_guest;
        }

        public int getGuest_upgrade_type() {
            return guest_upgrade_type;
        }

        public int getIp_detection() {
            return ip_detection;
        }

        public int getNeed_bind_phone() {
            return need_bind_phone;
        }

        public int getPay_method_show_type() {
            return pay_method_show_type;
        }

        public int getTime_limit_guest() {
            return time_limit_guest;
        }

        public int getTime_limit_minor() {
            return time_limit_minor;
        }

        public String getVerification_mode() {
            return verification_mode;
        }

        public void setApple_bind_phone(int apple_bind_phone) {
            this.apple_bind_phone = apple_bind_phone;
        }

        public void setApple_login(int apple_login) {
            this.apple_login = apple_login;
        }

        /**
         * Stores the caller's list as is, with no copy.
         */
        public void setChannel_login_config(List<String> channel_login_config) {
            this.channel_login_config = channel_login_config;
        }

        public void setConfig_enable_account_cancellation(int config_enable_account_cancellation) {
            this.config_enable_account_cancellation = config_enable_account_cancellation;
        }

        public void setConfig_enable_customer_service(int config_enable_customer_service) {
            this.config_enable_customer_service = config_enable_customer_service;
        }

        public void setConfig_enable_security_question(int config_enable_security_question) {
            this.config_enable_security_question = config_enable_security_question;
        }

        public void setConfig_enable_sms_login(int config_enable_sms_login) {
            this.config_enable_sms_login = config_enable_sms_login;
        }

        public void setConfig_enable_upgradeGuest_login(int config_enable_upgradeGuest_login) {
            this.config_enable_upgradeGuest_login = config_enable_upgradeGuest_login;
        }

        public void setConfig_register_type(int config_register_type) {
            this.config_register_type = config_register_type;
        }

        public void setEnable_google_integrity_api(int enable_google_integrity_api) {
            this.enable_google_integrity_api = enable_google_integrity_api;
        }

        public void setEnable_sms_auto_register(int enable_sms_auto_register) {
            this.enable_sms_auto_register = enable_sms_auto_register;
        }

        public void setEnable_sms_reset_password(int enable_sms_reset_password) {
            this.enable_sms_reset_password = enable_sms_reset_password;
        }

        public void setEnable_track_report(int enable_track_report) {
            this.enable_track_report = enable_track_report;
        }

        public void setEnable_transfer_code(int enable_transfer_code) {
            this.enable_transfer_code = enable_transfer_code;
        }

        public void setForce_realname(int force_realname) {
            this.force_realname = force_realname;
        }

        public void setGuest_login(int guest_login) {
            this.guest_login = guest_login;
        }

        public void setGuest_pay(int guest_pay) {
            this.guest_pay = guest_pay;
        }

        public void setGuest_register(int guest_register) {
            this.guest_register = guest_register;
        }

        public void setGuest_upgrade_day(int guest_upgrade_day) {
            this.guest_upgrade_day = guest_upgrade_day;
        }

        public void setGuest_upgrade_reset_guest(int guest_upgrade_reset_guest) {
            this.guest_upgrade_reset_guest = guest_upgrade_reset_guest;
        }

        public void setGuest_upgrade_type(int guest_upgrade_type) {
            this.guest_upgrade_type = guest_upgrade_type;
        }

        public void setIp_detection(int ip_detection) {
            this.ip_detection = ip_detection;
        }

        public void setNeed_bind_phone(int need_bind_phone) {
            this.need_bind_phone = need_bind_phone;
        }

        public void setPay_method_show_type(int pay_method_show_type) {
            this.pay_method_show_type = pay_method_show_type;
        }

        public void setTime_limit_guest(int time_limit_guest) {
            this.time_limit_guest = time_limit_guest;
        }

        public void setTime_limit_minor(int time_limit_minor) {
            this.time_limit_minor = time_limit_minor;
        }

        public void setVerification_mode(String verification_mode) {
            this.verification_mode = verification_mode;
        }
    }

    /**
     * Holds an id string and an int flag. wx_pay reads 0 when unset, and the class keeps Object's
     * default toString.
     */
    public static class WxConfig implements Serializable {
        private String wx_appid;
        private int wx_pay;

        public String getWx_appid() {
            return wx_appid;
        }

        public int getWx_pay() {
            return wx_pay;
        }

        public void setWx_appid(String wx_appid) {
            this.wx_appid = wx_appid;
        }

        public void setWx_pay(int wx_pay) {
            this.wx_pay = wx_pay;
        }
    }

}
