package com.brateno.laigu;

public final class R {
    private R() {}

    public static final class anim {
        public static int fade_0 = 2130772013;
        public static int fade_in = 2130772014;
        public static int fade_out = 2130772015;

        private anim() {}
    }

    public static final class color {
        public static int colorAccent = 2131034179;
        public static int colorPrimary = 2131034180;
        public static int colorPrimaryDark = 2131034181;
        public static int icon_oversea_background = 2131034306;
        public static int transparent = 2131034436;
        public static int white = 2131034437;

        private color() {}
    }

    public static final class id {
        public static int adjust_adid = 2131230791;
        public static int adjust_report = 2131230793;
        public static int aihelp = 2131230796;
        public static int appsFlyer_report = 2131231048;
        public static int changeAccount = 2131231094;
        public static int check_history = 2131231095;
        public static int close_tourists = 2131231110;
        public static int content = 2131231126;
        public static int fill_order = 2131231232;
        public static int firebase_report = 2131231235;
        public static int game_check_bind = 2131231242;
        public static int google_pay = 2131231246;
        public static int google_pay2 = 2131231247;
        public static int google_play_games_login = 2131231248;
        public static int gp_auto_login = 2131231249;
        public static int image_logo = 2131231284;
        public static int loginOut = 2131231349;
        public static int login_ly = 2131231350;
        public static int ly = 2131231351;
        public static int notify_root = 2131231547;
        public static int openId = 2131231552;
        public static int pay = 2131231571;
        public static int root = 2131231604;
        public static int third_bind = 2131231705;
        public static int title = 2131231708;
        public static int tourist_google_pay = 2131231716;
        public static int tv_chinese = 2131231735;
        public static int tv_english = 2131231739;
        public static int tv_japanese = 2131231749;
        public static int tv_traditional_chinese = 2131231781;
        public static int userCenter = 2131231788;
        public static int video_logo = 2131231791;
        public static int view_splash = 2131231797;
        public static int xsolla_pay = 2131231810;

        private id() {}
    }

    public static final class layout {
        public static int activity_main_lyoversea = 2131427356;
        public static int download_notify = 2131427499;
        public static int ilong_splash_dialog_bilibili = 2131427530;
        public static int ilong_splash_dialog_full = 2131427531;
        public static int video_activity = 2131427661;

        private layout() {}
    }

    public static final class mipmap {
        public static int icon_oversea = 2131558505;
        public static int icon_oversea_foreground = 2131558506;
        public static int icon_oversea_round = 2131558507;

        private mipmap() {}
    }

    public static final class raw {
        public static int logo_brateno_cn = 2131689476;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131755178;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755189;
        public static int contract_html = 2131755232;
        public static int default_web_client_id = 2131755234;
        public static int facebook_app_id = 2131755350;
        public static int facebook_client_token = 2131755351;
        public static int fb_login_protocol_scheme = 2131755352;
        public static int game_view_content_description = 2131755357;
        public static int gcm_defaultSenderId = 2131755358;
        public static int google_api_key = 2131755359;
        public static int google_app_id = 2131755360;
        public static int google_client_id = 2131755361;
        public static int google_cloud_project_number = 2131755362;
        public static int google_crash_reporting_api_key = 2131755363;
        public static int google_storage_bucket = 2131755364;
        public static int health_content = 2131755365;
        public static int health_title = 2131755366;
        public static int permission_btn_agree = 2131755523;
        public static int permission_childProt = 2131755524;
        public static int permission_content_GENERAL = 2131755525;
        public static int permission_content_STORAGE = 2131755526;
        public static int permission_contract = 2131755527;
        public static int permission_note_1 = 2131755528;
        public static int permission_note_2 = 2131755529;
        public static int permission_privacy = 2131755530;
        public static int permission_title = 2131755531;
        public static int permission_title_GENERAL = 2131755532;
        public static int permission_title_STORAGE = 2131755533;
        public static int permission_title_refuse = 2131755534;
        public static int privacy_html = 2131755543;
        public static int project_id = 2131755544;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820552;
        public static int AppThemeFullScreen = 2131820553;
        public static int SplashScreen = 2131820876;
        public static int splashDialog = 2131821349;

        private style() {}
    }

    public static final class xml {
        public static int file_paths_laigu = 2131951619;

        private xml() {}
    }
}
