/*
 * Gives the platform's screens fixed names for resource ids from cn.cw.anzhi.R, grouped in nested
 * classes by kind. The lower-case classes cover the pay center and pay records, and the classes
 * ending in Res cover the platform tabs, account and download screens. initialize looks up one pay
 * center layout to learn whether the host app carries the platform's resources, and records the
 * answer in Session.state. Several names point to the same id, such as defaultIcon and
 * default_icon, so a change to one should be checked against its twins.
 */
package cn.cw.anzhi.util;

import android.content.Context;
import android.content.res.Resources;

import cn.cw.anzhi.R;

/**
 * 平台界面用到的资源id, 取自 cn.cw.anzhi.R
 */
public class Res {
	/** 资源是否可用: 0 未检查, 1 可用, -1 宿主应用里没有平台的资源(界面随即关闭) */
	public static class Session {
		/**
		 * Static and shared by every screen; it stays 0 until initialize runs, and each later call
		 * overwrites it.
		 */
		public static int state = 0;
	}

	/** 检查宿主应用里是否有平台的资源 */
	public static void initialize(Context context) {
		try {
			// getResourceName throws NotFoundException when the id is missing from the app's
			// resources, and the returned name is not used.
			context.getResources().getResourceName(R.layout.cw_activity_pay_center);
			Session.state = 1;
		} catch (Resources.NotFoundException e) {
			// Only NotFoundException is caught; any other exception passes to the caller and
			// leaves state as it was.
			Session.state = -1;
		}
	}

	/**
	 * Layouts for the pay center, its online and card panels, the pay record screen and one pay
	 * record row.
	 */
	public static class layout {
		public static final int pay_center_activity = R.layout.cw_activity_pay_center;
		public static final int pay_online_panel = R.layout.cw_layout_pay_net;
		public static final int pay_card_panel = R.layout.cw_layout_pay_card;
		public static final int pay_record_activity = R.layout.cw_activity_pay_record;
		public static final int pay_record_item = R.layout.cw_item_pay_record;
	}

	/**
	 * Views inside those layouts: the pay center frame, the online and card panels with their
	 * amount buttons, and the pay record list, its delete controls and row fields.
	 */
	public static class id {
		public static final int title_layout = R.id.cw_pay_center_title;
		public static final int content_layout = R.id.cw_pay_load_type_layout;
		public static final int pay_type_lv = R.id.cw_pay_select_type_lv;
		public static final int pay_btn = R.id.cw_pay_net_go_pay_btn;
		public static final int online_intro_tv = R.id.cw_pay_net_choose_type_tip_tv;
		/**
		 * The online buttons rb1 to rb12 follow the numbers in their resource names: 5, 10, 20,
		 * 30, 50, 100, 200, 300, 500, 1000, 1500 and 2000.
		 */
		public static final int online_amount_rb1 = R.id.cw_pay_net_5_rb;
		public static final int online_amount_rb2 = R.id.cw_pay_net_10_rb;
		public static final int online_amount_rb3 = R.id.cw_pay_net_20_rb;
		public static final int online_amount_rb4 = R.id.cw_pay_net_30_rb;
		public static final int online_amount_rb5 = R.id.cw_pay_net_50_rb;
		public static final int online_amount_rb6 = R.id.cw_pay_net_100_rb;
		public static final int online_amount_rb7 = R.id.cw_pay_net_200_rb;
		public static final int online_amount_rb8 = R.id.cw_pay_net_300_rb;
		public static final int online_amount_rb9 = R.id.cw_pay_net_500_rb;
		public static final int online_amount_rb10 = R.id.cw_pay_net_1000_rb;
		public static final int online_amount_rb11 = R.id.cw_pay_net_1500_rb;
		public static final int online_amount_rb12 = R.id.cw_pay_net_2000_rb;
		public static final int online_rate_tv = R.id.cw_pay_net_rate_tip_tv;
		/**
		 * Field for a custom amount typed by hand.
		 */
		public static final int amount_et = R.id.cw_pay_net_custom_et;
		public static final int card_no_et = R.id.cw_pay_card_serial_et;
		public static final int card_pwd_et = R.id.cw_pay_card_pwd_et;
		public static final int card_submit_btn = R.id.cw_pay_card_go_pay_btn;
		/**
		 * The card buttons rb1 to rb8 follow 10, 30, 50, 100, 300, 500, 1000 and 1500 from their
		 * resource names, a set that differs from the online one.
		 */
		public static final int card_amount_rb1 = R.id.cw_pay_card_10_rb;
		public static final int card_amount_rb2 = R.id.cw_pay_card_30_rb;
		public static final int card_amount_rb3 = R.id.cw_pay_card_50_rb;
		public static final int card_amount_rb4 = R.id.cw_pay_card_100_rb;
		public static final int card_amount_rb5 = R.id.cw_pay_card_300_rb;
		public static final int card_amount_rb6 = R.id.cw_pay_card_500_rb;
		public static final int card_amount_rb7 = R.id.cw_pay_card_1000_rb;
		public static final int card_amount_rb8 = R.id.cw_pay_card_1500_rb;
		/** 选中的充值卡类型 */
		public static final int card_intro_tv = R.id.cw_pay_card_choose_type_tip_tv;
		/** 充值卡说明的链接 */
		public static final int card_help_tv = R.id.cw_pay_card_intro_tv;
		public static final int card_rate_tv = R.id.cw_pay_card_rate_tip_tv;
		public static final int record_title_layout = R.id.cw_pay_record_title;
		public static final int record_lv = R.id.cw_pay_record_lv;
		/**
		 * Bar that holds the mark and delete buttons for pay records.
		 */
		public static final int record_del_layout = R.id.cw_pay_record_del_layout;
		public static final int record_mark_btn = R.id.cw_pay_record_mark_btn;
		public static final int record_del_btn = R.id.cw_pay_record_del_btn;
		/**
		 * Fields of one pay record row: time, status, order number, amount, pay type and the check
		 * box used for deletion.
		 */
		public static final int record_time_tv = R.id.cw_item_pay_record_paytime_tv;
		public static final int record_status_tv = R.id.cw_item_pay_record_status_tv;
		public static final int record_order_tv = R.id.cw_item_pay_record_ordernum_tv;
		public static final int record_bill_tv = R.id.cw_item_pay_record_bill_tv;
		public static final int record_type_tv = R.id.cw_item_pay_record_paytype_tv;
		public static final int record_del_cb = R.id.cw_item_pay_del_cb;
	}

	/**
	 * Texts for the pay confirm tip, the rate line, the pay type intro and names, and the pay
	 * record labels.
	 */
	public static class string {
		public static final int pay_confirm_tip = R.string.cw_pay_tip_detail;
		public static final int pay_rate_tip = R.string.cw_pay_rate_bill;
		public static final int pay_type_intro = R.string.cw_pay_intro;
		public static final int pay_type_alipay = R.string.cw_pay_alipay;
		public static final int pay_type_tenpay = R.string.cw_pay_tenpay;
		public static final int pay_type_unionpay = R.string.cw_pay_unionpay;
		public static final int pay_type_cmcc = R.string.cw_pay_cmcc;
		public static final int pay_type_ctcc = R.string.cw_pay_ctcc;
		public static final int pay_type_cucc = R.string.cw_pay_cucc;
		public static final int pay_type_jcard = R.string.cw_pay_jcard;
		public static final int record_time = R.string.cw_pay_record_time;
		public static final int record_status = R.string.cw_pay_record_status;
		public static final int record_order = R.string.cw_pay_record_ordernum;
		public static final int record_bill = R.string.cw_pay_record_bill;
		public static final int record_type = R.string.cw_pay_record_pay_type;
	}


	/**
	 * Layout of the platform activity that holds the tabs.
	 */
	public static class LayoutRes {
		public static final int activity_platform = R.layout.cw_activity_platform;
	}

	/**
	 * The tab host and the container its tab contents sit in.
	 */
	public static class IdRes {
		public static final int tabhost = R.id.tab_th;
		public static final int tab_container = R.id.cw_plat_tab_layout;
	}

	/**
	 * Strings for the account and nickname lines, iAround auth errors, the avatar picker, the SD
	 * card notice, phone binding, the countdown, download progress and group titles, and the tab
	 * label.
	 */
	public static class StringRes {
		public static final int accountNameFormat = R.string.cw_account_set_account;
		public static final int nicknameFormat = R.string.cw_person_nickname;
		public static final int authFailed = R.string.cw_login_iaround_err;
		/**
		 * Same string as authFailed; iaround_auth_failed_reason below matches authFailedReason in
		 * the same way.
		 */
		public static final int iaround_auth_failed = R.string.cw_login_iaround_err;
		public static final int authFailedReason = R.string.cw_login_iaround_err_desc;
		public static final int iaround_auth_failed_reason = R.string.cw_login_iaround_err_desc;
		public static final int avatarDialogTitle = R.string.cw_choose_image;
		public static final int pickFromGallery = R.string.cw_from_local_pic;
		public static final int takePhoto = R.string.cw_from_camera;
		public static final int noSdCard = R.string.cw_sd_not_exists;
		public static final int bound_phone_tip = R.string.cw_bind_phone_account;
		public static final int unbound_phone_tip = R.string.cw_unbind_phone_account;
		public static final int code_countdown = R.string.cw_left_time_tip;
		/**
		 * Same string as code_countdown.
		 */
		public static final int tick_time_format = R.string.cw_left_time_tip;
		public static final int downloadProgress = R.string.cw_updateing;
		/**
		 * Titles of the two download list groups: downloads in progress first, finished ones
		 * second.
		 */
		public static final int groupFirstTitle = R.string.cw_downloading;
		public static final int groupSecondTitle = R.string.cw_download_finish;
		public static final int tab_label = R.string.cw_app_name;
	}

	/**
	 * Tab icons in normal and selected pairs, plus the logo, dialog, avatar, third-party login,
	 * button and download list drawables.
	 */
	public static class DrawableRes {
		public static final int recommend_normal = R.drawable.cw_tab_rcd_game_nor;
		public static final int recommend_selected = R.drawable.cw_tab_rcd_game_sel;
		public static final int download_normal = R.drawable.cw_tab_down_nor;
		public static final int download_selected = R.drawable.cw_tab_down_sel;
		public static final int login_normal = R.drawable.cw_tab_login_nor;
		public static final int login_selected = R.drawable.cw_tab_login_sel;
		public static final int account_normal = R.drawable.cw_tab_account_nor;
		public static final int account_selected = R.drawable.cw_tab_account_sel;
		public static final int exit_normal = R.drawable.cw_tab_exit_nor;
		/**
		 * The exit tab uses a pressed pair: an icon and a separate background.
		 */
		public static final int exit_pressed = R.drawable.cw_tab_exit_sel;
		public static final int exit_pressed_bg = R.drawable.cw_tab_exit_sel_bg;
		public static final int logo = R.drawable.cw_tab_logo;
		public static final int logo_bg = R.drawable.cw_tab_logo_bg;
		/**
		 * Logo shown once a user has logged in.
		 */
		public static final int logo_logged_in = R.drawable.cw_tab_into_game;
		public static final int tab_selected_bg = R.drawable.cw_tab_item_sel;
		public static final int tab_icon = R.drawable.cw_tab_btn;
		public static final int dialog_icon = R.drawable.cw_info;
		public static final int aboutLogo = R.drawable.cw_logo;
		public static final int defaultAvatar = R.drawable.cw_person_avatar_defalut;
		public static final int defaultIcon = R.drawable.cw_default_app;
		/**
		 * Alias of defaultIcon.
		 */
		public static final int default_icon = R.drawable.cw_default_app;
		public static final int iaroundIcon = R.drawable.cw_third_iaround_nor;
		public static final int weiboIcon = R.drawable.cw_third_weibo_nor;
		public static final int qqIcon = R.drawable.cw_third_qq_nor;
		public static final int listDivider = R.drawable.cw_spliteline;
		public static final int selectedBackground = R.drawable.cw_pay_sel_type;
		/**
		 * Backgrounds for the change-password and bind-phone entries when they are disabled.
		 */
		public static final int changePwdDisabledBg = R.drawable.cw_account_top_un;
		public static final int bindPhoneDisabledBg = R.drawable.cw_account_down_un;
		public static final int btn_code_normal = R.drawable.cw_green_btn;
		/**
		 * The get-code buttons share their drawables with btn_code_normal and btn_code_disabled,
		 * and updateBtnBg shares the same green one.
		 */
		public static final int btn_get_code_normal = R.drawable.cw_green_btn;
		public static final int btn_code_disabled = R.drawable.cw_grey_btn_statu;
		public static final int btn_get_code_disabled = R.drawable.cw_grey_btn_statu;
		public static final int updateBtnBg = R.drawable.cw_green_btn;
		public static final int exitBtnBg = R.drawable.cw_red_btn;
		public static final int delayBtnBg = R.drawable.cw_grey_btn;
		public static final int cancelBtnBg = R.drawable.cw_grey_btn;
		/**
		 * Arrows for expanded and collapsed download groups.
		 */
		public static final int expandedIcon = R.drawable.cw_triangle_up;
		public static final int collapsedIcon = R.drawable.cw_triangle_down;
		/**
		 * Title icons for the groups of downloads in progress and finished downloads.
		 */
		public static final int titleTipFirst = R.drawable.cw_download_ing;
		public static final int titleTipSecond = R.drawable.cw_download_finished;
		public static final int waitIcon = R.drawable.cw_down_wait_btn;
		public static final int finishIcon = R.drawable.cw_apk_install_btn;
		/** 图标表示点击后的动作: 下载中显示暂停, 暂停时显示继续 */
		public static final int stopIcon = R.drawable.cw_down_start_btn;
		/**
		 * Crossed with stopIcon: startIcon takes the drawable named stop, following the action
		 * rule noted above.
		 */
		public static final int startIcon = R.drawable.cw_down_stop_btn;
	}

	/**
	 * Background of the recommend screen.
	 */
	public static class BackgroundRes {
		public static final int recommendBg = R.drawable.cw_grey_bg;
	}
}
