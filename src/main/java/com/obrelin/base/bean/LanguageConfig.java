/*
 * Holds localized text for an SDK user interface as plain data. LanguageConfig wraps a version
 * number and an I18nBean. The I18nBean has one LanguageBean slot for each of five language codes.
 * Each LanguageBean carries one String per text key. No class here parses, validates or falls back
 * between languages. A caller walks config, then language, then key through the getters, and
 * whatever fills these objects does so through the setters. Every reference starts null and every
 * number starts at zero until something assigns it.
 */
package com.obrelin.base.bean;

/**
 * The top-level holder is a mutable bean with only the implicit no-argument constructor, so a new
 * instance has a null i18n and a version of 0 until the setters run.
 */
public class LanguageConfig{
    /**
     * The whole text table hangs off this one reference. While it is null, a chain such as
     * getI18n().getZh() throws NullPointerException before any language is reached.
     */
    private I18nBean i18n;
    /**
     * A plain int cannot be absent, so a version that was never set reads as 0, the same as an
     * explicit 0. Nothing in this class compares versions, and negative values are stored
     * unchanged.
     */
    private int version;

    /**
     * Returns the shared I18nBean instance itself, not a copy, so changes made through it are
     * visible to every holder of this config.
     */
    public I18nBean getI18n() {
        return i18n;
    }

    /**
     * Reports whatever was last passed to setVersion, or 0 on a fresh instance. Any meaning of
     * newer or older is decided by the callers.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Stores the given reference as is. Passing null detaches the whole text table, and passing a
     * bean that another config also holds makes the two share edits.
     */
    public void setI18n(I18nBean i18n) {
        this.i18n = i18n;
    }

    /**
     * Accepts any int without range checks. Writing 0 cannot be told apart from never having
     * written a version.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Static nested class, so it can be created with new LanguageConfig.I18nBean() without an
     * outer LanguageConfig. It maps five language codes to separate LanguageBean slots, and no
     * slot defaults to or copies another.
     */
    public static class I18nBean {
        /**
         * All five slots share the LanguageBean type, so every language exposes the same key set.
         * A key missing in one language is null only in that language's bean.
         */
        private LanguageBean en;
        private LanguageBean jp;
        private LanguageBean xa;
        private LanguageBean zh;
        /**
         * The underscore in this name carries into the accessor names getZh_tw and setZh_tw, so
         * the field and its accessors must be renamed together.
         */
        private LanguageBean zh_tw;

        /**
         * Returns null if this language was never set. The class has no fallback, so a caller that
         * wants a default language has to check for null and choose one.
         */
        public LanguageBean getEn() {
            return en;
        }

        public LanguageBean getJp() {
            return jp;
        }

        public LanguageBean getXa() {
            return xa;
        }

        public LanguageBean getZh() {
            return zh;
        }

        /**
         * Like the other language getters, this returns the stored bean by reference. Editing a
         * key through it changes what every later lookup for this language sees.
         */
        public LanguageBean getZh_tw() {
            return zh_tw;
        }

        /**
         * Stores the reference without copying. Assigning the same LanguageBean to two language
         * slots makes both languages show identical text, and edits through either slot affect
         * both.
         */
        public void setEn(LanguageBean en) {
            this.en = en;
        }

        public void setJp(LanguageBean jp) {
            this.jp = jp;
        }

        public void setXa(LanguageBean xa) {
            this.xa = xa;
        }

        public void setZh(LanguageBean zh) {
            this.zh = zh;
        }

        public void setZh_tw(LanguageBean zh_tw) {
            // The last language setter follows the same rules as the others: no null check, and
            // the slot is simply overwritten.
            this.zh_tw = zh_tw;
        }

        /**
         * Flat record of display strings, one field per text key, each with one getter and one
         * setter named by adding get or set to the field name without changing its case. For
         * example, field SDK_LOADING_TEXT pairs with getSDK_LOADING_TEXT and setSDK_LOADING_TEXT.
         * Any code that finds a key by accessor name relies on the field name being kept exactly
         * as written.
         */
        public static class LanguageBean {
            /**
             * This is the only key in the bean without the SDK_ prefix. It still sits first
             * because the fields are in ASCII order and C (67) comes before S (83).
             */
            private String CENTER_API_EMAIL_DUPLICATE;
            /**
             * After SDK_, the next segment groups related keys, such as ACCOUNTINFO here or TOAST
             * further down. Add new keys at their sorted position so the field, getter and setter
             * blocks stay in the same order.
             */
            private String SDK_ACCOUNTINFO_NICKNAME;
            private String SDK_ACCOUNTINFO_TRANSFERCODE;
            private String SDK_ACCOUNTINFO_UID;
            /**
             * Sorted by plain character order, SDK_ATALOGIN falls between SDK_ACCOUNTINFO and
             * SDK_AUTOLOGIN because at the fifth letter T (84) lies between C (67) and U (85).
             */
            private String SDK_ATALOGIN_PHONELOGIN;
            private String SDK_AUTOLOGIN_CHANGEACCOUNT;
            private String SDK_AUTOLOGIN_TOURIST;
            private String SDK_AUTOLOGIN_WELCOMEBACK;
            private String SDK_BINDPHONE_SKIP;
            private String SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            private String SDK_CHANGEPHONE_CHANGEPHONE;
            private String SDK_CHANGEPHONE_INPUTNEWPHONE;
            private String SDK_CHANGEPWD_CHANGEPWDNOTICE;
            private String SDK_CHANGEPWD_INPUTNEWPWD;
            private String SDK_CHANGEPWD_INPUTOLDPWD;
            private String SDK_CHANGEPWD_WRITEPWD;
            private String SDK_DEVICE_DEVICES;
            private String SDK_DEVICE_LOGINTIME;
            private String SDK_DEVICE_SDKVERSION;
            private String SDK_DEVICE_THISDEVICE;
            /**
             * Each of these fields starts as null. A language whose source data lacks a key leaves
             * that field null rather than empty, so display code must handle null for any key.
             */
            private String SDK_ENSUREQUESTION_INPUTANSWER;
            private String SDK_FORGETPWD_EMAILRETRIEVE;
            private String SDK_FORGETPWD_PHONERETRIEVE;
            private String SDK_FORGETPWD_QUESTIONSRETRIEVE;
            private String SDK_FORGETPWD_SECURITYQUESTION;
            /**
             * Ordering compares the names exactly as spelled, so this key sorts ahead of the
             * SDK_GLOBLE_ block that follows. Renaming any key changes both its sort position and
             * its accessor names.
             */
            private String SDK_GLOBEL_SMSLOGIN;
            private String SDK_GLOBLE_ACCOUNTLOGIN;
            private String SDK_GLOBLE_AGREEMENT_TIPS;
            private String SDK_GLOBLE_ANNOUNCEMENT;
            private String SDK_GLOBLE_BINDPHONE;
            private String SDK_GLOBLE_CANCEL;
            private String SDK_GLOBLE_CHANGEEMAIL;
            private String SDK_GLOBLE_CHANGEPWD;
            private String SDK_GLOBLE_CONTENTCOPIED;
            private String SDK_GLOBLE_CUSTOMERSERVICE;
            private String SDK_GLOBLE_ENTERMOBILE;
            private String SDK_GLOBLE_INPUTEMAIL;
            private String SDK_GLOBLE_INPUTNEWPWD;
            private String SDK_GLOBLE_INPUTPICCODE;
            private String SDK_GLOBLE_INPUTPWD;
            private String SDK_GLOBLE_INPUTVERIFYCODE;
            private String SDK_GLOBLE_LOGIN;
            private String SDK_GLOBLE_NEXT;
            private String SDK_GLOBLE_OTHERREGISTER;
            private String SDK_GLOBLE_PRIVACYPOLICY;
            private String SDK_GLOBLE_REACQUIRE;
            private String SDK_GLOBLE_REALNAME;
            private String SDK_GLOBLE_REALNAMEID;
            private String SDK_GLOBLE_REGISTERANDLOGIN;
            private String SDK_GLOBLE_REGISTERNOW;
            private String SDK_GLOBLE_SECURITYEMAIL;
            private String SDK_GLOBLE_SENDVERIFYCODE;
            private String SDK_GLOBLE_SURE;
            private String SDK_GLOBLE_USERAGREEMENT;
            /**
             * This key has no further group segment after its first word. It sorts between
             * SDK_GLOBLE_USERAGREEMENT and SDK_LOGINHISTORY_APPLE because LOA comes before LOG.
             */
            private String SDK_LOADING_TEXT;
            /**
             * The SDK_LOGINHISTORY_ keys come before the SDK_LOGIN_ keys because, after the shared
             * SDK_LOGIN, the letter H (72) sorts ahead of the underscore (95).
             */
            private String SDK_LOGINHISTORY_APPLE;
            private String SDK_LOGINHISTORY_CONFIRMDELECTION;
            private String SDK_LOGINHISTORY_LASTLOGIN;
            private String SDK_LOGINHISTORY_LOGINRECORD;
            private String SDK_LOGINHISTORY_RECENTLY;
            private String SDK_LOGIN_ACCOUNT;
            private String SDK_LOGIN_FORGETPWD;
            private String SDK_LOGIN_HIDE;
            private String SDK_LOGIN_INPUTTRANSFERCODE;
            private String SDK_LOGIN_INPUTUID;
            private String SDK_LOGIN_USERNAMEANDPHONE;
            /**
             * The ordering rule continues here: NODATAVIEW comes after LOGIN and before
             * ORDERDETAIL simply by first letter, N between L and O.
             */
            private String SDK_NODATAVIEW_ERROR;
            private String SDK_NODATAVIEW_NONE;
            private String SDK_NODATAVIEW_REFRESH;
            /**
             * SDK_ORDERDETAIL_ precedes SDK_ORDER_ for the same reason as the login groups: after
             * ORDER, the letter D (68) sorts before the underscore (95).
             */
            private String SDK_ORDERDETAIL_DETAILORDER;
            private String SDK_ORDERDETAIL_MYORDER;
            private String SDK_ORDERDETAIL_NOORDER;
            private String SDK_ORDER_PAYSUCCESS;
            private String SDK_ORDER_PAYUNFINISHED;
            /**
             * The group segment can itself contain underscores, as in POPUP then ADDICTION. The
             * sort still runs character by character, so SDK_POPUP_AGREEMENT_PRIVACY comes before
             * SDK_POPUP_AGREEMENT_PRIVACY_CHILD because a name that is a prefix of another sorts
             * first.
             */
            private String SDK_POPUP_ADDICTION_NOTICE;
            private String SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            private String SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            private String SDK_POPUP_AGREEMENT_PRIVACY;
            private String SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            private String SDK_POPUP_AGREEMENT_USER;
            private String SDK_POPUP_CERTIFICATION_NOTICE;
            private String SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            private String SDK_POPUP_CUSTOMER_SERVICE_QQ;
            private String SDK_POPUP_GUEST_UPGRADE_TEXT;
            private String SDK_PREVIEW_AUTHLOGIN;
            private String SDK_QUESTION_INPUTNAME;
            private String SDK_QUESTION_INPUTUSERNAME;
            private String SDK_REALNAME_INPUTID;
            private String SDK_REALNAME_INPUTNAME;
            private String SDK_REALNAME_TITLE;
            /**
             * A key may repeat its group word, as here with RECOVERACCOUNT twice. The accessor
             * names repeat it too, so it must be kept literally when the key is referenced.
             */
            private String SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            private String SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            private String SDK_RECOVERACCOUNT_TIME;
            private String SDK_REGISTER_EMAIL;
            private String SDK_REGISTER_INPUTVARITYCODE;
            private String SDK_REGISTER_MOBILE;
            private String SDK_SAFESET_ACCOUNTCANCELLATION;
            private String SDK_SAFESET_BINDEMAIL;
            private String SDK_SAFESET_SECURITYPHONE;
            private String SDK_SETPWD_INPUTSUREPWD;
            private String SDK_SETPWD_SETNEWPWD;
            private String SDK_SETPWD_SETPWD;
            /**
             * SDK_SETPWD_SETPWD_TITLE is a separate key from SDK_SETPWD_SETPWD, not an alias.
             * Setting one leaves the other null.
             */
            private String SDK_SETPWD_SETPWD_TITLE;
            /**
             * Every key is an independent String. Related keys such as this SIGNWITHAPPLE group
             * share no default or fallback with one another.
             */
            private String SDK_SIGNWITHAPPLE_CANCEL;
            private String SDK_SIGNWITHAPPLE_FAILED;
            private String SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            private String SDK_SIGNWITHAPPLE_NOTHANDLED;
            private String SDK_SIGNWITHAPPLE_UNKNOWN;
            private String SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            /**
             * TOAST is the largest group in the bean. Like every other key it is stored as a bare
             * String, with no placeholder substitution, formatting or length limit applied here.
             */
            private String SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            private String SDK_TOAST_ACCOUNT_NOT_EXIST;
            private String SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            private String SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            private String SDK_TOAST_AUTH_FAILED;
            private String SDK_TOAST_CANCEL;
            private String SDK_TOAST_CERTIFICATION_FAILED;
            private String SDK_TOAST_CODE_FORMAT;
            private String SDK_TOAST_CODE_SEND;
            private String SDK_TOAST_CODE_VERIFY_FAILED;
            private String SDK_TOAST_CONFIRM;
            private String SDK_TOAST_CONFIRMQUIT;
            private String SDK_TOAST_CONTACT_BIND_SUCCESS;
            /**
             * SDK_TOAST_EMAIL_DUPLICATE and the earlier CENTER_API_EMAIL_DUPLICATE are two
             * separate fields. Filling one never fills the other.
             */
            private String SDK_TOAST_EMAIL_DUPLICATE;
            private String SDK_TOAST_EMAIL_FORMAT;
            private String SDK_TOAST_ENSURECHANGEACCOUNT;
            private String SDK_TOAST_ENSUREQUIT;
            private String SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            private String SDK_TOAST_HIDEFLOATVIEW;
            private String SDK_TOAST_ID_NUM_FORMAT;
            private String SDK_TOAST_INIT_ERROR;
            private String SDK_TOAST_LOGOUT_CONTINUE;
            private String SDK_TOAST_LOGOUT_QUIT;
            private String SDK_TOAST_NOEMOJI;
            private String SDK_TOAST_PASSWORD_DUPLICATE;
            private String SDK_TOAST_PASSWORD_FORMAT;
            private String SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            private String SDK_TOAST_PHONE_NUM_DUPLICATE;
            private String SDK_TOAST_PHONE_NUM_FORMAT;
            private String SDK_TOAST_QUIT;
            private String SDK_TOAST_REALNAMESUCCESS;
            private String SDK_TOAST_SERVICE_OAUTH_FAILED;
            private String SDK_TOAST_SERVICE_OPERATOR_FAILED;
            private String SDK_TOAST_TOURISTWILLQUIT;
            /**
             * SDK_TOAST_ sorts before SDK_TOURISTLOGIN_ because A (65) comes before U (85) in the
             * second letter. SDK_TOURISTLOGIN_ comes before SDK_TOURISTUPGRADE_ because L (76)
             * comes before U (85).
             */
            private String SDK_TOURISTLOGIN_TOURISTLOGIN;
            private String SDK_TOURISTLOGIN_TOURISTUP;
            private String SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            private String SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            private String SDK_TOURISTUPGRADE_JOIN;
            private String SDK_TOURISTUPGRADE_LOGIN;
            private String SDK_TOURISTUPGRADE_NOTIMENOTICE;
            private String SDK_TOURISTUPGRADE_PHONE;
            private String SDK_TOURISTUPGRADE_TOLOGIN;
            private String SDK_TOURISTUPGRADE_TOURISTID;
            private String SDK_TOURISTUPGRADE_UPGRADE;
            /**
             * The USERCENTER group ends the field list, since U comes last among the group
             * initials in use. A key whose group sorts after it would be appended below this
             * group.
             */
            private String SDK_USERCENTER_LINKNOW;
            private String SDK_USERCENTER_SETSAFE;
            private String SDK_USERCENTER_USERCENTER;
            private String SDK_USERCENTER_USERINFO;

            /**
             * The getters follow the same ASCII order as the fields, one per key. Each returns the
             * stored String unchanged, or null if no setter ran for it. Lookup through a language
             * slot therefore needs two null checks: one for the language bean and one for the key.
             */
            public String getCENTER_API_EMAIL_DUPLICATE() {
                return CENTER_API_EMAIL_DUPLICATE;
            }

            public String getSDK_ACCOUNTINFO_NICKNAME() {
                return SDK_ACCOUNTINFO_NICKNAME;
            }

            public String getSDK_ACCOUNTINFO_TRANSFERCODE() {
                return SDK_ACCOUNTINFO_TRANSFERCODE;
            }

            public String getSDK_ACCOUNTINFO_UID() {
                return SDK_ACCOUNTINFO_UID;
            }

            /**
             * Accessor names copy the field name exactly, so code that looks up this key by name
             * has to use getSDK_ATALOGIN_PHONELOGIN as written.
             */
            public String getSDK_ATALOGIN_PHONELOGIN() {
                return SDK_ATALOGIN_PHONELOGIN;
            }

            public String getSDK_AUTOLOGIN_CHANGEACCOUNT() {
                return SDK_AUTOLOGIN_CHANGEACCOUNT;
            }

            public String getSDK_AUTOLOGIN_TOURIST() {
                return SDK_AUTOLOGIN_TOURIST;
            }

            public String getSDK_AUTOLOGIN_WELCOMEBACK() {
                return SDK_AUTOLOGIN_WELCOMEBACK;
            }

            public String getSDK_BINDPHONE_SKIP() {
                return SDK_BINDPHONE_SKIP;
            }

            public String getSDK_CHANGEEMAIL_ENTERNEWEMAIL() {
                return SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            }

            public String getSDK_CHANGEPHONE_CHANGEPHONE() {
                return SDK_CHANGEPHONE_CHANGEPHONE;
            }

            public String getSDK_CHANGEPHONE_INPUTNEWPHONE() {
                return SDK_CHANGEPHONE_INPUTNEWPHONE;
            }

            public String getSDK_CHANGEPWD_CHANGEPWDNOTICE() {
                return SDK_CHANGEPWD_CHANGEPWDNOTICE;
            }

            public String getSDK_CHANGEPWD_INPUTNEWPWD() {
                return SDK_CHANGEPWD_INPUTNEWPWD;
            }

            public String getSDK_CHANGEPWD_INPUTOLDPWD() {
                return SDK_CHANGEPWD_INPUTOLDPWD;
            }

            public String getSDK_CHANGEPWD_WRITEPWD() {
                return SDK_CHANGEPWD_WRITEPWD;
            }

            public String getSDK_DEVICE_DEVICES() {
                return SDK_DEVICE_DEVICES;
            }

            public String getSDK_DEVICE_LOGINTIME() {
                return SDK_DEVICE_LOGINTIME;
            }

            public String getSDK_DEVICE_SDKVERSION() {
                return SDK_DEVICE_SDKVERSION;
            }

            public String getSDK_DEVICE_THISDEVICE() {
                return SDK_DEVICE_THISDEVICE;
            }

            public String getSDK_ENSUREQUESTION_INPUTANSWER() {
                return SDK_ENSUREQUESTION_INPUTANSWER;
            }

            public String getSDK_FORGETPWD_EMAILRETRIEVE() {
                return SDK_FORGETPWD_EMAILRETRIEVE;
            }

            public String getSDK_FORGETPWD_PHONERETRIEVE() {
                return SDK_FORGETPWD_PHONERETRIEVE;
            }

            public String getSDK_FORGETPWD_QUESTIONSRETRIEVE() {
                return SDK_FORGETPWD_QUESTIONSRETRIEVE;
            }

            public String getSDK_FORGETPWD_SECURITYQUESTION() {
                return SDK_FORGETPWD_SECURITYQUESTION;
            }

            /**
             * This getter name keeps the field's spelling, so it sorts and reads apart from the
             * getSDK_GLOBLE_ getters that follow. Code that calls it must use this exact name.
             */
            public String getSDK_GLOBEL_SMSLOGIN() {
                return SDK_GLOBEL_SMSLOGIN;
            }

            public String getSDK_GLOBLE_ACCOUNTLOGIN() {
                return SDK_GLOBLE_ACCOUNTLOGIN;
            }

            public String getSDK_GLOBLE_AGREEMENT_TIPS() {
                return SDK_GLOBLE_AGREEMENT_TIPS;
            }

            public String getSDK_GLOBLE_ANNOUNCEMENT() {
                return SDK_GLOBLE_ANNOUNCEMENT;
            }

            public String getSDK_GLOBLE_BINDPHONE() {
                return SDK_GLOBLE_BINDPHONE;
            }

            public String getSDK_GLOBLE_CANCEL() {
                return SDK_GLOBLE_CANCEL;
            }

            public String getSDK_GLOBLE_CHANGEEMAIL() {
                return SDK_GLOBLE_CHANGEEMAIL;
            }

            public String getSDK_GLOBLE_CHANGEPWD() {
                return SDK_GLOBLE_CHANGEPWD;
            }

            public String getSDK_GLOBLE_CONTENTCOPIED() {
                return SDK_GLOBLE_CONTENTCOPIED;
            }

            public String getSDK_GLOBLE_CUSTOMERSERVICE() {
                return SDK_GLOBLE_CUSTOMERSERVICE;
            }

            public String getSDK_GLOBLE_ENTERMOBILE() {
                return SDK_GLOBLE_ENTERMOBILE;
            }

            public String getSDK_GLOBLE_INPUTEMAIL() {
                return SDK_GLOBLE_INPUTEMAIL;
            }

            public String getSDK_GLOBLE_INPUTNEWPWD() {
                return SDK_GLOBLE_INPUTNEWPWD;
            }

            public String getSDK_GLOBLE_INPUTPICCODE() {
                return SDK_GLOBLE_INPUTPICCODE;
            }

            public String getSDK_GLOBLE_INPUTPWD() {
                return SDK_GLOBLE_INPUTPWD;
            }

            public String getSDK_GLOBLE_INPUTVERIFYCODE() {
                return SDK_GLOBLE_INPUTVERIFYCODE;
            }

            public String getSDK_GLOBLE_LOGIN() {
                return SDK_GLOBLE_LOGIN;
            }

            public String getSDK_GLOBLE_NEXT() {
                return SDK_GLOBLE_NEXT;
            }

            public String getSDK_GLOBLE_OTHERREGISTER() {
                return SDK_GLOBLE_OTHERREGISTER;
            }

            public String getSDK_GLOBLE_PRIVACYPOLICY() {
                return SDK_GLOBLE_PRIVACYPOLICY;
            }

            public String getSDK_GLOBLE_REACQUIRE() {
                return SDK_GLOBLE_REACQUIRE;
            }

            public String getSDK_GLOBLE_REALNAME() {
                return SDK_GLOBLE_REALNAME;
            }

            public String getSDK_GLOBLE_REALNAMEID() {
                return SDK_GLOBLE_REALNAMEID;
            }

            public String getSDK_GLOBLE_REGISTERANDLOGIN() {
                return SDK_GLOBLE_REGISTERANDLOGIN;
            }

            public String getSDK_GLOBLE_REGISTERNOW() {
                return SDK_GLOBLE_REGISTERNOW;
            }

            public String getSDK_GLOBLE_SECURITYEMAIL() {
                return SDK_GLOBLE_SECURITYEMAIL;
            }

            public String getSDK_GLOBLE_SENDVERIFYCODE() {
                return SDK_GLOBLE_SENDVERIFYCODE;
            }

            public String getSDK_GLOBLE_SURE() {
                return SDK_GLOBLE_SURE;
            }

            public String getSDK_GLOBLE_USERAGREEMENT() {
                return SDK_GLOBLE_USERAGREEMENT;
            }

            public String getSDK_LOADING_TEXT() {
                return SDK_LOADING_TEXT;
            }

            public String getSDK_LOGINHISTORY_APPLE() {
                return SDK_LOGINHISTORY_APPLE;
            }

            /**
             * The getter name keeps the field name letter for letter. Calling code must match it
             * exactly, as the compiler sees no link between similar-looking names.
             */
            public String getSDK_LOGINHISTORY_CONFIRMDELECTION() {
                return SDK_LOGINHISTORY_CONFIRMDELECTION;
            }

            public String getSDK_LOGINHISTORY_LASTLOGIN() {
                return SDK_LOGINHISTORY_LASTLOGIN;
            }

            public String getSDK_LOGINHISTORY_LOGINRECORD() {
                return SDK_LOGINHISTORY_LOGINRECORD;
            }

            public String getSDK_LOGINHISTORY_RECENTLY() {
                return SDK_LOGINHISTORY_RECENTLY;
            }

            public String getSDK_LOGIN_ACCOUNT() {
                return SDK_LOGIN_ACCOUNT;
            }

            public String getSDK_LOGIN_FORGETPWD() {
                return SDK_LOGIN_FORGETPWD;
            }

            public String getSDK_LOGIN_HIDE() {
                return SDK_LOGIN_HIDE;
            }

            public String getSDK_LOGIN_INPUTTRANSFERCODE() {
                return SDK_LOGIN_INPUTTRANSFERCODE;
            }

            public String getSDK_LOGIN_INPUTUID() {
                return SDK_LOGIN_INPUTUID;
            }

            public String getSDK_LOGIN_USERNAMEANDPHONE() {
                return SDK_LOGIN_USERNAMEANDPHONE;
            }

            public String getSDK_NODATAVIEW_ERROR() {
                return SDK_NODATAVIEW_ERROR;
            }

            public String getSDK_NODATAVIEW_NONE() {
                return SDK_NODATAVIEW_NONE;
            }

            public String getSDK_NODATAVIEW_REFRESH() {
                return SDK_NODATAVIEW_REFRESH;
            }

            public String getSDK_ORDERDETAIL_DETAILORDER() {
                return SDK_ORDERDETAIL_DETAILORDER;
            }

            public String getSDK_ORDERDETAIL_MYORDER() {
                return SDK_ORDERDETAIL_MYORDER;
            }

            public String getSDK_ORDERDETAIL_NOORDER() {
                return SDK_ORDERDETAIL_NOORDER;
            }

            public String getSDK_ORDER_PAYSUCCESS() {
                return SDK_ORDER_PAYSUCCESS;
            }

            public String getSDK_ORDER_PAYUNFINISHED() {
                return SDK_ORDER_PAYUNFINISHED;
            }

            public String getSDK_POPUP_ADDICTION_NOTICE() {
                return SDK_POPUP_ADDICTION_NOTICE;
            }

            public String getSDK_POPUP_ADDICTION_UNDERAGE_BAN() {
                return SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            }

            public String getSDK_POPUP_ADDICTION_UNDERAGE_TIPS() {
                return SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            }

            public String getSDK_POPUP_AGREEMENT_PRIVACY() {
                return SDK_POPUP_AGREEMENT_PRIVACY;
            }

            public String getSDK_POPUP_AGREEMENT_PRIVACY_CHILD() {
                return SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            }

            public String getSDK_POPUP_AGREEMENT_USER() {
                return SDK_POPUP_AGREEMENT_USER;
            }

            public String getSDK_POPUP_CERTIFICATION_NOTICE() {
                return SDK_POPUP_CERTIFICATION_NOTICE;
            }

            public String getSDK_POPUP_CUSTOMER_SERVICE_PHONE() {
                return SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            }

            public String getSDK_POPUP_CUSTOMER_SERVICE_QQ() {
                return SDK_POPUP_CUSTOMER_SERVICE_QQ;
            }

            public String getSDK_POPUP_GUEST_UPGRADE_TEXT() {
                return SDK_POPUP_GUEST_UPGRADE_TEXT;
            }

            public String getSDK_PREVIEW_AUTHLOGIN() {
                return SDK_PREVIEW_AUTHLOGIN;
            }

            public String getSDK_QUESTION_INPUTNAME() {
                return SDK_QUESTION_INPUTNAME;
            }

            public String getSDK_QUESTION_INPUTUSERNAME() {
                return SDK_QUESTION_INPUTUSERNAME;
            }

            public String getSDK_REALNAME_INPUTID() {
                return SDK_REALNAME_INPUTID;
            }

            public String getSDK_REALNAME_INPUTNAME() {
                return SDK_REALNAME_INPUTNAME;
            }

            public String getSDK_REALNAME_TITLE() {
                return SDK_REALNAME_TITLE;
            }

            public String getSDK_RECOVERACCOUNT_RECOVERACCOUNT() {
                return SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            }

            /**
             * The getters for SDK_RECOVERACCOUNT_RECOVERACCOUNT and
             * SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS differ only by the suffix. Each reads only
             * its own field.
             */
            public String getSDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS() {
                return SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            }

            public String getSDK_RECOVERACCOUNT_TIME() {
                return SDK_RECOVERACCOUNT_TIME;
            }

            public String getSDK_REGISTER_EMAIL() {
                return SDK_REGISTER_EMAIL;
            }

            public String getSDK_REGISTER_INPUTVARITYCODE() {
                return SDK_REGISTER_INPUTVARITYCODE;
            }

            public String getSDK_REGISTER_MOBILE() {
                return SDK_REGISTER_MOBILE;
            }

            public String getSDK_SAFESET_ACCOUNTCANCELLATION() {
                return SDK_SAFESET_ACCOUNTCANCELLATION;
            }

            public String getSDK_SAFESET_BINDEMAIL() {
                return SDK_SAFESET_BINDEMAIL;
            }

            public String getSDK_SAFESET_SECURITYPHONE() {
                return SDK_SAFESET_SECURITYPHONE;
            }

            public String getSDK_SETPWD_INPUTSUREPWD() {
                return SDK_SETPWD_INPUTSUREPWD;
            }

            public String getSDK_SETPWD_SETNEWPWD() {
                return SDK_SETPWD_SETNEWPWD;
            }

            public String getSDK_SETPWD_SETPWD() {
                return SDK_SETPWD_SETPWD;
            }

            public String getSDK_SETPWD_SETPWD_TITLE() {
                return SDK_SETPWD_SETPWD_TITLE;
            }

            public String getSDK_SIGNWITHAPPLE_CANCEL() {
                return SDK_SIGNWITHAPPLE_CANCEL;
            }

            public String getSDK_SIGNWITHAPPLE_FAILED() {
                return SDK_SIGNWITHAPPLE_FAILED;
            }

            public String getSDK_SIGNWITHAPPLE_INVALIDRESPONSE() {
                return SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            }

            public String getSDK_SIGNWITHAPPLE_NOTHANDLED() {
                return SDK_SIGNWITHAPPLE_NOTHANDLED;
            }

            public String getSDK_SIGNWITHAPPLE_UNKNOWN() {
                return SDK_SIGNWITHAPPLE_UNKNOWN;
            }

            public String getSDK_TIMELIMITNOTICE_ANNOUNCEMENT() {
                return SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            }

            /**
             * Each getter in the TOAST group returns the raw String. Any formatting or
             * substitution happens in the callers.
             */
            public String getSDK_TOAST_ACCOUNT_BLACKLIST_BAN() {
                return SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            }

            public String getSDK_TOAST_ACCOUNT_NOT_EXIST() {
                return SDK_TOAST_ACCOUNT_NOT_EXIST;
            }

            public String getSDK_TOAST_ACCOUNT_REGISTER_SUCCESS() {
                return SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            }

            public String getSDK_TOAST_ACCOUNT_WHITELIST_BAN() {
                return SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            }

            public String getSDK_TOAST_AUTH_FAILED() {
                return SDK_TOAST_AUTH_FAILED;
            }

            public String getSDK_TOAST_CANCEL() {
                return SDK_TOAST_CANCEL;
            }

            public String getSDK_TOAST_CERTIFICATION_FAILED() {
                return SDK_TOAST_CERTIFICATION_FAILED;
            }

            public String getSDK_TOAST_CODE_FORMAT() {
                return SDK_TOAST_CODE_FORMAT;
            }

            public String getSDK_TOAST_CODE_SEND() {
                return SDK_TOAST_CODE_SEND;
            }

            public String getSDK_TOAST_CODE_VERIFY_FAILED() {
                return SDK_TOAST_CODE_VERIFY_FAILED;
            }

            public String getSDK_TOAST_CONFIRM() {
                return SDK_TOAST_CONFIRM;
            }

            public String getSDK_TOAST_CONFIRMQUIT() {
                return SDK_TOAST_CONFIRMQUIT;
            }

            public String getSDK_TOAST_CONTACT_BIND_SUCCESS() {
                return SDK_TOAST_CONTACT_BIND_SUCCESS;
            }

            public String getSDK_TOAST_EMAIL_DUPLICATE() {
                return SDK_TOAST_EMAIL_DUPLICATE;
            }

            public String getSDK_TOAST_EMAIL_FORMAT() {
                return SDK_TOAST_EMAIL_FORMAT;
            }

            public String getSDK_TOAST_ENSURECHANGEACCOUNT() {
                return SDK_TOAST_ENSURECHANGEACCOUNT;
            }

            public String getSDK_TOAST_ENSUREQUIT() {
                return SDK_TOAST_ENSUREQUIT;
            }

            public String getSDK_TOAST_GUEST_UPGRADE_SUCCESS() {
                return SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            }

            public String getSDK_TOAST_HIDEFLOATVIEW() {
                return SDK_TOAST_HIDEFLOATVIEW;
            }

            public String getSDK_TOAST_ID_NUM_FORMAT() {
                return SDK_TOAST_ID_NUM_FORMAT;
            }

            public String getSDK_TOAST_INIT_ERROR() {
                return SDK_TOAST_INIT_ERROR;
            }

            public String getSDK_TOAST_LOGOUT_CONTINUE() {
                return SDK_TOAST_LOGOUT_CONTINUE;
            }

            public String getSDK_TOAST_LOGOUT_QUIT() {
                return SDK_TOAST_LOGOUT_QUIT;
            }

            public String getSDK_TOAST_NOEMOJI() {
                return SDK_TOAST_NOEMOJI;
            }

            public String getSDK_TOAST_PASSWORD_DUPLICATE() {
                return SDK_TOAST_PASSWORD_DUPLICATE;
            }

            public String getSDK_TOAST_PASSWORD_FORMAT() {
                return SDK_TOAST_PASSWORD_FORMAT;
            }

            /**
             * The accessor name repeats the field exactly, letters included, so a caller has to
             * spell it the same way to reach this value.
             */
            public String getSDK_TOAST_PASSWORD_UPDATE_SUCCCESS() {
                return SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            }

            public String getSDK_TOAST_PHONE_NUM_DUPLICATE() {
                return SDK_TOAST_PHONE_NUM_DUPLICATE;
            }

            public String getSDK_TOAST_PHONE_NUM_FORMAT() {
                return SDK_TOAST_PHONE_NUM_FORMAT;
            }

            public String getSDK_TOAST_QUIT() {
                return SDK_TOAST_QUIT;
            }

            public String getSDK_TOAST_REALNAMESUCCESS() {
                return SDK_TOAST_REALNAMESUCCESS;
            }

            public String getSDK_TOAST_SERVICE_OAUTH_FAILED() {
                return SDK_TOAST_SERVICE_OAUTH_FAILED;
            }

            public String getSDK_TOAST_SERVICE_OPERATOR_FAILED() {
                return SDK_TOAST_SERVICE_OPERATOR_FAILED;
            }

            public String getSDK_TOAST_TOURISTWILLQUIT() {
                return SDK_TOAST_TOURISTWILLQUIT;
            }

            public String getSDK_TOURISTLOGIN_TOURISTLOGIN() {
                return SDK_TOURISTLOGIN_TOURISTLOGIN;
            }

            public String getSDK_TOURISTLOGIN_TOURISTUP() {
                return SDK_TOURISTLOGIN_TOURISTUP;
            }

            public String getSDK_TOURISTUPGRADE_ACCOUNTUPGRADE() {
                return SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            }

            public String getSDK_TOURISTUPGRADE_DIDUPGRADENOTICE() {
                return SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            }

            public String getSDK_TOURISTUPGRADE_JOIN() {
                return SDK_TOURISTUPGRADE_JOIN;
            }

            public String getSDK_TOURISTUPGRADE_LOGIN() {
                return SDK_TOURISTUPGRADE_LOGIN;
            }

            public String getSDK_TOURISTUPGRADE_NOTIMENOTICE() {
                return SDK_TOURISTUPGRADE_NOTIMENOTICE;
            }

            public String getSDK_TOURISTUPGRADE_PHONE() {
                return SDK_TOURISTUPGRADE_PHONE;
            }

            public String getSDK_TOURISTUPGRADE_TOLOGIN() {
                return SDK_TOURISTUPGRADE_TOLOGIN;
            }

            public String getSDK_TOURISTUPGRADE_TOURISTID() {
                return SDK_TOURISTUPGRADE_TOURISTID;
            }

            public String getSDK_TOURISTUPGRADE_UPGRADE() {
                return SDK_TOURISTUPGRADE_UPGRADE;
            }

            public String getSDK_USERCENTER_LINKNOW() {
                return SDK_USERCENTER_LINKNOW;
            }

            public String getSDK_USERCENTER_SETSAFE() {
                return SDK_USERCENTER_SETSAFE;
            }

            public String getSDK_USERCENTER_USERCENTER() {
                return SDK_USERCENTER_USERCENTER;
            }

            /**
             * This is the last getter. The setter block below lists the same keys again in the
             * same order, so a key added above needs a matching setter at the same position there.
             */
            public String getSDK_USERCENTER_USERINFO() {
                return SDK_USERCENTER_USERINFO;
            }

            /**
             * Each setter stores the given String reference with no null, blank or length check.
             * Passing null clears a key back to its fresh state, and a second call simply replaces
             * the earlier value.
             */
            public void setCENTER_API_EMAIL_DUPLICATE(String CENTER_API_EMAIL_DUPLICATE) {
                this.CENTER_API_EMAIL_DUPLICATE = CENTER_API_EMAIL_DUPLICATE;
            }

            public void setSDK_ACCOUNTINFO_NICKNAME(String SDK_ACCOUNTINFO_NICKNAME) {
                this.SDK_ACCOUNTINFO_NICKNAME = SDK_ACCOUNTINFO_NICKNAME;
            }

            public void setSDK_ACCOUNTINFO_TRANSFERCODE(String SDK_ACCOUNTINFO_TRANSFERCODE) {
                this.SDK_ACCOUNTINFO_TRANSFERCODE = SDK_ACCOUNTINFO_TRANSFERCODE;
            }

            public void setSDK_ACCOUNTINFO_UID(String SDK_ACCOUNTINFO_UID) {
                this.SDK_ACCOUNTINFO_UID = SDK_ACCOUNTINFO_UID;
            }

            public void setSDK_ATALOGIN_PHONELOGIN(String SDK_ATALOGIN_PHONELOGIN) {
                this.SDK_ATALOGIN_PHONELOGIN = SDK_ATALOGIN_PHONELOGIN;
            }

            public void setSDK_AUTOLOGIN_CHANGEACCOUNT(String SDK_AUTOLOGIN_CHANGEACCOUNT) {
                this.SDK_AUTOLOGIN_CHANGEACCOUNT = SDK_AUTOLOGIN_CHANGEACCOUNT;
            }

            public void setSDK_AUTOLOGIN_TOURIST(String SDK_AUTOLOGIN_TOURIST) {
                this.SDK_AUTOLOGIN_TOURIST = SDK_AUTOLOGIN_TOURIST;
            }

            public void setSDK_AUTOLOGIN_WELCOMEBACK(String SDK_AUTOLOGIN_WELCOMEBACK) {
                this.SDK_AUTOLOGIN_WELCOMEBACK = SDK_AUTOLOGIN_WELCOMEBACK;
            }

            public void setSDK_BINDPHONE_SKIP(String SDK_BINDPHONE_SKIP) {
                this.SDK_BINDPHONE_SKIP = SDK_BINDPHONE_SKIP;
            }

            public void setSDK_CHANGEEMAIL_ENTERNEWEMAIL(String SDK_CHANGEEMAIL_ENTERNEWEMAIL) {
                this.SDK_CHANGEEMAIL_ENTERNEWEMAIL = SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            }

            public void setSDK_CHANGEPHONE_CHANGEPHONE(String SDK_CHANGEPHONE_CHANGEPHONE) {
                this.SDK_CHANGEPHONE_CHANGEPHONE = SDK_CHANGEPHONE_CHANGEPHONE;
            }

            public void setSDK_CHANGEPHONE_INPUTNEWPHONE(String SDK_CHANGEPHONE_INPUTNEWPHONE) {
                this.SDK_CHANGEPHONE_INPUTNEWPHONE = SDK_CHANGEPHONE_INPUTNEWPHONE;
            }

            public void setSDK_CHANGEPWD_CHANGEPWDNOTICE(String SDK_CHANGEPWD_CHANGEPWDNOTICE) {
                this.SDK_CHANGEPWD_CHANGEPWDNOTICE = SDK_CHANGEPWD_CHANGEPWDNOTICE;
            }

            public void setSDK_CHANGEPWD_INPUTNEWPWD(String SDK_CHANGEPWD_INPUTNEWPWD) {
                this.SDK_CHANGEPWD_INPUTNEWPWD = SDK_CHANGEPWD_INPUTNEWPWD;
            }

            public void setSDK_CHANGEPWD_INPUTOLDPWD(String SDK_CHANGEPWD_INPUTOLDPWD) {
                this.SDK_CHANGEPWD_INPUTOLDPWD = SDK_CHANGEPWD_INPUTOLDPWD;
            }

            public void setSDK_CHANGEPWD_WRITEPWD(String SDK_CHANGEPWD_WRITEPWD) {
                this.SDK_CHANGEPWD_WRITEPWD = SDK_CHANGEPWD_WRITEPWD;
            }

            public void setSDK_DEVICE_DEVICES(String SDK_DEVICE_DEVICES) {
                this.SDK_DEVICE_DEVICES = SDK_DEVICE_DEVICES;
            }

            public void setSDK_DEVICE_LOGINTIME(String SDK_DEVICE_LOGINTIME) {
                this.SDK_DEVICE_LOGINTIME = SDK_DEVICE_LOGINTIME;
            }

            public void setSDK_DEVICE_SDKVERSION(String SDK_DEVICE_SDKVERSION) {
                this.SDK_DEVICE_SDKVERSION = SDK_DEVICE_SDKVERSION;
            }

            public void setSDK_DEVICE_THISDEVICE(String SDK_DEVICE_THISDEVICE) {
                this.SDK_DEVICE_THISDEVICE = SDK_DEVICE_THISDEVICE;
            }

            public void setSDK_ENSUREQUESTION_INPUTANSWER(String SDK_ENSUREQUESTION_INPUTANSWER) {
                this.SDK_ENSUREQUESTION_INPUTANSWER = SDK_ENSUREQUESTION_INPUTANSWER;
            }

            public void setSDK_FORGETPWD_EMAILRETRIEVE(String SDK_FORGETPWD_EMAILRETRIEVE) {
                this.SDK_FORGETPWD_EMAILRETRIEVE = SDK_FORGETPWD_EMAILRETRIEVE;
            }

            public void setSDK_FORGETPWD_PHONERETRIEVE(String SDK_FORGETPWD_PHONERETRIEVE) {
                this.SDK_FORGETPWD_PHONERETRIEVE = SDK_FORGETPWD_PHONERETRIEVE;
            }

            public void setSDK_FORGETPWD_QUESTIONSRETRIEVE(String SDK_FORGETPWD_QUESTIONSRETRIEVE) {
                this.SDK_FORGETPWD_QUESTIONSRETRIEVE = SDK_FORGETPWD_QUESTIONSRETRIEVE;
            }

            public void setSDK_FORGETPWD_SECURITYQUESTION(String SDK_FORGETPWD_SECURITYQUESTION) {
                this.SDK_FORGETPWD_SECURITYQUESTION = SDK_FORGETPWD_SECURITYQUESTION;
            }

            /**
             * Setter names, like getter names, carry the field spelling unchanged, so this one
             * sits apart from the setSDK_GLOBLE_ setters that follow.
             */
            public void setSDK_GLOBEL_SMSLOGIN(String SDK_GLOBEL_SMSLOGIN) {
                this.SDK_GLOBEL_SMSLOGIN = SDK_GLOBEL_SMSLOGIN;
            }

            public void setSDK_GLOBLE_ACCOUNTLOGIN(String SDK_GLOBLE_ACCOUNTLOGIN) {
                this.SDK_GLOBLE_ACCOUNTLOGIN = SDK_GLOBLE_ACCOUNTLOGIN;
            }

            public void setSDK_GLOBLE_AGREEMENT_TIPS(String SDK_GLOBLE_AGREEMENT_TIPS) {
                this.SDK_GLOBLE_AGREEMENT_TIPS = SDK_GLOBLE_AGREEMENT_TIPS;
            }

            public void setSDK_GLOBLE_ANNOUNCEMENT(String SDK_GLOBLE_ANNOUNCEMENT) {
                this.SDK_GLOBLE_ANNOUNCEMENT = SDK_GLOBLE_ANNOUNCEMENT;
            }

            public void setSDK_GLOBLE_BINDPHONE(String SDK_GLOBLE_BINDPHONE) {
                this.SDK_GLOBLE_BINDPHONE = SDK_GLOBLE_BINDPHONE;
            }

            public void setSDK_GLOBLE_CANCEL(String SDK_GLOBLE_CANCEL) {
                this.SDK_GLOBLE_CANCEL = SDK_GLOBLE_CANCEL;
            }

            public void setSDK_GLOBLE_CHANGEEMAIL(String SDK_GLOBLE_CHANGEEMAIL) {
                this.SDK_GLOBLE_CHANGEEMAIL = SDK_GLOBLE_CHANGEEMAIL;
            }

            public void setSDK_GLOBLE_CHANGEPWD(String SDK_GLOBLE_CHANGEPWD) {
                this.SDK_GLOBLE_CHANGEPWD = SDK_GLOBLE_CHANGEPWD;
            }

            public void setSDK_GLOBLE_CONTENTCOPIED(String SDK_GLOBLE_CONTENTCOPIED) {
                this.SDK_GLOBLE_CONTENTCOPIED = SDK_GLOBLE_CONTENTCOPIED;
            }

            public void setSDK_GLOBLE_CUSTOMERSERVICE(String SDK_GLOBLE_CUSTOMERSERVICE) {
                this.SDK_GLOBLE_CUSTOMERSERVICE = SDK_GLOBLE_CUSTOMERSERVICE;
            }

            public void setSDK_GLOBLE_ENTERMOBILE(String SDK_GLOBLE_ENTERMOBILE) {
                this.SDK_GLOBLE_ENTERMOBILE = SDK_GLOBLE_ENTERMOBILE;
            }

            public void setSDK_GLOBLE_INPUTEMAIL(String SDK_GLOBLE_INPUTEMAIL) {
                this.SDK_GLOBLE_INPUTEMAIL = SDK_GLOBLE_INPUTEMAIL;
            }

            public void setSDK_GLOBLE_INPUTNEWPWD(String SDK_GLOBLE_INPUTNEWPWD) {
                this.SDK_GLOBLE_INPUTNEWPWD = SDK_GLOBLE_INPUTNEWPWD;
            }

            public void setSDK_GLOBLE_INPUTPICCODE(String SDK_GLOBLE_INPUTPICCODE) {
                this.SDK_GLOBLE_INPUTPICCODE = SDK_GLOBLE_INPUTPICCODE;
            }

            public void setSDK_GLOBLE_INPUTPWD(String SDK_GLOBLE_INPUTPWD) {
                this.SDK_GLOBLE_INPUTPWD = SDK_GLOBLE_INPUTPWD;
            }

            public void setSDK_GLOBLE_INPUTVERIFYCODE(String SDK_GLOBLE_INPUTVERIFYCODE) {
                this.SDK_GLOBLE_INPUTVERIFYCODE = SDK_GLOBLE_INPUTVERIFYCODE;
            }

            public void setSDK_GLOBLE_LOGIN(String SDK_GLOBLE_LOGIN) {
                this.SDK_GLOBLE_LOGIN = SDK_GLOBLE_LOGIN;
            }

            public void setSDK_GLOBLE_NEXT(String SDK_GLOBLE_NEXT) {
                this.SDK_GLOBLE_NEXT = SDK_GLOBLE_NEXT;
            }

            public void setSDK_GLOBLE_OTHERREGISTER(String SDK_GLOBLE_OTHERREGISTER) {
                this.SDK_GLOBLE_OTHERREGISTER = SDK_GLOBLE_OTHERREGISTER;
            }

            public void setSDK_GLOBLE_PRIVACYPOLICY(String SDK_GLOBLE_PRIVACYPOLICY) {
                this.SDK_GLOBLE_PRIVACYPOLICY = SDK_GLOBLE_PRIVACYPOLICY;
            }

            public void setSDK_GLOBLE_REACQUIRE(String SDK_GLOBLE_REACQUIRE) {
                this.SDK_GLOBLE_REACQUIRE = SDK_GLOBLE_REACQUIRE;
            }

            public void setSDK_GLOBLE_REALNAME(String SDK_GLOBLE_REALNAME) {
                this.SDK_GLOBLE_REALNAME = SDK_GLOBLE_REALNAME;
            }

            public void setSDK_GLOBLE_REALNAMEID(String SDK_GLOBLE_REALNAMEID) {
                this.SDK_GLOBLE_REALNAMEID = SDK_GLOBLE_REALNAMEID;
            }

            public void setSDK_GLOBLE_REGISTERANDLOGIN(String SDK_GLOBLE_REGISTERANDLOGIN) {
                this.SDK_GLOBLE_REGISTERANDLOGIN = SDK_GLOBLE_REGISTERANDLOGIN;
            }

            public void setSDK_GLOBLE_REGISTERNOW(String SDK_GLOBLE_REGISTERNOW) {
                this.SDK_GLOBLE_REGISTERNOW = SDK_GLOBLE_REGISTERNOW;
            }

            public void setSDK_GLOBLE_SECURITYEMAIL(String SDK_GLOBLE_SECURITYEMAIL) {
                this.SDK_GLOBLE_SECURITYEMAIL = SDK_GLOBLE_SECURITYEMAIL;
            }

            public void setSDK_GLOBLE_SENDVERIFYCODE(String SDK_GLOBLE_SENDVERIFYCODE) {
                this.SDK_GLOBLE_SENDVERIFYCODE = SDK_GLOBLE_SENDVERIFYCODE;
            }

            public void setSDK_GLOBLE_SURE(String SDK_GLOBLE_SURE) {
                this.SDK_GLOBLE_SURE = SDK_GLOBLE_SURE;
            }

            public void setSDK_GLOBLE_USERAGREEMENT(String SDK_GLOBLE_USERAGREEMENT) {
                this.SDK_GLOBLE_USERAGREEMENT = SDK_GLOBLE_USERAGREEMENT;
            }

            /**
             * Setting a key here affects only this LanguageBean. The same key in another
             * language's bean stays as it was, even if that bean is null.
             */
            public void setSDK_LOADING_TEXT(String SDK_LOADING_TEXT) {
                this.SDK_LOADING_TEXT = SDK_LOADING_TEXT;
            }

            public void setSDK_LOGINHISTORY_APPLE(String SDK_LOGINHISTORY_APPLE) {
                this.SDK_LOGINHISTORY_APPLE = SDK_LOGINHISTORY_APPLE;
            }

            public void setSDK_LOGINHISTORY_CONFIRMDELECTION(String SDK_LOGINHISTORY_CONFIRMDELECTION) {
                this.SDK_LOGINHISTORY_CONFIRMDELECTION = SDK_LOGINHISTORY_CONFIRMDELECTION;
            }

            public void setSDK_LOGINHISTORY_LASTLOGIN(String SDK_LOGINHISTORY_LASTLOGIN) {
                this.SDK_LOGINHISTORY_LASTLOGIN = SDK_LOGINHISTORY_LASTLOGIN;
            }

            public void setSDK_LOGINHISTORY_LOGINRECORD(String SDK_LOGINHISTORY_LOGINRECORD) {
                this.SDK_LOGINHISTORY_LOGINRECORD = SDK_LOGINHISTORY_LOGINRECORD;
            }

            public void setSDK_LOGINHISTORY_RECENTLY(String SDK_LOGINHISTORY_RECENTLY) {
                this.SDK_LOGINHISTORY_RECENTLY = SDK_LOGINHISTORY_RECENTLY;
            }

            public void setSDK_LOGIN_ACCOUNT(String SDK_LOGIN_ACCOUNT) {
                this.SDK_LOGIN_ACCOUNT = SDK_LOGIN_ACCOUNT;
            }

            public void setSDK_LOGIN_FORGETPWD(String SDK_LOGIN_FORGETPWD) {
                this.SDK_LOGIN_FORGETPWD = SDK_LOGIN_FORGETPWD;
            }

            public void setSDK_LOGIN_HIDE(String SDK_LOGIN_HIDE) {
                this.SDK_LOGIN_HIDE = SDK_LOGIN_HIDE;
            }

            public void setSDK_LOGIN_INPUTTRANSFERCODE(String SDK_LOGIN_INPUTTRANSFERCODE) {
                this.SDK_LOGIN_INPUTTRANSFERCODE = SDK_LOGIN_INPUTTRANSFERCODE;
            }

            public void setSDK_LOGIN_INPUTUID(String SDK_LOGIN_INPUTUID) {
                this.SDK_LOGIN_INPUTUID = SDK_LOGIN_INPUTUID;
            }

            public void setSDK_LOGIN_USERNAMEANDPHONE(String SDK_LOGIN_USERNAMEANDPHONE) {
                this.SDK_LOGIN_USERNAMEANDPHONE = SDK_LOGIN_USERNAMEANDPHONE;
            }

            public void setSDK_NODATAVIEW_ERROR(String SDK_NODATAVIEW_ERROR) {
                this.SDK_NODATAVIEW_ERROR = SDK_NODATAVIEW_ERROR;
            }

            public void setSDK_NODATAVIEW_NONE(String SDK_NODATAVIEW_NONE) {
                this.SDK_NODATAVIEW_NONE = SDK_NODATAVIEW_NONE;
            }

            public void setSDK_NODATAVIEW_REFRESH(String SDK_NODATAVIEW_REFRESH) {
                this.SDK_NODATAVIEW_REFRESH = SDK_NODATAVIEW_REFRESH;
            }

            public void setSDK_ORDERDETAIL_DETAILORDER(String SDK_ORDERDETAIL_DETAILORDER) {
                this.SDK_ORDERDETAIL_DETAILORDER = SDK_ORDERDETAIL_DETAILORDER;
            }

            public void setSDK_ORDERDETAIL_MYORDER(String SDK_ORDERDETAIL_MYORDER) {
                this.SDK_ORDERDETAIL_MYORDER = SDK_ORDERDETAIL_MYORDER;
            }

            public void setSDK_ORDERDETAIL_NOORDER(String SDK_ORDERDETAIL_NOORDER) {
                this.SDK_ORDERDETAIL_NOORDER = SDK_ORDERDETAIL_NOORDER;
            }

            public void setSDK_ORDER_PAYSUCCESS(String SDK_ORDER_PAYSUCCESS) {
                this.SDK_ORDER_PAYSUCCESS = SDK_ORDER_PAYSUCCESS;
            }

            public void setSDK_ORDER_PAYUNFINISHED(String SDK_ORDER_PAYUNFINISHED) {
                this.SDK_ORDER_PAYUNFINISHED = SDK_ORDER_PAYUNFINISHED;
            }

            public void setSDK_POPUP_ADDICTION_NOTICE(String SDK_POPUP_ADDICTION_NOTICE) {
                this.SDK_POPUP_ADDICTION_NOTICE = SDK_POPUP_ADDICTION_NOTICE;
            }

            /**
             * Values for these POPUP keys are stored as whole Strings. Nothing here splits, trims
             * or joins them with other keys.
             */
            public void setSDK_POPUP_ADDICTION_UNDERAGE_BAN(String SDK_POPUP_ADDICTION_UNDERAGE_BAN) {
                this.SDK_POPUP_ADDICTION_UNDERAGE_BAN = SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            }

            public void setSDK_POPUP_ADDICTION_UNDERAGE_TIPS(String SDK_POPUP_ADDICTION_UNDERAGE_TIPS) {
                this.SDK_POPUP_ADDICTION_UNDERAGE_TIPS = SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            }

            public void setSDK_POPUP_AGREEMENT_PRIVACY(String SDK_POPUP_AGREEMENT_PRIVACY) {
                this.SDK_POPUP_AGREEMENT_PRIVACY = SDK_POPUP_AGREEMENT_PRIVACY;
            }

            public void setSDK_POPUP_AGREEMENT_PRIVACY_CHILD(String SDK_POPUP_AGREEMENT_PRIVACY_CHILD) {
                this.SDK_POPUP_AGREEMENT_PRIVACY_CHILD = SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            }

            public void setSDK_POPUP_AGREEMENT_USER(String SDK_POPUP_AGREEMENT_USER) {
                this.SDK_POPUP_AGREEMENT_USER = SDK_POPUP_AGREEMENT_USER;
            }

            public void setSDK_POPUP_CERTIFICATION_NOTICE(String SDK_POPUP_CERTIFICATION_NOTICE) {
                this.SDK_POPUP_CERTIFICATION_NOTICE = SDK_POPUP_CERTIFICATION_NOTICE;
            }

            public void setSDK_POPUP_CUSTOMER_SERVICE_PHONE(String SDK_POPUP_CUSTOMER_SERVICE_PHONE) {
                this.SDK_POPUP_CUSTOMER_SERVICE_PHONE = SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            }

            public void setSDK_POPUP_CUSTOMER_SERVICE_QQ(String SDK_POPUP_CUSTOMER_SERVICE_QQ) {
                this.SDK_POPUP_CUSTOMER_SERVICE_QQ = SDK_POPUP_CUSTOMER_SERVICE_QQ;
            }

            public void setSDK_POPUP_GUEST_UPGRADE_TEXT(String SDK_POPUP_GUEST_UPGRADE_TEXT) {
                this.SDK_POPUP_GUEST_UPGRADE_TEXT = SDK_POPUP_GUEST_UPGRADE_TEXT;
            }

            public void setSDK_PREVIEW_AUTHLOGIN(String SDK_PREVIEW_AUTHLOGIN) {
                this.SDK_PREVIEW_AUTHLOGIN = SDK_PREVIEW_AUTHLOGIN;
            }

            public void setSDK_QUESTION_INPUTNAME(String SDK_QUESTION_INPUTNAME) {
                this.SDK_QUESTION_INPUTNAME = SDK_QUESTION_INPUTNAME;
            }

            public void setSDK_QUESTION_INPUTUSERNAME(String SDK_QUESTION_INPUTUSERNAME) {
                this.SDK_QUESTION_INPUTUSERNAME = SDK_QUESTION_INPUTUSERNAME;
            }

            public void setSDK_REALNAME_INPUTID(String SDK_REALNAME_INPUTID) {
                this.SDK_REALNAME_INPUTID = SDK_REALNAME_INPUTID;
            }

            public void setSDK_REALNAME_INPUTNAME(String SDK_REALNAME_INPUTNAME) {
                this.SDK_REALNAME_INPUTNAME = SDK_REALNAME_INPUTNAME;
            }

            public void setSDK_REALNAME_TITLE(String SDK_REALNAME_TITLE) {
                this.SDK_REALNAME_TITLE = SDK_REALNAME_TITLE;
            }

            public void setSDK_RECOVERACCOUNT_RECOVERACCOUNT(String SDK_RECOVERACCOUNT_RECOVERACCOUNT) {
                this.SDK_RECOVERACCOUNT_RECOVERACCOUNT = SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            }

            /**
             * This setter and setSDK_RECOVERACCOUNT_RECOVERACCOUNT write different fields. Filling
             * one never fills the other.
             */
            public void setSDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS(String SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS) {
                this.SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS = SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            }

            public void setSDK_RECOVERACCOUNT_TIME(String SDK_RECOVERACCOUNT_TIME) {
                this.SDK_RECOVERACCOUNT_TIME = SDK_RECOVERACCOUNT_TIME;
            }

            public void setSDK_REGISTER_EMAIL(String SDK_REGISTER_EMAIL) {
                this.SDK_REGISTER_EMAIL = SDK_REGISTER_EMAIL;
            }

            public void setSDK_REGISTER_INPUTVARITYCODE(String SDK_REGISTER_INPUTVARITYCODE) {
                this.SDK_REGISTER_INPUTVARITYCODE = SDK_REGISTER_INPUTVARITYCODE;
            }

            public void setSDK_REGISTER_MOBILE(String SDK_REGISTER_MOBILE) {
                this.SDK_REGISTER_MOBILE = SDK_REGISTER_MOBILE;
            }

            public void setSDK_SAFESET_ACCOUNTCANCELLATION(String SDK_SAFESET_ACCOUNTCANCELLATION) {
                this.SDK_SAFESET_ACCOUNTCANCELLATION = SDK_SAFESET_ACCOUNTCANCELLATION;
            }

            public void setSDK_SAFESET_BINDEMAIL(String SDK_SAFESET_BINDEMAIL) {
                this.SDK_SAFESET_BINDEMAIL = SDK_SAFESET_BINDEMAIL;
            }

            public void setSDK_SAFESET_SECURITYPHONE(String SDK_SAFESET_SECURITYPHONE) {
                this.SDK_SAFESET_SECURITYPHONE = SDK_SAFESET_SECURITYPHONE;
            }

            public void setSDK_SETPWD_INPUTSUREPWD(String SDK_SETPWD_INPUTSUREPWD) {
                this.SDK_SETPWD_INPUTSUREPWD = SDK_SETPWD_INPUTSUREPWD;
            }

            public void setSDK_SETPWD_SETNEWPWD(String SDK_SETPWD_SETNEWPWD) {
                this.SDK_SETPWD_SETNEWPWD = SDK_SETPWD_SETNEWPWD;
            }

            public void setSDK_SETPWD_SETPWD(String SDK_SETPWD_SETPWD) {
                this.SDK_SETPWD_SETPWD = SDK_SETPWD_SETPWD;
            }

            /**
             * setSDK_SETPWD_SETPWD_TITLE writes only the TITLE field and leaves SDK_SETPWD_SETPWD
             * untouched.
             */
            public void setSDK_SETPWD_SETPWD_TITLE(String SDK_SETPWD_SETPWD_TITLE) {
                this.SDK_SETPWD_SETPWD_TITLE = SDK_SETPWD_SETPWD_TITLE;
            }

            public void setSDK_SIGNWITHAPPLE_CANCEL(String SDK_SIGNWITHAPPLE_CANCEL) {
                this.SDK_SIGNWITHAPPLE_CANCEL = SDK_SIGNWITHAPPLE_CANCEL;
            }

            public void setSDK_SIGNWITHAPPLE_FAILED(String SDK_SIGNWITHAPPLE_FAILED) {
                this.SDK_SIGNWITHAPPLE_FAILED = SDK_SIGNWITHAPPLE_FAILED;
            }

            public void setSDK_SIGNWITHAPPLE_INVALIDRESPONSE(String SDK_SIGNWITHAPPLE_INVALIDRESPONSE) {
                this.SDK_SIGNWITHAPPLE_INVALIDRESPONSE = SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            }

            public void setSDK_SIGNWITHAPPLE_NOTHANDLED(String SDK_SIGNWITHAPPLE_NOTHANDLED) {
                this.SDK_SIGNWITHAPPLE_NOTHANDLED = SDK_SIGNWITHAPPLE_NOTHANDLED;
            }

            public void setSDK_SIGNWITHAPPLE_UNKNOWN(String SDK_SIGNWITHAPPLE_UNKNOWN) {
                this.SDK_SIGNWITHAPPLE_UNKNOWN = SDK_SIGNWITHAPPLE_UNKNOWN;
            }

            public void setSDK_TIMELIMITNOTICE_ANNOUNCEMENT(String SDK_TIMELIMITNOTICE_ANNOUNCEMENT) {
                this.SDK_TIMELIMITNOTICE_ANNOUNCEMENT = SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            }

            /**
             * The TOAST setters, like all setters here, overwrite without comparing to the old
             * value. Setting the same text twice leaves the bean as after the first call.
             */
            public void setSDK_TOAST_ACCOUNT_BLACKLIST_BAN(String SDK_TOAST_ACCOUNT_BLACKLIST_BAN) {
                this.SDK_TOAST_ACCOUNT_BLACKLIST_BAN = SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            }

            public void setSDK_TOAST_ACCOUNT_NOT_EXIST(String SDK_TOAST_ACCOUNT_NOT_EXIST) {
                this.SDK_TOAST_ACCOUNT_NOT_EXIST = SDK_TOAST_ACCOUNT_NOT_EXIST;
            }

            public void setSDK_TOAST_ACCOUNT_REGISTER_SUCCESS(String SDK_TOAST_ACCOUNT_REGISTER_SUCCESS) {
                this.SDK_TOAST_ACCOUNT_REGISTER_SUCCESS = SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            }

            public void setSDK_TOAST_ACCOUNT_WHITELIST_BAN(String SDK_TOAST_ACCOUNT_WHITELIST_BAN) {
                this.SDK_TOAST_ACCOUNT_WHITELIST_BAN = SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            }

            public void setSDK_TOAST_AUTH_FAILED(String SDK_TOAST_AUTH_FAILED) {
                this.SDK_TOAST_AUTH_FAILED = SDK_TOAST_AUTH_FAILED;
            }

            public void setSDK_TOAST_CANCEL(String SDK_TOAST_CANCEL) {
                this.SDK_TOAST_CANCEL = SDK_TOAST_CANCEL;
            }

            public void setSDK_TOAST_CERTIFICATION_FAILED(String SDK_TOAST_CERTIFICATION_FAILED) {
                this.SDK_TOAST_CERTIFICATION_FAILED = SDK_TOAST_CERTIFICATION_FAILED;
            }

            public void setSDK_TOAST_CODE_FORMAT(String SDK_TOAST_CODE_FORMAT) {
                this.SDK_TOAST_CODE_FORMAT = SDK_TOAST_CODE_FORMAT;
            }

            public void setSDK_TOAST_CODE_SEND(String SDK_TOAST_CODE_SEND) {
                this.SDK_TOAST_CODE_SEND = SDK_TOAST_CODE_SEND;
            }

            public void setSDK_TOAST_CODE_VERIFY_FAILED(String SDK_TOAST_CODE_VERIFY_FAILED) {
                this.SDK_TOAST_CODE_VERIFY_FAILED = SDK_TOAST_CODE_VERIFY_FAILED;
            }

            public void setSDK_TOAST_CONFIRM(String SDK_TOAST_CONFIRM) {
                this.SDK_TOAST_CONFIRM = SDK_TOAST_CONFIRM;
            }

            public void setSDK_TOAST_CONFIRMQUIT(String SDK_TOAST_CONFIRMQUIT) {
                this.SDK_TOAST_CONFIRMQUIT = SDK_TOAST_CONFIRMQUIT;
            }

            public void setSDK_TOAST_CONTACT_BIND_SUCCESS(String SDK_TOAST_CONTACT_BIND_SUCCESS) {
                this.SDK_TOAST_CONTACT_BIND_SUCCESS = SDK_TOAST_CONTACT_BIND_SUCCESS;
            }

            public void setSDK_TOAST_EMAIL_DUPLICATE(String SDK_TOAST_EMAIL_DUPLICATE) {
                this.SDK_TOAST_EMAIL_DUPLICATE = SDK_TOAST_EMAIL_DUPLICATE;
            }

            public void setSDK_TOAST_EMAIL_FORMAT(String SDK_TOAST_EMAIL_FORMAT) {
                this.SDK_TOAST_EMAIL_FORMAT = SDK_TOAST_EMAIL_FORMAT;
            }

            public void setSDK_TOAST_ENSURECHANGEACCOUNT(String SDK_TOAST_ENSURECHANGEACCOUNT) {
                this.SDK_TOAST_ENSURECHANGEACCOUNT = SDK_TOAST_ENSURECHANGEACCOUNT;
            }

            public void setSDK_TOAST_ENSUREQUIT(String SDK_TOAST_ENSUREQUIT) {
                this.SDK_TOAST_ENSUREQUIT = SDK_TOAST_ENSUREQUIT;
            }

            public void setSDK_TOAST_GUEST_UPGRADE_SUCCESS(String SDK_TOAST_GUEST_UPGRADE_SUCCESS) {
                this.SDK_TOAST_GUEST_UPGRADE_SUCCESS = SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            }

            public void setSDK_TOAST_HIDEFLOATVIEW(String SDK_TOAST_HIDEFLOATVIEW) {
                this.SDK_TOAST_HIDEFLOATVIEW = SDK_TOAST_HIDEFLOATVIEW;
            }

            public void setSDK_TOAST_ID_NUM_FORMAT(String SDK_TOAST_ID_NUM_FORMAT) {
                this.SDK_TOAST_ID_NUM_FORMAT = SDK_TOAST_ID_NUM_FORMAT;
            }

            public void setSDK_TOAST_INIT_ERROR(String SDK_TOAST_INIT_ERROR) {
                this.SDK_TOAST_INIT_ERROR = SDK_TOAST_INIT_ERROR;
            }

            public void setSDK_TOAST_LOGOUT_CONTINUE(String SDK_TOAST_LOGOUT_CONTINUE) {
                this.SDK_TOAST_LOGOUT_CONTINUE = SDK_TOAST_LOGOUT_CONTINUE;
            }

            public void setSDK_TOAST_LOGOUT_QUIT(String SDK_TOAST_LOGOUT_QUIT) {
                this.SDK_TOAST_LOGOUT_QUIT = SDK_TOAST_LOGOUT_QUIT;
            }

            public void setSDK_TOAST_NOEMOJI(String SDK_TOAST_NOEMOJI) {
                this.SDK_TOAST_NOEMOJI = SDK_TOAST_NOEMOJI;
            }

            public void setSDK_TOAST_PASSWORD_DUPLICATE(String SDK_TOAST_PASSWORD_DUPLICATE) {
                this.SDK_TOAST_PASSWORD_DUPLICATE = SDK_TOAST_PASSWORD_DUPLICATE;
            }

            public void setSDK_TOAST_PASSWORD_FORMAT(String SDK_TOAST_PASSWORD_FORMAT) {
                this.SDK_TOAST_PASSWORD_FORMAT = SDK_TOAST_PASSWORD_FORMAT;
            }

            /**
             * The parameter name matches the field name, so the this. prefix is what makes the
             * assignment reach the field. Without it, the parameter would be assigned to itself
             * and the field would stay null.
             */
            public void setSDK_TOAST_PASSWORD_UPDATE_SUCCCESS(String SDK_TOAST_PASSWORD_UPDATE_SUCCCESS) {
                this.SDK_TOAST_PASSWORD_UPDATE_SUCCCESS = SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            }

            public void setSDK_TOAST_PHONE_NUM_DUPLICATE(String SDK_TOAST_PHONE_NUM_DUPLICATE) {
                this.SDK_TOAST_PHONE_NUM_DUPLICATE = SDK_TOAST_PHONE_NUM_DUPLICATE;
            }

            public void setSDK_TOAST_PHONE_NUM_FORMAT(String SDK_TOAST_PHONE_NUM_FORMAT) {
                this.SDK_TOAST_PHONE_NUM_FORMAT = SDK_TOAST_PHONE_NUM_FORMAT;
            }

            public void setSDK_TOAST_QUIT(String SDK_TOAST_QUIT) {
                this.SDK_TOAST_QUIT = SDK_TOAST_QUIT;
            }

            public void setSDK_TOAST_REALNAMESUCCESS(String SDK_TOAST_REALNAMESUCCESS) {
                this.SDK_TOAST_REALNAMESUCCESS = SDK_TOAST_REALNAMESUCCESS;
            }

            public void setSDK_TOAST_SERVICE_OAUTH_FAILED(String SDK_TOAST_SERVICE_OAUTH_FAILED) {
                this.SDK_TOAST_SERVICE_OAUTH_FAILED = SDK_TOAST_SERVICE_OAUTH_FAILED;
            }

            public void setSDK_TOAST_SERVICE_OPERATOR_FAILED(String SDK_TOAST_SERVICE_OPERATOR_FAILED) {
                this.SDK_TOAST_SERVICE_OPERATOR_FAILED = SDK_TOAST_SERVICE_OPERATOR_FAILED;
            }

            public void setSDK_TOAST_TOURISTWILLQUIT(String SDK_TOAST_TOURISTWILLQUIT) {
                this.SDK_TOAST_TOURISTWILLQUIT = SDK_TOAST_TOURISTWILLQUIT;
            }

            public void setSDK_TOURISTLOGIN_TOURISTLOGIN(String SDK_TOURISTLOGIN_TOURISTLOGIN) {
                this.SDK_TOURISTLOGIN_TOURISTLOGIN = SDK_TOURISTLOGIN_TOURISTLOGIN;
            }

            public void setSDK_TOURISTLOGIN_TOURISTUP(String SDK_TOURISTLOGIN_TOURISTUP) {
                this.SDK_TOURISTLOGIN_TOURISTUP = SDK_TOURISTLOGIN_TOURISTUP;
            }

            /**
             * Every TOURISTUPGRADE setter is independent. A partly filled language bean is allowed
             * and leaves the remaining keys null.
             */
            public void setSDK_TOURISTUPGRADE_ACCOUNTUPGRADE(String SDK_TOURISTUPGRADE_ACCOUNTUPGRADE) {
                this.SDK_TOURISTUPGRADE_ACCOUNTUPGRADE = SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            }

            public void setSDK_TOURISTUPGRADE_DIDUPGRADENOTICE(String SDK_TOURISTUPGRADE_DIDUPGRADENOTICE) {
                this.SDK_TOURISTUPGRADE_DIDUPGRADENOTICE = SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            }

            public void setSDK_TOURISTUPGRADE_JOIN(String SDK_TOURISTUPGRADE_JOIN) {
                this.SDK_TOURISTUPGRADE_JOIN = SDK_TOURISTUPGRADE_JOIN;
            }

            public void setSDK_TOURISTUPGRADE_LOGIN(String SDK_TOURISTUPGRADE_LOGIN) {
                this.SDK_TOURISTUPGRADE_LOGIN = SDK_TOURISTUPGRADE_LOGIN;
            }

            public void setSDK_TOURISTUPGRADE_NOTIMENOTICE(String SDK_TOURISTUPGRADE_NOTIMENOTICE) {
                this.SDK_TOURISTUPGRADE_NOTIMENOTICE = SDK_TOURISTUPGRADE_NOTIMENOTICE;
            }

            public void setSDK_TOURISTUPGRADE_PHONE(String SDK_TOURISTUPGRADE_PHONE) {
                this.SDK_TOURISTUPGRADE_PHONE = SDK_TOURISTUPGRADE_PHONE;
            }

            public void setSDK_TOURISTUPGRADE_TOLOGIN(String SDK_TOURISTUPGRADE_TOLOGIN) {
                this.SDK_TOURISTUPGRADE_TOLOGIN = SDK_TOURISTUPGRADE_TOLOGIN;
            }

            public void setSDK_TOURISTUPGRADE_TOURISTID(String SDK_TOURISTUPGRADE_TOURISTID) {
                this.SDK_TOURISTUPGRADE_TOURISTID = SDK_TOURISTUPGRADE_TOURISTID;
            }

            public void setSDK_TOURISTUPGRADE_UPGRADE(String SDK_TOURISTUPGRADE_UPGRADE) {
                this.SDK_TOURISTUPGRADE_UPGRADE = SDK_TOURISTUPGRADE_UPGRADE;
            }

            public void setSDK_USERCENTER_LINKNOW(String SDK_USERCENTER_LINKNOW) {
                this.SDK_USERCENTER_LINKNOW = SDK_USERCENTER_LINKNOW;
            }

            public void setSDK_USERCENTER_SETSAFE(String SDK_USERCENTER_SETSAFE) {
                this.SDK_USERCENTER_SETSAFE = SDK_USERCENTER_SETSAFE;
            }

            public void setSDK_USERCENTER_USERCENTER(String SDK_USERCENTER_USERCENTER) {
                this.SDK_USERCENTER_USERCENTER = SDK_USERCENTER_USERCENTER;
            }

            /**
             * This is the last setter. With it, each field has exactly one getter and one setter,
             * and both blocks follow the field order.
             */
            public void setSDK_USERCENTER_USERINFO(String SDK_USERCENTER_USERINFO) {
                this.SDK_USERCENTER_USERINFO = SDK_USERCENTER_USERINFO;
            }
        }
    }
}
