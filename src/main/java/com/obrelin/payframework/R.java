package com.obrelin.payframework;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        // 0x7F010030 before: aapt (1) gives type 0x01 to attr only, and places anim at 0x02
        public static int foreign_pay_loading = 0x7F020030;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int foreign_pay_ilong_v2_bg_tips = 0x7F0700F5;
        public static int foreign_pay_login_loading = 0x7F0700F6;
    }

    public static final class id {

        private id() {
        }

        public static int iv_loading = 0x7F080241;
        public static int tv_loading_desc = 0x7F080406;

    }

    public static final class layout {

        private layout() {
        }

        public static int foreign_pay_ilong_progress = 0x7F0B00C8;

    }

    public static final class style {

        private style() {
        }

        public static int foreign_pay_dialogStyle = 0x7F11031F;
        public static int foreign_pay_dialog_loading = 0x7F110320;
    }
}
