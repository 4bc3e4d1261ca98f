package com.torberio.game.proxy.stat.common;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130838227;
        public static final int logo = 2130838418;
    }
    public static final class string {
        public static final int app_name = 2131034112;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        /** Application theme. */
        public static final int AppTheme = 2131099649;
    }
}
