/*
 * Collects the platform UI's layout, view, drawable and string ids from the generated R class into
 * public static int fields grouped by resource type, so UI code refers to them by these names.
 * Many fields alias the same resource under different names; because the fields are not final,
 * reassigning one alias leaves the others at their R value. init is the only runtime step: it
 * resolves one layout by name and stores the result in LayoutRes.probeLayout.
 */
package com.cw.platform.util;

import android.content.Context;

import com.cw.platform.R;

/**
 * 平台界面用到的资源id, 取自 com.cw.platform.R
 */
public class ResourceIds {

	/** 查找资源是否已打包: 之后 LayoutRes.probeLayout 为 0 表示找不到 */
	public static void init(Context context) {
		// The lookup uses context.getPackageName(), so it finds the layout only if it is packaged
		// into the running app; it names the same layout as LayoutRes.accountInput, whose R value
		// is fixed at build time.
		LayoutRes.probeLayout = context.getResources().getIdentifier("cw_layout_input_et", "layout",
				context.getPackageName());
	}

	/**
	 * Layout ids; only probeLayout changes at runtime, the rest are assigned from R when the class
	 * initializes.
	 */
	public static class LayoutRes {
		/** init 之前为 0 */
		public static int probeLayout = 0;
		public static int platform = R.layout.cw_activity_platform;
		public static int payCenter = R.layout.cw_activity_pay_center;
		public static int payOnline = R.layout.cw_layout_pay_net;
		public static int payCard = R.layout.cw_layout_pay_card;
		/**
		 * accountInput and accountInputLayout both point to cw_layout_input_et, the layout init
		 * probes for.
		 */
		public static int accountInput = R.layout.cw_layout_input_et;
		public static int accountInputLayout = R.layout.cw_layout_input_et;
		/**
		 * payRecord maps an activity layout and payRecordItem an item layout, matching the
		 * payRecord view ids at the end of IdRes.
		 */
		public static int payRecord = R.layout.cw_activity_pay_record;
		public static int payRecordItem = R.layout.cw_item_pay_record;
	}

	/**
	 * View ids from R.id, in groups matching their R names: tab bar, pay center, network pay, card
	 * pay, login account and pay record.
	 */
	public static class IdRes {
		public static int tabHost = R.id.tab_th;
		public static int tabBar = R.id.cw_plat_tab_layout;
		public static int titleLayout = R.id.cw_pay_center_title;
		public static int contentLayout = R.id.cw_pay_load_type_layout;
		public static int payTypeList = R.id.cw_pay_select_type_lv;
		public static int onlineSubmitBtn = R.id.cw_pay_net_go_pay_btn;
		public static int onlineIntroTv = R.id.cw_pay_net_choose_type_tip_tv;
		public static int netRateTv = R.id.cw_pay_net_rate_tip_tv;
		public static int amountEt = R.id.cw_pay_net_custom_et;
		/**
		 * payAmountRb1 to payAmountRb12 follow the ascending numbers in their R names, 5, 10, 20,
		 * 30, 50, 100, 200, 300, 500, 1000, 1500 and 2000, so the field suffix is a position; e.g.
		 * payAmountRb6 maps cw_pay_net_100_rb.
		 */
		public static int payAmountRb1 = R.id.cw_pay_net_5_rb;
		public static int payAmountRb2 = R.id.cw_pay_net_10_rb;
		public static int payAmountRb3 = R.id.cw_pay_net_20_rb;
		public static int payAmountRb4 = R.id.cw_pay_net_30_rb;
		public static int payAmountRb5 = R.id.cw_pay_net_50_rb;
		public static int payAmountRb6 = R.id.cw_pay_net_100_rb;
		public static int payAmountRb7 = R.id.cw_pay_net_200_rb;
		public static int payAmountRb8 = R.id.cw_pay_net_300_rb;
		public static int payAmountRb9 = R.id.cw_pay_net_500_rb;
		public static int payAmountRb10 = R.id.cw_pay_net_1000_rb;
		public static int payAmountRb11 = R.id.cw_pay_net_1500_rb;
		public static int payAmountRb12 = R.id.cw_pay_net_2000_rb;
		public static int cardNoEt = R.id.cw_pay_card_serial_et;
		public static int cardPwdEt = R.id.cw_pay_card_pwd_et;
		public static int cardSubmitBtn = R.id.cw_pay_card_go_pay_btn;
		public static int cardIntroTv = R.id.cw_pay_card_choose_type_tip_tv;
		public static int instructionTv = R.id.cw_pay_card_intro_tv;
		public static int cardRateTv = R.id.cw_pay_card_rate_tip_tv;
		/**
		 * cardAmountRb1 to cardAmountRb8 work the same way over 10, 30, 50, 100, 300, 500, 1000
		 * and 1500; cardAmountRb4 maps cw_pay_card_100_rb while payAmountRb4 maps the 30 id, so
		 * equal suffixes in the two sets do not share a number.
		 */
		public static int cardAmountRb1 = R.id.cw_pay_card_10_rb;
		public static int cardAmountRb2 = R.id.cw_pay_card_30_rb;
		public static int cardAmountRb3 = R.id.cw_pay_card_50_rb;
		public static int cardAmountRb4 = R.id.cw_pay_card_100_rb;
		public static int cardAmountRb5 = R.id.cw_pay_card_300_rb;
		public static int cardAmountRb6 = R.id.cw_pay_card_500_rb;
		public static int cardAmountRb7 = R.id.cw_pay_card_1000_rb;
		public static int cardAmountRb8 = R.id.cw_pay_card_1500_rb;
		/**
		 * accountEt, accountEdit, accountEditText and accountInputEt are four names for
		 * cw_login_account_et; a change to one field does not update the other three.
		 */
		public static int accountEt = R.id.cw_login_account_et;
		public static int accountEdit = R.id.cw_login_account_et;
		public static int accountEditText = R.id.cw_login_account_et;
		public static int accountInputEt = R.id.cw_login_account_et;
		public static int payRecordTitle = R.id.cw_pay_record_title;
		public static int payRecordLv = R.id.cw_pay_record_lv;
		public static int payRecordDelLayout = R.id.cw_pay_record_del_layout;
		public static int payRecordMarkBtn = R.id.cw_pay_record_mark_btn;
		public static int payRecordDelBtn = R.id.cw_pay_record_del_btn;
		public static int payRecordTimeTv = R.id.cw_item_pay_record_paytime_tv;
		public static int payRecordStatusTv = R.id.cw_item_pay_record_status_tv;
		public static int payRecordOrderTv = R.id.cw_item_pay_record_ordernum_tv;
		public static int payRecordBillTv = R.id.cw_item_pay_record_bill_tv;
		public static int payRecordTypeTv = R.id.cw_item_pay_record_paytype_tv;
		public static int payRecordDelCb = R.id.cw_item_pay_del_cb;
	}

	/**
	 * Drawable ids; several fields share one drawable, e.g. tabIcon and icon both map
	 * cw_ic_launcher.
	 */
	public static class DrawableIds {
		// 平台标签
		public static int tabIcon = R.drawable.cw_ic_launcher;
		public static int tabSelectedBg = R.drawable.cw_tab_item_sel;
		public static int logo = R.drawable.cw_tab_logo;
		public static int logoBg = R.drawable.cw_tab_logo_bg;
		public static int logoLoggedIn = R.drawable.cw_tab_into_game;
		/**
		 * Each tab has a normal and a selected image, except exit, whose second state is
		 * exitPressed plus its own exitPressedBg.
		 */
		public static int recommendNormal = R.drawable.cw_tab_rcd_game_nor;
		public static int recommendSelected = R.drawable.cw_tab_rcd_game_sel;
		public static int downloadNormal = R.drawable.cw_tab_down_nor;
		public static int downloadSelected = R.drawable.cw_tab_down_sel;
		public static int loginNormal = R.drawable.cw_tab_login_nor;
		public static int loginSelected = R.drawable.cw_tab_login_sel;
		public static int accountNormal = R.drawable.cw_tab_account_nor;
		public static int accountSelected = R.drawable.cw_tab_account_sel;
		public static int exitNormal = R.drawable.cw_tab_exit_nor;
		public static int exitPressed = R.drawable.cw_tab_exit_sel;
		public static int exitPressedBg = R.drawable.cw_tab_exit_sel_bg;
		public static int countBg = R.drawable.cw_tip_count;
		// 通用
		public static int dialogIcon = R.drawable.cw_info;
		public static int icon = R.drawable.cw_ic_launcher;
		public static int aboutIcon = R.drawable.cw_logo;
		// 下载列表
		public static int ARROW_UP = R.drawable.cw_triangle_up;
		public static int ARROW_DOWN = R.drawable.cw_triangle_down;
		/**
		 * GROUP_ICON_FIRST and GROUP_ICON_SECOND map the same downloading and finished pair of
		 * names as StringRes.GROUP_FIRST_TITLE and GROUP_SECOND_TITLE.
		 */
		public static int GROUP_ICON_FIRST = R.drawable.cw_download_ing;
		public static int GROUP_ICON_SECOND = R.drawable.cw_download_finished;
		/**
		 * DEFAULT_APP_ICON and defaultAppIcon are two spellings for cw_default_app.
		 */
		public static int DEFAULT_APP_ICON = R.drawable.cw_default_app;
		public static int defaultAppIcon = R.drawable.cw_default_app;
		public static int STATUS_FINISH_ICON = R.drawable.cw_apk_install_btn;
		public static int STATUS_START_ICON = R.drawable.cw_down_start_btn;
		public static int STATUS_STOP_ICON = R.drawable.cw_down_stop_btn;
		public static int STATUS_WAIT_ICON = R.drawable.cw_down_wait_btn;
		public static int downloadIcon = R.drawable.cw_down_btn;
		public static int downloadProgressDrawable = R.drawable.cw_custom_pb;
		// 充值
		public static int SELECTED_BG = R.drawable.cw_pay_sel_type;
		// 账号
		public static int defaultAvatar = R.drawable.cw_person_avatar_defalut;
		public static int uploadAvatarIcon = R.drawable.cw_change_avatar;
		public static int accountItemBg = R.drawable.cw_account_item_nor;
		public static int changePwdItemBg = R.drawable.cw_account_top_btn;
		public static int changePwdBgDisabled = R.drawable.cw_account_top_un;
		public static int changePwdIcon = R.drawable.cw_change_pwd;
		public static int bindPhoneItemBg = R.drawable.cw_account_down_btn;
		public static int bindPhoneBgDisabled = R.drawable.cw_account_down_un;
		public static int bindPhoneIcon = R.drawable.cw_bind_phone;
		public static int exitBtnBg = R.drawable.cw_red_btn;
		/**
		 * loginTypeIcon maps cw_third_iaround_nor, which differs from the cw_third_iaround
		 * drawable shared by iaroundIcon and iaroundLoginIcon; weibo and qq have only the shared
		 * pair.
		 */
		public static int loginTypeIcon = R.drawable.cw_third_iaround_nor;
		public static int iaroundIcon = R.drawable.cw_third_iaround;
		public static int iaroundLoginIcon = R.drawable.cw_third_iaround;
		public static int weiboIcon = R.drawable.cw_third_weibo;
		public static int weiboLoginIcon = R.drawable.cw_third_weibo;
		public static int qqIcon = R.drawable.cw_third_qq;
		public static int qqLoginIcon = R.drawable.cw_third_qq;
		// 输入框
		public static int accountIcon = R.drawable.cw_account_tip;
		public static int pwdIcon = R.drawable.cw_pwd_tip;
		/**
		 * newPwdIcon reuses the pwdIcon drawable, while renewPwdIcon has its own cw_repwd_tip.
		 */
		public static int newPwdIcon = R.drawable.cw_pwd_tip;
		public static int renewPwdIcon = R.drawable.cw_repwd_tip;
		public static int phoneIcon = R.drawable.cw_phone_tip;
		public static int codeIcon = R.drawable.cw_phone_code_tip;
		public static int serviceIcon = R.drawable.cw_service_tip;
		public static int serviceBg = R.drawable.cw_service_bg;
		/**
		 * Four names map the one input background cw_input_et, and two more map cw_check_chk.
		 */
		public static int editTextBg = R.drawable.cw_input_et;
		public static int editTextBackground = R.drawable.cw_input_et;
		public static int inputBackground = R.drawable.cw_input_et;
		public static int pwdEditBg = R.drawable.cw_input_et;
		public static int checkBoxBg = R.drawable.cw_check_chk;
		public static int rememberPwdCheckbox = R.drawable.cw_check_chk;
		// 按钮
		public static int regBtnBg = R.drawable.cw_red_default_btn;
		public static int regBtnBackground = R.drawable.cw_red_default_btn;
		public static int autoRegBtnBg = R.drawable.cw_red_default_btn;
		public static int loginBtnBg = R.drawable.cw_grey_btn;
		public static int loginBtnBackground = R.drawable.cw_grey_btn;
		public static int confirmBtnBg = R.drawable.cw_green_btn;
		public static int confirmBtnBackground = R.drawable.cw_green_btn;
		public static int codeBtnNormal = R.drawable.cw_yellow_btn;
		public static int getCodeBtnEnabled = R.drawable.cw_yellow_btn;
		public static int getCodeBtnBg = R.drawable.cw_yellow_btn;
		public static int getCodeBtnBackground = R.drawable.cw_yellow_btn;
		public static int codeBtnDisabled = R.drawable.cw_grey_btn_statu;
		public static int getCodeBtnDisabled = R.drawable.cw_grey_btn_statu;
		/**
		 * yesButtonBg shares cw_red_btn with exitBtnBg, not the cw_red_default_btn of the
		 * registration buttons.
		 */
		public static int yesButtonBg = R.drawable.cw_red_btn;
		public static int noButtonBg = R.drawable.cw_grey_btn;
		public static int okButtonBg = R.drawable.cw_blue_big_btn;
		// 分隔线
		public static int verticalLine = R.drawable.cw_center_btn_line;
		public static int btnSplitLine = R.drawable.cw_center_btn_line;
		public static int lineImage = R.drawable.cw_center_btn_line;
		public static int btnDivider = R.drawable.cw_center_btn_line;
		public static int listDivider = R.drawable.cw_spliteline;
		// 标题栏
		public static int titleBarBg = R.drawable.cw_title_bg;
		public static int titleBarInnerBg = R.drawable.cw_tab_repeat_bg;
		public static int titleBtnBg = R.drawable.cw_back_btn;
	}

	/**
	 * A second set of names for drawables already in DrawableIds: passwordIcon equals pwdIcon,
	 * repeatPasswordIcon equals renewPwdIcon, getCodeButtonBackground the yellow code button and
	 * bindButtonBackground the green confirm button.
	 */
	public static class DrawableRes {
		public static int phoneIcon = R.drawable.cw_phone_tip;
		public static int codeIcon = R.drawable.cw_phone_code_tip;
		public static int passwordIcon = R.drawable.cw_pwd_tip;
		public static int repeatPasswordIcon = R.drawable.cw_repwd_tip;
		public static int inputBackground = R.drawable.cw_input_et;
		public static int getCodeButtonBackground = R.drawable.cw_yellow_btn;
		public static int bindButtonBackground = R.drawable.cw_green_btn;
	}

	/**
	 * Holds the single recommendBg background id.
	 */
	public static class BackgroundRes {
		public static int recommendBg = R.drawable.cw_white_bg;
	}

	/**
	 * String resource ids, usable with getString or a TextView's setText(int).
	 */
	public static class StringRes {
		public static int accountHint = R.string.cw_tip_input_account;
		public static int pwdHint = R.string.cw_tip_input_pwd;
		public static int repwdHint = R.string.cw_tip_repeat_pwd;
		public static int repwdTip = R.string.cw_repeat_pwd;
		public static int tabLabel = R.string.cw_app_name;
		/**
		 * accountNameFormat and thirdPartyNameFormat map two distinct strings, cw_person_name and
		 * cw_person_nickname.
		 */
		public static int accountNameFormat = R.string.cw_person_name;
		public static int thirdPartyNameFormat = R.string.cw_person_nickname;
		public static int avatarDialogTitle = R.string.cw_choose_image;
		public static int pickFromGallery = R.string.cw_from_local_pic;
		public static int takePhoto = R.string.cw_from_camera;
		public static int noSdcard = R.string.cw_sd_not_exists;
		/**
		 * codeCountdown and countdownHint both map cw_left_time_tip.
		 */
		public static int codeCountdown = R.string.cw_left_time_tip;
		public static int countdownHint = R.string.cw_left_time_tip;
		public static int phoneBoundTip = R.string.cw_bind_phone_account;
		public static int phoneUnboundTip = R.string.cw_unbind_phone_account;
		public static int bindPhoneDetailTip = R.string.cw_bind_tip_detail;
		public static int payIntro = R.string.cw_pay_intro;
		public static int rateInfo = R.string.cw_pay_rate_bill;
		public static int confirmPurchase = R.string.cw_pay_tip_detail;
		/**
		 * alipayName through jcardName map seven distinct cw_pay strings.
		 */
		public static int alipayName = R.string.cw_pay_alipay;
		public static int tenpayName = R.string.cw_pay_tenpay;
		public static int unionpayName = R.string.cw_pay_unionpay;
		public static int cmccName = R.string.cw_pay_cmcc;
		public static int cuccName = R.string.cw_pay_cucc;
		public static int ctccName = R.string.cw_pay_ctcc;
		public static int jcardName = R.string.cw_pay_jcard;
		public static int iaround_auth_failed = R.string.cw_login_iaround_err;
		public static int iaround_auth_failed_reason = R.string.cw_login_iaround_err_desc;
		/**
		 * loginCancelled and exitTip share cw_operation_canceled, so editing that string changes
		 * both.
		 */
		public static int loginCancelled = R.string.cw_operation_canceled;
		public static int exitTip = R.string.cw_operation_canceled;
		public static int GROUP_FIRST_TITLE = R.string.cw_downloading;
		public static int GROUP_SECOND_TITLE = R.string.cw_download_finish;
		public static int updating = R.string.cw_updateing;
		/**
		 * The five payRecord strings match by name the five payRecord text view ids in IdRes:
		 * time, status, order number, bill and pay type.
		 */
		public static int payRecordTime = R.string.cw_pay_record_time;
		public static int payRecordStatus = R.string.cw_pay_record_status;
		public static int payRecordOrder = R.string.cw_pay_record_ordernum;
		public static int payRecordBill = R.string.cw_pay_record_bill;
		public static int payRecordType = R.string.cw_pay_record_pay_type;
	}
}
