package com.dalbelio.engine;

public final class R {
    private R() {}

    public static final class anim {
        public static int loading_end_anim=0x7f020021;
        public static int loading_process_anim=0x7f020022;
        public static int loading_start_anim=0x7f020023;
        private anim() {}
    }

    public static final class array {
        public static int array_spin_possessor=0x7f030000;

        private array() {}
    }

    public static final class bool {
        public static int hasDisabelNotifications=0x7f050006;

        private bool() {}
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f06004d;
        public static int colorActivatedHighlight = 0x7f06004e;
        public static int colorPrimary = 0x7f06004f;
        public static int colorPrimaryDark = 0x7f060050;
        public static int colorWindowBack = 0x7f060051;
    }

    public static final class drawable {
        public static int glow_loading_loader = 0x7f0800d8;
        public static int ic_notification = 0x7f0800f5;
        public static int ic_notification_transperent = 0x7f0800f6;
        public static int loading = 0x7f080102;
        public static int loading_loader = 0x7f080103;
        private drawable() {}
    }

    public static final class id {
        public static int back_color = 0x7f090090;
        public static int back_image = 0x7f090091;
        public static int btn0 = 0x7f0900ae;
        public static int btn1 = 0x7f0900af;
        public static int btn2 = 0x7f0900b0;
        public static int btn3 = 0x7f0900b1;
        public static int btn4 = 0x7f0900b2;
        public static int spn0 = 0x7f090379;
        public static int text0 = 0x7f0903a6;
        private id() {}
    }

    public static final class integer {
        public static int adm_app_notification_id = 0x7f0a0002;
        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int splashscreen = 0x7f0c00e4;
        private layout() {}
    }

    public static final class string {
        public static int adm_intent_msg_action = 0x7f11001f;
        public static int adm_intent_msg_category = 0x7f110020;
        public static int adm_json_data_consolidation_key = 0x7f110021;
        public static int adm_json_data_msg_key = 0x7f110022;
        public static int app_name = 0x7f110024;
        public static int exit_confirm_message = 0x7f11009d;
        public static int store = 0x7f110184;
        private string() {}
    }

    public static final class style {
        public static int ApplicationTheme = 0x7f120009;
        public static int DialogTheme = 0x7f120117;
        private style() {}
    }

}
