package com.lanviza.sdk;

public final class R {

    public static final class layout {
        public static final int activity_web_view_test = 0x7f03001f;
    }

    public static final class id {

        public static final int webViewContainer = 0x7f1000cd;

        public static final int webview = 0x7f1000ce;
    }
}
