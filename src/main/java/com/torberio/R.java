package com.torberio;

/** Resource ids of the bundled SDK; the same names and values as in com.torberio.game.proxy.pay.R. */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int xm_check_login_loading = 0x7f050007;
		public static final int xm_check_login_failed = 0x7f050008;
		public static final int xm_check_update_loading = 0x7f050009;
		public static final int xm_check_update_failed = 0x7f05000a;
		public static final int xm_string_login_info_getting = 0x7f050025;
		public static final int xm_string_login_info_failed = 0x7f050026;
		public static final int xm_create_xm_order_loading = 0x7f050004;
		public static final int xm_create_xm_order_failed = 0x7f050006;
		public static final int xm_pay_notice_money = 0x7f050005;
		public static final int xm_string_pay_item_name = 0x7f050018;
		public static final int xm_string_pay_item_price_in_rmb = 0x7f05001b;
		public static final int xm_string_pay_total_title = 0x7f05001c;
		public static final int xm_string_pay_support = 0x7f050023;
	}

	public static final class id {
		public static final int textView_itemName = 0x7f09010a;
		public static final int textView_unitPrice = 0x7f09010b;
		public static final int editText_num = 0x7f09010c;
		public static final int textView_rmb = 0x7f09010d;
		public static final int btn_pay = 0x7f09010e;
		public static final int btn_return = 0x7f09010f;
		public static final int xm_tx_num_follow_text = 0x7f090114;
		public static final int xm_id_you_should_poy = 0x7f090116;
		public static final int xm_id_pay_unit_name = 0x7f090117;
		public static final int tv_kfqq = 0x7f09011f;
	}

	public static final class layout {
		public static final int xm_layout_base_pay_v3 = 0x7f030043;
		public static final int xm_layout_base_pay_v3_porait = 0x7f030044;
		public static final int xm_layout_proxy_activity = 0x7f030045;
	}

	public static final class style {
		public static final int DialogStyle = 0x7f060005;
	}
}
