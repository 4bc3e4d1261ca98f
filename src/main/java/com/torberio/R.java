package com.torberio;

/** Resource ids of the bundled SDK; the same names and values as in com.torberio.game.proxy.pay.R. */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int xm_check_login_loading = 0x7f050007;
		public static final int xm_check_login_failed = 0x7f050008;
		public static final int xm_check_update_loading = 0x7f050009;
		public static final int xm_check_update_failed = 0x7f05000a;
		public static final int xm_update_ok = 0x7f05000b;
		public static final int xm_update_cancel = 0x7f05000c;
		public static final int xm_update_title = 0x7f05000d;
		public static final int xm_string_login_info_getting = 0x7f050025;
		public static final int xm_string_login_info_failed = 0x7f050026;
	}
}
