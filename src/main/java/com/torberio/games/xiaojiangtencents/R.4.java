package com.torberio.games.xiaojiangtencents;

public final class R {

	public static final class raw {
		public static final int bg1 = 0x7f040000;
		public static final int bg_battle = 0x7f040001;
		public static final int bg_battle_lose = 0x7f040002;
		public static final int bg_battle_talk = 0x7f040003;
		public static final int bg_battle_win = 0x7f040004;
		public static final int bg_elite = 0x7f040005;
		public static final int bg_home = 0x7f040006;
		public static final int bg_hunt = 0x7f040007;
		public static final int bg_recruit = 0x7f040008;
		public static final int bg_stage = 0x7f040009;
		public static final int moneytree = 0x7f04000A;
		public static final int sound_all_icon_button = 0x7f04000B;
		public static final int sound_all_metal_button = 0x7f04000C;
		public static final int sound_attact_normal = 0x7f04000D;
		public static final int sound_attact_normal_1 = 0x7f04000E;
		public static final int sound_attact_normal_2 = 0x7f04000F;
		public static final int sound_attact_normal_3 = 0x7f040010;
		public static final int sound_attact_normal_4 = 0x7f040011;
		public static final int sound_award = 0x7f040012;
		public static final int sound_block = 0x7f040013;
		public static final int sound_close = 0x7f040014;
		public static final int sound_clothe = 0x7f040015;
		public static final int sound_crit = 0x7f040016;
		public static final int sound_dodge = 0x7f040017;
		public static final int sound_equip_fate = 0x7f040018;
		public static final int sound_equipup_crit = 0x7f040019;
		public static final int sound_equipup_failed = 0x7f04001A;
		public static final int sound_equipup_ing = 0x7f04001B;
		public static final int sound_equipup_success = 0x7f04001C;
		public static final int sound_farm_refresh = 0x7f04001D;
		public static final int sound_hunt_quality_0 = 0x7f04001E;
		public static final int sound_hunt_quality_1 = 0x7f04001F;
		public static final int sound_hunt_quality_2 = 0x7f040020;
		public static final int sound_hunt_quality_3 = 0x7f040021;
		public static final int sound_hunt_quality_4 = 0x7f040022;
		public static final int sound_message_dialog = 0x7f040023;
		public static final int sound_pay = 0x7f040024;
		public static final int sound_skill_max_0 = 0x7f040025;
		public static final int sound_skill_max_1 = 0x7f040026;
		public static final int sound_skill_max_2 = 0x7f040027;
		public static final int sound_system = 0x7f040028;
		public static final int sound_tab_and_list = 0x7f040029;
		public static final int sound_vip_levelup = 0x7f04002A;
		public static final int upomp_lthj_authsupport = 0x7f04002B;
		public static final int upomp_lthj_config_formal = 0x7f04002C;
		public static final int upomp_lthj_config_test = 0x7f04002D;
		public static final int upomp_lthj_quicksupport = 0x7f04002E;
	}

	public static final class layout {
		public static final int activity_find_pw_landscape = 0x7f030000;
		public static final int activity_find_pw_porait = 0x7f030001;
		public static final int activity_login_landscape = 0x7f030002;
		public static final int activity_login_porait = 0x7f030003;
		public static final int activity_register_landscape = 0x7f030004;
		public static final int activity_register_porait = 0x7f030005;
		public static final int bugfeedback = 0x7f030006;
		public static final int checkupdate = 0x7f030007;
		public static final int contactslist = 0x7f030008;
		public static final int guildinput = 0x7f030009;
		public static final int input = 0x7f03000A;
		public static final int inputactivity = 0x7f03000B;
		public static final int main = 0x7f03000C;
		public static final int upgrade = 0x7f03000D;
		public static final int upomp_lthj_about = 0x7f03000E;
		public static final int upomp_lthj_bankcard_item = 0x7f03000F;
		public static final int upomp_lthj_bankcard_itemexpad = 0x7f030010;
		public static final int upomp_lthj_bankcard_list = 0x7f030011;
		public static final int upomp_lthj_bindcard_home = 0x7f030012;
		public static final int upomp_lthj_bindcard_next = 0x7f030013;
		public static final int upomp_lthj_cardinfo_tip = 0x7f030014;
		public static final int upomp_lthj_changemobile = 0x7f030015;
		public static final int upomp_lthj_changepassword = 0x7f030016;
		public static final int upomp_lthj_commonpay = 0x7f030017;
		public static final int upomp_lthj_custominput = 0x7f030018;
		public static final int upomp_lthj_findpwd_home = 0x7f030019;
		public static final int upomp_lthj_findpwd_next = 0x7f03001A;
		public static final int upomp_lthj_homeaccount = 0x7f03001B;
		public static final int upomp_lthj_homecardpay = 0x7f03001C;
		public static final int upomp_lthj_hometradeinfo = 0x7f03001D;
		public static final int upomp_lthj_index = 0x7f03001E;
		public static final int upomp_lthj_keyboard = 0x7f03001F;
		public static final int upomp_lthj_keyboard_letter = 0x7f030020;
		public static final int upomp_lthj_keyboard_num = 0x7f030021;
		public static final int upomp_lthj_keyboard_sign = 0x7f030022;
		public static final int upomp_lthj_lineframe = 0x7f030023;
		public static final int upomp_lthj_myinfo = 0x7f030024;
		public static final int upomp_lthj_onebtn_progress = 0x7f030025;
		public static final int upomp_lthj_quick_bind_result = 0x7f030026;
		public static final int upomp_lthj_quick_bindcard = 0x7f030027;
		public static final int upomp_lthj_quick_reg_confirm = 0x7f030028;
		public static final int upomp_lthj_quick_reg_result = 0x7f030029;
		public static final int upomp_lthj_quick_register = 0x7f03002A;
		public static final int upomp_lthj_quickpay_hascard = 0x7f03002B;
		public static final int upomp_lthj_quickpay_nocard = 0x7f03002C;
		public static final int upomp_lthj_quickpay_userinfo = 0x7f03002D;
		public static final int upomp_lthj_savecardpay = 0x7f03002E;
		public static final int upomp_lthj_splash = 0x7f03002F;
		public static final int upomp_lthj_supportcard = 0x7f030030;
		public static final int upomp_lthj_supportcard_bankitem = 0x7f030031;
		public static final int upomp_lthj_traderesult = 0x7f030032;
		public static final int upomp_lthj_twobtn_progress = 0x7f030033;
		public static final int upomp_lthj_user_protocol = 0x7f030034;
		public static final int upomp_lthj_userprotocal_item = 0x7f030035;
		public static final int upomp_lthj_validatcodeview = 0x7f030036;
		public static final int xm_activity_chongzhika_pay = 0x7f030037;
		public static final int xm_activity_chongzhika_pay_porait = 0x7f030038;
		public static final int xm_activity_choose_pay = 0x7f030039;
		public static final int xm_activity_choose_pay_porait = 0x7f03003A;
		public static final int xm_activity_help_notice = 0x7f03003B;
		public static final int xm_activity_help_notice_porait = 0x7f03003C;
		public static final int xm_activity_pay_new = 0x7f03003D;
		public static final int xm_activity_pay_new_porait = 0x7f03003E;
		public static final int xm_base_pay = 0x7f03003F;
		public static final int xm_float_button = 0x7f030040;
		public static final int xm_item_pay_method = 0x7f030041;
		public static final int xm_layout_base_pay_v2 = 0x7f030042;
		public static final int xm_layout_base_pay_v3 = 0x7f030043;
		public static final int xm_layout_base_pay_v3_porait = 0x7f030044;
		public static final int xm_layout_proxy_activity = 0x7f030045;
		public static final int xm_pay_item = 0x7f030046;
		public static final int xm_pay_list = 0x7f030047;
	}

	public static final class string {
		public static final int xm_update_ok = 0x7f05000B;
		public static final int xm_update_cancel = 0x7f05000C;
		public static final int xm_update_title = 0x7f05000D;
		public static final int xm_update_exit = 0x7f05000E;
		public static final int xm_update_downloading = 0x7f05000F;
		public static final int xm_update_download_complete_notify = 0x7f050011;

		public static final int xm_string_yibao_paying = 0x7f050148;

		public static final int xm_string_yidongka_name_porait = 0x7f050117;
		public static final int xm_string_zifubao_name = 0x7f05014D;
		public static final int xm_string_yinhangka_name = 0x7f05014E;
		public static final int xm_string_yidongka_name = 0x7f050150;

	}
}
