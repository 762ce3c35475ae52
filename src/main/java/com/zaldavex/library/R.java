package com.zaldavex.library;

public final class R {

	public static final class id {

		public static final int umeng_socialize_share_edittext = 0x7f050262;
		
		public static final int umeng_common_icon_view=0x7f050234;
		public static final int umeng_common_notification=0x7f050238;
		public static final int umeng_common_notification_controller=0x7f050235;
		public static final int umeng_common_rich_notification_continue=0x7f050236;
		public static final int umeng_common_rich_notification_cancel=0x7f050237;
		public static final int umeng_common_progress_text=0x7f05023a;
		public static final int umeng_common_title=0x7f050239;
		public static final int umeng_common_progress_bar=0x7f05023b;
		
		public static final int head_contentLayout =0x7f0501e8;
		public static final int head_tipsTextView =0x7f0501eb;
		public static final int head_progressBar =0x7f0501ea;
		public static final int head_arrowImageView =0x7f0501e9;
		public static final int head_lastUpdatedTextView =0x7f0501ec;
		
		public static final int header =0x7f05024c;
		public static final int listView =0x7f050049;
		public static final int old_car_tab_iv =0x7f050214;
		public static final int old_car_tab_tv =0x7f050215;
		
		public static final int view_content = 0x7f050207;
		public static final int delete = 0x7f050209;
		public static final int holder = 0x7f050208;
		public static final int layout =0x7f0501ed;

		public static final int progress_bar_parent = 0x7f050256;
		public static final int section = 0x7f05023c;
		public static final int noData = 0x7f0501a7;
		public static final int loading = 0x7f0501a9;
		public static final int more = 0x7f0501a8;
		public static final int tip = 0x7f050044;

		public static final int slideBar = 0x7f05023f;
		public static final int search_text = 0x7f05023e;

		public static final int loadFull = 0x7f0501a6;
		public static final int refreshing = 0x7f0501ee;
		public static final int arrow = 0x7f0501f0;
		public static final int lastUpdate = 0x7f0501ef;
		public static final int umeng_xp_ScrollView = 0x7f05024d;

		public static final int umeng_socialize_spinner_img = 0x7f050267;
		public static final int umeng_socialize_spinner_txt = 0x7f050268;

		public static final int umeng_socialize_avatar_imv = 0x7f05022b;

		public static final int umeng_socialize_switcher = 0x7f050226;
		public static final int umeng_socialize_list_recently_fds_root = 0x7f050227;
		public static final int umeng_socialize_list_fds = 0x7f050228;
		public static final int umeng_socialize_list_progress = 0x7f050229;
		public static final int umeng_socialize_list_fds_root = 0x7f05022a;

		public static final int umeng_socialize_text_view = 0x7f05022c;

		public static final int umeng_socialize_tipinfo = 0x7f050241;
		public static final int umeng_socialize_alert_body = 0x7f050242;
		public static final int umeng_socialize_alert_footer = 0x7f050243;
		public static final int umeng_socialize_alert_button = 0x7f050244;

		public static final int umeng_socialize_bind_qzone = 0x7f050245;
		public static final int umeng_socialize_bind_tel = 0x7f050246;
		public static final int umeng_socialize_bind_sina = 0x7f050247;
		public static final int umeng_socialize_bind_douban = 0x7f050249;
		public static final int umeng_socialize_bind_renren = 0x7f050248;
		public static final int umeng_socialize_bind_no_tip = 0x7f05024a;
		public static final int umeng_socialize_bind_cancel = 0x7f05024b;

		public static final int umeng_socialize_first_area_title = 0x7f05024e;
		public static final int umeng_socialize_first_area = 0x7f05024f;
		public static final int umeng_socialize_second_area_title = 0x7f050250;
		public static final int umeng_socialize_second_area = 0x7f050251;
		public static final int umeng_socialize_full_alert_dialog_divider = 0x7f050252;

		public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f05022d;
		public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f05022e;
		public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f05022f;

		public static final int umeng_socialize_titlebar = 0x7f050253;
		public static final int umeng_socialize_follow = 0x7f050254;
		public static final int umeng_socialize_follow_check = 0x7f050255;

		public static final int umeng_socialize_follow_layout = 0x7f05025a;
		public static final int umeng_socialize_location_ic = 0x7f05025c;
		public static final int umeng_socialize_location_progressbar = 0x7f05025d;

		public static final int umeng_socialize_share_root = 0x7f050257;
		public static final int umeng_socialize_share_titlebar = 0x7f050258;
		public static final int umeng_socialize_share_bottom_area = 0x7f050259;
		public static final int umeng_socialize_share_location = 0x7f05025b;
		public static final int umeng_socialize_share_at = 0x7f05025e;
		public static final int umeng_socialize_share_previewImg = 0x7f05025f;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f050260;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f050261;
		public static final int umeng_socialize_share_word_num = 0x7f050263;
		public static final int umeng_socialize_post_fetch_image = 0x7f050264;
		
		public static final int umeng_socialize_platforms_lv = 0x7f050232;
		public static final int umeng_socialize_platforms_lv_second = 0x7f050233;

		public static final int umeng_socialize_shareboard_image = 0x7f050265;
		public static final int umeng_socialize_shareboard_pltform_name = 0x7f050266;

		public static final int umeng_socialize_title_bar_leftBt = 0x7f050269;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f05026a;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f05026b;
		public static final int umeng_socialize_title_middle_left = 0x7f05026c;
		public static final int umeng_socialize_title_middle_right = 0x7f05026d;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f05026e;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f05026f;

		public static final int umeng_update_content = 0x7f050273;
		public static final int umeng_update_id_check = 0x7f050274;
		public static final int umeng_update_id_ok = 0x7f050275;
		public static final int umeng_update_id_cancel = 0x7f050276;
		public static final int umeng_update_id_ignore = 0x7f050277;
		public static final int umeng_update_id_close = 0x7f050272;

		public static final int title = 0x7f050029;
		
		public static final int webView = 0x7f05010a;

		public static final int FILL = 0x7f050018;
		public static final int STROKE = 0x7f050017;
		public static final int umeng_socialize_line_serach = 0x7f05023d;
		public static final int umeng_socialize_progress = 0x7f050240;
		public static final int umeng_socialize_share_info = 0x7f050231;
		public static final int umeng_socialize_title = 0x7f050230;
	}

	public static final class layout {
		public static final int tab_view = 0x7f030098;
		public static final int listview_footer = 0x7f030065;
		public static final int slide_view_merge = 0x7f030091;
		public static final int umeng_socialize_full_curtain = 0x7f0300ad;
		public static final int pull_to_refresh_header = 0x7f03007e;//head
		public static final int pull_to_refresh_foot  = 0x7f03007c;//foot
		public static final int pull_to_refresh_head = 0x7f03007d;
		public static final int tabhost = 0x7f030099;
		public static final int umeng_bak_at_list = 0x7f03009e;
		public static final int umeng_bak_at_list_item = 0x7f03009f;
		public static final int umeng_bak_platform_item_simple = 0x7f0300a0;
		public static final int umeng_bak_platform_selector_dialog = 0x7f0300a1;
		public static final int umeng_common_download_notification = 0x7f0300a2;
		public static final int umeng_socialize_at_item = 0x7f0300a3;
		public static final int umeng_socialize_at_overlay = 0x7f0300a4;
		public static final int umeng_socialize_at_view = 0x7f0300a5;
		public static final int umeng_socialize_base_alert_dialog = 0x7f0300a6;
		public static final int umeng_socialize_base_alert_dialog_button = 0x7f0300a7;
		public static final int umeng_socialize_bind_select_dialog = 0x7f0300a8;
		public static final int umeng_socialize_composer_header = 0x7f0300a9;
		public static final int umeng_socialize_failed_load_page = 0x7f0300aa;
		public static final int umeng_socialize_full_alert_dialog = 0x7f0300ab;
		public static final int umeng_socialize_full_alert_dialog_item = 0x7f0300ac;
		public static final int umeng_socialize_oauth_dialog = 0x7f0300ae;
		public static final int umeng_socialize_post_share = 0x7f0300af;
		public static final int umeng_socialize_shareboard_item = 0x7f0300b0;
		public static final int umeng_socialize_simple_spinner_item = 0x7f0300b1;
		public static final int umeng_socialize_titile_bar = 0x7f0300b2;
		public static final int umeng_update_dialog = 0x7f0300b3;
	}

	public static final class string {
		public static final int pull_to_refresh_pull_label = 0x7f070000;
		public static final int pull_to_refresh_release_label = 0x7f070001;
		public static final int pull_to_refresh_refreshing_label = 0x7f070002;
		public static final int pull_to_refresh_tap_label = 0x7f07000e;
		public static final int pull_to_refresh_update = 0x7f07000f;
		public static final int release_to_refresh = 0x7f07001e;
		public static final int lastUpdateTime = 0x7f07001f;
		public static final int pull_to_refresh = 0x7f07001d;
		public static final int com_facebook_loading=0x7f07006a;
		
		public static final int more = 0x7f070022;
		public static final int load_full = 0x7f070020;
		public static final int no_data = 0x7f070021;

		public static final int umeng_common_icon = 0x7f070032;
		public static final int umeng_common_info_interrupt = 0x7f070025;
		public static final int umeng_common_action_cancel = 0x7f070028;
		public static final int umeng_common_action_continue = 0x7f070027;
		public static final int umeng_common_action_pause = 0x7f070026;
		public static final int umeng_common_action_info_exist = 0x7f070024;
		
		public static final int content_description_icon = 0x7f070013;
		public static final int ensure = 0x7f070012;
		public static final int confirm_title = 0x7f070011;
		public static final int pull_to_refresh_load_label = 0x7f070010;

		public static final int download = 0x7f070016;
		public static final int cancel = 0x7f070008;

		public static final int processing = 0x7f070015;
		public static final int refresh = 0x7f070014;

		public static final int download_fail = 0x7f070017;

		public static final int install_msp = 0x7f07001b;
		public static final int cancel_install_msp = 0x7f070018;
		public static final int install_alipay = 0x7f07001c;
		public static final int cancel_install_alipay = 0x7f070019;
		public static final int redo = 0x7f07001a;

		public static final int d = 0x7f070023;

		public static final int umeng_socialize_back = 0x7f070036;
		public static final int umeng_socialize_comment = 0x7f070034;
		public static final int umeng_socialize_comment_detail = 0x7f070035;
		public static final int umeng_socialize_network_break_alert = 0x7f070033;
		public static final int umeng_socialize_near_At = 0x7f070037;
		public static final int umeng_socialize_friends = 0x7f070038;
		public static final int umeng_socialize_send = 0x7f070039;
		public static final int umeng_socialize_tip_blacklist = 0x7f07003a;
		public static final int umeng_socialize_tip_loginfailed = 0x7f07003b;
		public static final int umeng_socialize_msg_min = 0x7f07003d;
		public static final int umeng_socialize_msg_hor= 0x7f07003e;
		public static final int umeng_socialize_msg_sec = 0x7f07003c;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f07003f;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f070040;
		public static final int umeng_socialize_share_content = 0x7f070041;
		public static final int umeng_socialize_login_qq = 0x7f070042;
		public static final int umeng_socialize_login = 0x7f070043;

		public static final int umeng_socialize_text_ucenter = 0x7f070047;
		public static final int umeng_socialize_text_authorize = 0x7f070045;

		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f070052;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f070053;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f070054;
		public static final int umeng_socialize_text_waitting_qq = 0x7f070055;
		public static final int umeng_socialize_text_weixin_key = 0x7f070060;

		public static final int umeng_socialize_text_add_custom_platform = 0x7f070062;

		public static final int umeng_common_download_notification_prefix = 0x7f070029;
		public static final int umeng_common_pause_notification_prefix = 0x7f07002a;
		public static final int umeng_common_start_download_notification = 0x7f07002b;
		public static final int umeng_common_start_patch_notification = 0x7f07002c;

		public static final int umeng_common_download_failed = 0x7f07002e;
		public static final int umeng_common_download_finish = 0x7f07002f;
		public static final int umeng_common_patch_finish = 0x7f070030;
		public static final int umeng_common_silent_download_finish = 0x7f070031;

		public static final int umeng_example_home_btn_plus = 0x7f070063;

		// additional share content for social sdk
		public static final int umeng_socialize_share = 0x7f070069;

		public static final int UMAppUpdate = 0x7f070073;
		public static final int UMBreak_Network = 0x7f07006b;
		public static final int UMDialog_InstallAPK = 0x7f070077;
		public static final int UMGprsCondition = 0x7f070071;
		public static final int UMIgnore = 0x7f070075;
		public static final int UMNewVersion = 0x7f07006d;
		public static final int UMNotNow = 0x7f070074;
		public static final int UMTargetSize = 0x7f070070;
		public static final int UMToast_IsUpdating = 0x7f070076;
		public static final int UMUpdateCheck = 0x7f070078;
		public static final int UMUpdateContent = 0x7f07006e;
		public static final int UMUpdateNow = 0x7f070072;
		public static final int UMUpdateSize = 0x7f07006f;
		public static final int UMUpdateTitle = 0x7f07006c;
		public static final int umeng_common_network_break_alert = 0x7f07002d;
		public static final int umeng_socialize_cancel_btn_str = 0x7f070066;
		public static final int umeng_socialize_content_hint = 0x7f070065;
		public static final int umeng_socialize_img_des = 0x7f070068;
		public static final int umeng_socialize_send_btn_str = 0x7f070067;
		public static final int umeng_socialize_text_choose_account = 0x7f070044;
		public static final int umeng_socialize_text_comment_hint = 0x7f070049;
		public static final int umeng_socialize_text_douban_key = 0x7f07005f;
		public static final int umeng_socialize_text_friend_list = 0x7f07004a;
		public static final int umeng_socialize_text_loading_message = 0x7f070059;
		public static final int umeng_socialize_text_login_fail = 0x7f070048;
		public static final int umeng_socialize_text_qq_key = 0x7f07005c;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f07005d;
		public static final int umeng_socialize_text_renren_key = 0x7f07005e;
		public static final int umeng_socialize_text_sina_key = 0x7f07005b;
		public static final int umeng_socialize_text_tencent_key = 0x7f07005a;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f07004c;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f07004f;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f07004d;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f07004e;
		public static final int umeng_socialize_text_unauthorize = 0x7f070046;
		public static final int umeng_socialize_text_visitor = 0x7f07004b;
		public static final int umeng_socialize_text_waitting = 0x7f070050;
		public static final int umeng_socialize_text_waitting_message = 0x7f070058;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f070056;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f070057;
		public static final int umeng_socialize_text_waitting_share = 0x7f070064;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f070051;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f070061;
	} 

	public static final class drawable {
		public static final int background_tab = 0x7f020006;
		
		public static final int emotionstore_progresscancelbtn=0x7f020057;
		public static final int h_line = 0x7f020068;

		public static final int nocar = 0x7f0200f5;

		public static final int ic_launcher = 0x7f02006c;

		public static final int device = 0x7f020043;
		
		public static final int umeng_socialize_shareboard_item_background = 0x7f020188;
		public static final int umeng_socialize_action_back = 0x7f020155;
		public static final int umeng_socialize_at_button = 0x7f020158;
		public static final int umeng_socialize_bind_bg = 0x7f02015b;
		public static final int umeng_socialize_button_blue = 0x7f02015c;
		public static final int umeng_socialize_button_grey = 0x7f02015d;
		public static final int umeng_socialize_button_login = 0x7f02015f;
		public static final int umeng_socialize_button_red = 0x7f020162;
		public static final int umeng_socialize_button_white = 0x7f020164;
		public static final int umeng_socialize_default_avatar = 0x7f020166;
		public static final int umeng_socialize_douban_off = 0x7f020167;
		public static final int umeng_socialize_douban_on = 0x7f020168;
		public static final int umeng_socialize_facebook = 0x7f020169;
		public static final int umeng_socialize_fetch_image = 0x7f02016a;
		public static final int umeng_socialize_follow_check = 0x7f02016b;
		public static final int umeng_socialize_follow_off = 0x7f02016c;
		public static final int umeng_socialize_follow_on = 0x7f02016d;
		public static final int umeng_socialize_google = 0x7f02016e;
		public static final int umeng_socialize_light_bar_bg = 0x7f02016f;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f020170;
		public static final int umeng_socialize_location_ic = 0x7f020171;
		public static final int umeng_socialize_location_off = 0x7f020172;
		public static final int umeng_socialize_location_on = 0x7f020173;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f020175;
		public static final int umeng_socialize_qq_off = 0x7f020179;
		public static final int umeng_socialize_qq_on = 0x7f02017a;
		public static final int umeng_socialize_qzone_off = 0x7f02017b;
		public static final int umeng_socialize_qzone_on = 0x7f02017c;
		public static final int umeng_socialize_refersh = 0x7f02017d;
		public static final int umeng_socialize_renren_off = 0x7f02017e;
		public static final int umeng_socialize_renren_on = 0x7f02017f;
		public static final int umeng_socialize_search_icon = 0x7f020180;
		public static final int umeng_socialize_share_music = 0x7f020183;
		public static final int umeng_socialize_share_pic = 0x7f020184;
		public static final int umeng_socialize_share_to_button = 0x7f020185;
		public static final int umeng_socialize_share_video = 0x7f020187;
		public static final int umeng_socialize_sidebar_selector = 0x7f02018b;
		public static final int umeng_socialize_sina_off = 0x7f02018c;
		public static final int umeng_socialize_sina_on = 0x7f02018d;
		public static final int umeng_socialize_title_back_bt = 0x7f02018e;
		public static final int umeng_socialize_title_right_bt = 0x7f020191;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f020197;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f020199;
		public static final int umeng_socialize_tx_off = 0x7f02019b;
		public static final int umeng_socialize_tx_on = 0x7f02019c;
		public static final int umeng_socialize_wechat = 0x7f02019d;
		public static final int umeng_socialize_window_shadow_pad = 0x7f02019f;
		public static final int umeng_socialize_wxcircle = 0x7f0201a0;
		public static final int umeng_socialize_x_button = 0x7f0201a2;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0201a3;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0201a6;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0201a8;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f0201ab;
		public static final int umeng_update_button_close_bg_selector = 0x7f0201ae;
		public static final int umeng_update_button_ok_bg_selector = 0x7f0201b1;
		public static final int umeng_update_dialog_bg = 0x7f0201b5;
		public static final int umeng_update_wifi_disable = 0x7f0201b7;
		public static final int umeng_socialize_wechat_gray = 0x7f02019e;
		public static final int umeng_socialize_wxcircle_gray = 0x7f0201a1;

		public static final int umeng_common_gradient_green = 0x7f020152;
		public static final int umeng_common_gradient_orange = 0x7f020153;
		public static final int umeng_common_gradient_red = 0x7f020154;
		public static final int umeng_socialize_action_back_normal = 0x7f020156;
		public static final int umeng_socialize_action_back_selected = 0x7f020157;
		public static final int umeng_socialize_at_normal = 0x7f020159;
		public static final int umeng_socialize_at_selected = 0x7f02015a;
		public static final int umeng_socialize_button_grey_blue = 0x7f02015e;
		public static final int umeng_socialize_button_login_normal = 0x7f020160;
		public static final int umeng_socialize_button_login_pressed = 0x7f020161;
		public static final int umeng_socialize_button_red_blue = 0x7f020163;
		public static final int umeng_socialize_button_white_blue = 0x7f020165;
		public static final int umeng_socialize_nav_bar_bg = 0x7f020174;
		public static final int umeng_socialize_oauth_check = 0x7f020176;
		public static final int umeng_socialize_oauth_check_off = 0x7f020177;
		public static final int umeng_socialize_oauth_check_on = 0x7f020178;
		public static final int umeng_socialize_shape_solid_black = 0x7f020181;
		public static final int umeng_socialize_shape_solid_grey = 0x7f020182;
		public static final int umeng_socialize_share_transparent_corner = 0x7f020186;
		public static final int umeng_socialize_sidebar_normal = 0x7f020189;
		public static final int umeng_socialize_sidebar_selected = 0x7f02018a;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f02018f;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020190;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f020192;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f020193;
		public static final int umeng_socialize_title_tab_button_left = 0x7f020194;
		public static final int umeng_socialize_title_tab_button_right = 0x7f020195;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f020196;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f020198;
		public static final int umeng_socialize_twitter = 0x7f02019a;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f0201a4;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0201a5;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f0201a7;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f0201a9;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f0201aa;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f0201ac;
		public static final int umeng_update_button_check_selector = 0x7f0201ad;
		public static final int umeng_update_button_ok_bg_focused = 0x7f0201af;
		public static final int umeng_update_button_ok_bg_normal = 0x7f0201b0;
		public static final int umeng_update_button_ok_bg_tap = 0x7f0201b2;
		public static final int umeng_update_close_bg_normal = 0x7f0201b3;
		public static final int umeng_update_close_bg_tap = 0x7f0201b4;
		public static final int umeng_update_title_bg = 0x7f0201b6;
		
		public static final int bg_edittext = 0x7f02000f;
		public static final int bg_edittext_focused = 0x7f020010;
		public static final int bg_edittext_normal = 0x7f020011;
		public static final int custom_progress_bar = 0x7f020037;
		public static final int sidebar_background = 0x7f020135;
		public static final int loading_0 = 0x7f0200c0;
		public static final int loading_1 = 0x7f0200c1;
		public static final int loading_2 = 0x7f0200c2;
		public static final int loading_3 = 0x7f0200c3;
		public static final int loading_4 = 0x7f0200c4;
		public static final int loading_5 = 0x7f0200c5;
		public static final int loading_6 = 0x7f0200c6;
		public static final int loading_7 = 0x7f0200c7;
		public static final int pull_to_refresh_arrow = 0x7f02010a;
		public static final int pull_to_refresh_loading_0 = 0x7f02010b;
		public static final int pull_to_refresh_loading_1 = 0x7f02010c;
		public static final int pull_to_refresh_loading_2 = 0x7f02010d;
		public static final int pull_to_refresh_loading_3 = 0x7f02010e;
		public static final int pull_to_refresh_loading_4 = 0x7f02010f;
		public static final int pull_to_refresh_loading_5 = 0x7f020110;
		public static final int pull_to_refresh_loading_6 = 0x7f020111;
		public static final int pull_to_refresh_loading_7 = 0x7f020112;
		public static final int sousuo = 0x7f020139;
		public static final int slide_shadow = 0x7f020137;
	}

	public static final class anim {
		public static final int slide_in_right = 0x7f04000d;
		public static final int slide_out_right = 0x7f04000e;
		
		/**
		 * 下拉刷新
		 */
		public static final int pull_to_refresh_loading = 0x7f040002;
		
		/**
		 * umeng socialize
		 */
		public static final int umeng_socialize_fade_in = 0x7f040011;
		public static final int umeng_socialize_fade_out = 0x7f040012;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f040013;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f040014;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f040015;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f040016;
	}

	public static final class attr {
		public static final int roundColor = 0x7f010041;
		public static final int roundWidth = 0x7f010043;
		public static final int textColor = 0x7f010044;
		public static final int textSize = 0x7f010045;
		public static final int roundProgressColor = 0x7f010042;
		public static final int max = 0x7f010046;
		public static final int textIsDisplayable = 0x7f010047;
		public static final int style = 0x7f010048;
		public static final int pstsIndicatorColor = 0x7f010049;
		public static final int pstsUnderlineColor = 0x7f01004a;
		public static final int pstsDividerColor = 0x7f01004b;
		public static final int pstsIndicatorHeight = 0x7f01004c;
		public static final int pstsUnderlineHeight = 0x7f01004d;
		public static final int pstsDividerPadding = 0x7f01004e;
		public static final int pstsTabPaddingLeftRight = 0x7f01004f;
		public static final int pstsScrollOffset = 0x7f010050;
		public static final int pstsTabBackground = 0x7f010051;
		public static final int pstsShouldExpand = 0x7f010052;
		public static final int pstsTextAllCaps = 0x7f010053;
	}

	public static final class dimen {
		public static final int item_height = 0x7f060028;

		public static final int mall_order_btn_width = 0x7f060025;
		public static final int title_height = 0x7f060026;
		public static final int title_heightr = 0x7f060027;

		public static final int text_size_large = 0x7f060017;
		public static final int text_size_larger = 0x7f060016;
		public static final int text_size_min = 0x7f06001b;
		public static final int text_size_normal = 0x7f060019;
		public static final int text_size_slightlybigger = 0x7f060018;
		public static final int text_size_small = 0x7f06001a;

		public static final int margin_large = 0x7f06001d;
		public static final int margin_larger = 0x7f06001c;
		public static final int margin_nomarl = 0x7f06001e;
		public static final int margin_nomarlr = 0x7f06001f;
		public static final int margin_small = 0x7f060020;
		public static final int margin_smaller = 0x7f060021;
		public static final int margin_jiaodu = 0x7f060029;

		public static final int alphabet_size = 0x7f06002a;
		public static final int share_ewm_width = 0x7f060024;
		public static final int share_width = 0x7f060023;
		public static final int view_min_width = 0x7f060022;

		/**
		 * umengAll
		 */
		public static final int umeng_socialize_pad_window_width = 0x7f06002c;
		public static final int umeng_socialize_pad_window_height = 0x7f06002b;
		
	}

	public static final class color {
		public static final int tab_text_color = 0x7f09006f;

		public static final int pink = 0x7f090014;

		public static final int blue = 0x7f090011;

		public static final int black = 0x7f090015;

		public static final int orderstate_bg = 0x7f09001a;

		public static final int white = 0x7f090012;
		public static final int grey = 0x7f090013;
		public static final int transparency = 0x7f090016;
		public static final int red = 0x7f090017;
		public static final int title_bg = 0x7f090018;
		public static final int tabhost_bg = 0x7f090019;
		public static final int green = 0x7f09001b;
		public static final int background_tab_pressed = 0x7f09001c;
		public static final int umeng_socialize_comments_bg = 0x7f09001d;
		public static final int umeng_socialize_color_group = 0x7f09001e;
		public static final int umeng_socialize_list_item_textcolor = 0x7f09001f;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f090020;
		public static final int umeng_socialize_divider = 0x7f090021;
		public static final int umeng_socialize_text_time = 0x7f090022;
		public static final int umeng_socialize_text_title = 0x7f090023;
		public static final int umeng_socialize_text_friends_list = 0x7f090024;
		public static final int umeng_socialize_text_share_content = 0x7f090025;
		public static final int umeng_socialize_ucenter_bg = 0x7f090026;
		public static final int umeng_socialize_text_ucenter = 0x7f090027;
		public static final int umeng_socialize_edit_bg = 0x7f090028;
		public static final int umeng_socialize_grid_divider_line = 0x7f090029;
	}

	public static final class style {
		public static final int umeng_socialize_dialog_anim_fade = 0x7f080010;
		public static final int umeng_socialize_shareboard_animation = 0x7f080011;
		public static final int umeng_socialize_dialog_animations = 0x7f08000f;
		public static final int umeng_socialize_popup_dialog = 0x7f08000e;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f08000d;
		public static final int customProgressBar = 0x7f080009;
		public static final int pull_to_refresh_progressbar = 0x7f080008;
		public static final int Theme_UMDefault = 0x7f080013;
		public static final int Theme_UMDialog = 0x7f080012;
		public static final int umeng_socialize_action_bar_item_im = 0x7f08000b;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f08000c;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f08000a;
		public static final int umeng_socialize_divider = 0x7f080014;
		public static final int umeng_socialize_edit_padding = 0x7f080016;
		public static final int umeng_socialize_list_item = 0x7f080015;

	}
	public static final class styleable {
		public static final int[] RoundProgressBar = { 0x7f010041,
				0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
				0x7f010046, 0x7f010047, 0x7f010048 };
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;

		public static final int[] PagerSlidingTabStrip = { 0x7f010049,
				0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
				0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053 };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
	}

}
