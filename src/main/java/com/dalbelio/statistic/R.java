package com.dalbelio.statistic;

public final class R {

    private R() {
    }

    public static final class string {
        public static int appsflyer_sdk_key = 2131820593;
        public static int dev2dev_app_id = 2131820679;
        public static int gameanalytics_gamekey = 2131820712;
        public static int gameanalytics_secretkey = 2131820713;

        public static int publicKey = 2131820888;
        public static int store = 2131820932;

        private string() {
        }
    }
}
