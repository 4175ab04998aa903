/*
 * Collects the layout, view, string and drawable ids of the platform screens as public static
 * ints, most copied from com.cw.platform.R when each nested class is first used. Many fields under
 * different names hold the same R id, so callers using either naming style get one resource.
 * initRes, and its aliases load and init, fill the only three fields that start at 0 by looking up
 * a layout by name at runtime. None of the fields is final, so any code may replace one, which
 * leaves its same-valued siblings as they were.
 */
package cn.cw.yyh.util;

import android.app.Activity;

import com.cw.platform.R;

/**
 * 平台界面用到的资源id, 取自 com.cw.platform.R (各平台共用同样的资源与编号)
 */
public class ResIds {

	/** 查找资源是否已打包: 之后 LayoutRes 的 sentinelLayout/main_layout/webPage 为 0 表示找不到 */
	public static void initRes(Activity activity) {
		// getIdentifier searches the running app's package for a layout named cw_layout_input_et
		// and returns 0 when there is none; it uses the activity's package name, not the package
		// of R.
		LayoutRes.sentinelLayout = activity.getResources().getIdentifier("cw_layout_input_et", "layout",
				activity.getPackageName());
		// The other two fields copy this same result instead of looking up their own names, so all
		// three are 0 or non-zero together.
		LayoutRes.main_layout = LayoutRes.sentinelLayout;
		LayoutRes.webPage = LayoutRes.sentinelLayout;
	}

	/**
	 * load and init are aliases of initRes; calling any of them again repeats the lookup and
	 * overwrites the three fields.
	 */
	public static void load(Activity activity) {
		initRes(activity);
	}

	public static void init(Activity activity) {
		initRes(activity);
	}

	/**
	 * Layout ids; only the first three change at runtime, and the rest are read from R once, when
	 * LayoutRes is first initialized.
	 */
	public static class LayoutRes {
		/** initRes 之前为 0 */
		public static int sentinelLayout = 0;
		/**
		 * Stays 0 until initRes runs, then holds the same looked-up id as sentinelLayout.
		 */
		public static int main_layout = 0;
		public static int webPage = 0;
		/**
		 * This and the next four names all start as R.layout.cw_layout_input_et; initRes looks up
		 * that same name but writes none of these five.
		 */
		public static int ACCOUNT_INPUT_LAYOUT = R.layout.cw_layout_input_et;
		public static int accountEditLayout = R.layout.cw_layout_input_et;
		public static int accountInputLayout = R.layout.cw_layout_input_et;
		public static int account_input = R.layout.cw_layout_input_et;
		public static int account_input_layout = R.layout.cw_layout_input_et;
		/**
		 * payCenter through payRecordItemLayout each hold a different layout; payAmountPanel maps
		 * to cw_layout_pay_net and payCardPanel to cw_layout_pay_card.
		 */
		public static int payCenter = R.layout.cw_activity_pay_center;
		public static int payAmountPanel = R.layout.cw_layout_pay_net;
		public static int payCardPanel = R.layout.cw_layout_pay_card;
		public static int payRecordLayout = R.layout.cw_activity_pay_record;
		public static int payRecordItemLayout = R.layout.cw_item_pay_record;
		/**
		 * Read from R, not through initRes, unlike main_layout and webPage.
		 */
		public static int activity_platform = R.layout.cw_activity_platform;
	}

	/**
	 * View ids copied from R.id when IdRes is first used; fields are grouped by the cw_ id they
	 * copy.
	 */
	public static class IdRes {
		/**
		 * These six names alias one id, cw_login_account_et; code may use any of them, but
		 * changing one field leaves the other five as they were.
		 */
		public static int ACCOUNT_EDIT_ID = R.id.cw_login_account_et;
		public static int accountEdit = R.id.cw_login_account_et;
		public static int accountEditText = R.id.cw_login_account_et;
		public static int accountEtId = R.id.cw_login_account_et;
		public static int account_edit = R.id.cw_login_account_et;
		public static int account_et = R.id.cw_login_account_et;
		/**
		 * titleLayout maps to cw_pay_center_title; payContainer and payListView map to
		 * cw_pay_load_type_layout and cw_pay_select_type_lv.
		 */
		public static int titleLayout = R.id.cw_pay_center_title;
		public static int payContainer = R.id.cw_pay_load_type_layout;
		public static int payListView = R.id.cw_pay_select_type_lv;
		/**
		 * amountSubmitBtn and introTv come from the cw_pay_net ids, as do the amount buttons
		 * below.
		 */
		public static int amountSubmitBtn = R.id.cw_pay_net_go_pay_btn;
		public static int introTv = R.id.cw_pay_net_choose_type_tip_tv;
		/**
		 * amountRb1 to amountRb12 follow the cw_pay_net_N_rb ids in ascending N: 1 is the 5 id, 6
		 * is the 100 id and 12 is the 2000 id, so the field number is a position, not N.
		 */
		public static int amountRb1 = R.id.cw_pay_net_5_rb;
		public static int amountRb2 = R.id.cw_pay_net_10_rb;
		public static int amountRb3 = R.id.cw_pay_net_20_rb;
		public static int amountRb4 = R.id.cw_pay_net_30_rb;
		public static int amountRb5 = R.id.cw_pay_net_50_rb;
		public static int amountRb6 = R.id.cw_pay_net_100_rb;
		public static int amountRb7 = R.id.cw_pay_net_200_rb;
		public static int amountRb8 = R.id.cw_pay_net_300_rb;
		public static int amountRb9 = R.id.cw_pay_net_500_rb;
		public static int amountRb10 = R.id.cw_pay_net_1000_rb;
		public static int amountRb11 = R.id.cw_pay_net_1500_rb;
		public static int amountRb12 = R.id.cw_pay_net_2000_rb;
		/**
		 * netRateTv and amountEdit complete the cw_pay_net group, mapping to
		 * cw_pay_net_rate_tip_tv and cw_pay_net_custom_et.
		 */
		public static int netRateTv = R.id.cw_pay_net_rate_tip_tv;
		public static int amountEdit = R.id.cw_pay_net_custom_et;
		/**
		 * cardNoEdit, cardPwdEdit and cardSubmitBtn are the cw_pay_card counterparts of the net
		 * ids above.
		 */
		public static int cardNoEdit = R.id.cw_pay_card_serial_et;
		public static int cardPwdEdit = R.id.cw_pay_card_pwd_et;
		public static int cardSubmitBtn = R.id.cw_pay_card_go_pay_btn;
		/**
		 * cardAmountRb1 to cardAmountRb8 follow the cw_pay_card_N_rb ids in ascending N, from the
		 * 10 id to the 1500 id; this group has eight entries where the net group has twelve.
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
		 * cardIntroTv, helpLinkTv and rateTv map to cw_pay_card_choose_type_tip_tv,
		 * cw_pay_card_intro_tv and cw_pay_card_rate_tip_tv; introTv above belongs to the net
		 * group, not to cw_pay_card_intro_tv.
		 */
		public static int cardIntroTv = R.id.cw_pay_card_choose_type_tip_tv;
		public static int helpLinkTv = R.id.cw_pay_card_intro_tv;
		public static int rateTv = R.id.cw_pay_card_rate_tip_tv;
		/**
		 * The payRecord fields map to the cw_pay_record ids and, for the Item fields, to the
		 * cw_item_pay_record ids; payRecordItemCheckBox is the exception and maps to
		 * cw_item_pay_del_cb.
		 */
		public static int payRecordTitleLayout = R.id.cw_pay_record_title;
		public static int payRecordListView = R.id.cw_pay_record_lv;
		public static int payRecordEditBar = R.id.cw_pay_record_del_layout;
		public static int payRecordSelectAllBtn = R.id.cw_pay_record_mark_btn;
		public static int payRecordDeleteBtn = R.id.cw_pay_record_del_btn;
		public static int payRecordItemDateTv = R.id.cw_item_pay_record_paytime_tv;
		public static int payRecordItemOrderNumTv = R.id.cw_item_pay_record_ordernum_tv;
		public static int payRecordItemStatusTv = R.id.cw_item_pay_record_status_tv;
		public static int payRecordItemBillTv = R.id.cw_item_pay_record_bill_tv;
		public static int payRecordItemPayTypeTv = R.id.cw_item_pay_record_paytype_tv;
		public static int payRecordItemCheckBox = R.id.cw_item_pay_del_cb;
		/**
		 * tabhost maps to tab_th, the one id here without the cw_ prefix.
		 */
		public static int tabhost = R.id.tab_th;
		public static int tab_bar = R.id.cw_plat_tab_layout;
	}

	/**
	 * String ids copied from R.string; as in the other groups, several names share one id, and
	 * changing a string's text changes it for every alias.
	 */
	public static class StringRes {
		/**
		 * AUTH_FAIL_TIP and iaround_auth_failed share cw_login_iaround_err; the two REASON names
		 * share cw_login_iaround_err_desc.
		 */
		public static int AUTH_FAIL_TIP = R.string.cw_login_iaround_err;
		public static int iaround_auth_failed = R.string.cw_login_iaround_err;
		public static int AUTH_FAIL_REASON_TIP = R.string.cw_login_iaround_err_desc;
		public static int iaround_auth_failed_reason = R.string.cw_login_iaround_err_desc;
		/**
		 * Three password-hint names and two account-hint names follow; the repwd hint pair uses
		 * cw_tip_repeat_pwd, while the repwd tip pair uses cw_repeat_pwd.
		 */
		public static int PWD_HINT = R.string.cw_tip_input_pwd;
		public static int pwdHint = R.string.cw_tip_input_pwd;
		public static int pwd_hint = R.string.cw_tip_input_pwd;
		public static int accountHint = R.string.cw_tip_input_account;
		public static int account_hint = R.string.cw_tip_input_account;
		public static int repwdHint = R.string.cw_tip_repeat_pwd;
		public static int repwd_hint = R.string.cw_tip_repeat_pwd;
		public static int repwdTip = R.string.cw_repeat_pwd;
		public static int repwd_tip = R.string.cw_repeat_pwd;
		/**
		 * account_name_format and nickname_format map to cw_person_name and cw_person_nickname.
		 */
		public static int account_name_format = R.string.cw_person_name;
		public static int nickname_format = R.string.cw_person_nickname;
		public static int avatar_dialog_title = R.string.cw_choose_image;
		public static int pick_from_album = R.string.cw_from_local_pic;
		public static int take_photo = R.string.cw_from_camera;
		public static int no_sdcard = R.string.cw_sd_not_exists;
		public static int boundPhoneTip = R.string.cw_bind_phone_account;
		public static int unboundPhoneTip = R.string.cw_unbind_phone_account;
		public static int detailTipStr = R.string.cw_bind_tip_detail;
		/**
		 * tickTimeFormat, codeCountdown and getCodeCountdownFormat are three names for
		 * cw_left_time_tip.
		 */
		public static int tickTimeFormat = R.string.cw_left_time_tip;
		public static int codeCountdown = R.string.cw_left_time_tip;
		public static int getCodeCountdownFormat = R.string.cw_left_time_tip;
		/**
		 * downloading_title and downloaded_title map to cw_downloading and cw_download_finish;
		 * downloadProgress maps to cw_updateing.
		 */
		public static int downloading_title = R.string.cw_downloading;
		public static int downloaded_title = R.string.cw_download_finish;
		public static int downloadProgress = R.string.cw_updateing;
		/**
		 * exitTip, loginCanceled and msg_qq_exit are all cw_operation_canceled, so editing that
		 * string changes all three.
		 */
		public static int exitTip = R.string.cw_operation_canceled;
		public static int loginCanceled = R.string.cw_operation_canceled;
		public static int msg_qq_exit = R.string.cw_operation_canceled;
		/**
		 * Seven pay-method names follow, each mapped to a different cw_pay_ string.
		 */
		public static int alipayName = R.string.cw_pay_alipay;
		public static int tenpayName = R.string.cw_pay_tenpay;
		public static int unionpayName = R.string.cw_pay_unionpay;
		public static int cmccName = R.string.cw_pay_cmcc;
		public static int ctccName = R.string.cw_pay_ctcc;
		public static int cuccName = R.string.cw_pay_cucc;
		public static int jcardName = R.string.cw_pay_jcard;
		public static int payTypeIntro = R.string.cw_pay_intro;
		public static int rateTip = R.string.cw_pay_rate_bill;
		public static int confirmPayMessage = R.string.cw_pay_tip_detail;
		/**
		 * The four record edit names map to cw_edit, cw_finish, cw_mark_all and cw_mark_cancel;
		 * the five Format fields map to cw_pay_record_time, _ordernum, _status, _bill and
		 * _pay_type in that order.
		 */
		public static int payRecordEdit = R.string.cw_edit;
		public static int payRecordDone = R.string.cw_finish;
		public static int payRecordSelectAll = R.string.cw_mark_all;
		public static int payRecordDeselectAll = R.string.cw_mark_cancel;
		public static int payRecordDateFormat = R.string.cw_pay_record_time;
		public static int payRecordOrderNumFormat = R.string.cw_pay_record_ordernum;
		public static int payRecordStatusFormat = R.string.cw_pay_record_status;
		public static int payRecordBillFormat = R.string.cw_pay_record_bill;
		public static int payRecordPayTypeFormat = R.string.cw_pay_record_pay_type;
		/**
		 * tab_label maps to cw_app_name.
		 */
		public static int tab_label = R.string.cw_app_name;
	}

	/**
	 * Drawable ids copied from R.drawable; this group has the most aliases, kept next to each
	 * other.
	 */
	public static class DrawableRes {
		/**
		 * dialogIcon, dialog_icon and tipIcon are one id, cw_info.
		 */
		public static int dialogIcon = R.drawable.cw_info;
		public static int dialog_icon = R.drawable.cw_info;
		public static int tipIcon = R.drawable.cw_info;
		/**
		 * The three app-icon names share cw_default_app, while aboutIcon uses cw_ic_launcher.
		 */
		public static int defaultAppIcon = R.drawable.cw_default_app;
		public static int default_app_icon = R.drawable.cw_default_app;
		public static int appIcon = R.drawable.cw_default_app;
		public static int aboutIcon = R.drawable.cw_ic_launcher;
		/**
		 * down_icon maps to cw_down_btn; group_expanded and group_collapsed map to the two
		 * cw_triangle drawables.
		 */
		public static int down_icon = R.drawable.cw_down_btn;
		public static int group_expanded = R.drawable.cw_triangle_down;
		public static int group_collapsed = R.drawable.cw_triangle_right_nor;
		/**
		 * downloading_title_icon and titleTipIcon share cw_download_ing.
		 */
		public static int downloading_title_icon = R.drawable.cw_download_ing;
		public static int titleTipIcon = R.drawable.cw_download_ing;
		public static int downloaded_title_icon = R.drawable.cw_download_finished;
		/**
		 * download_stop, download_wait, download_start and download_finish map to
		 * cw_down_stop_btn, cw_down_wait_btn, cw_down_start_btn and cw_apk_install_btn;
		 * downTypeIcon repeats the wait id.
		 */
		public static int download_stop = R.drawable.cw_down_stop_btn;
		public static int download_wait = R.drawable.cw_down_wait_btn;
		public static int downTypeIcon = R.drawable.cw_down_wait_btn;
		public static int download_start = R.drawable.cw_down_start_btn;
		public static int download_finish = R.drawable.cw_apk_install_btn;
		public static int delLayoutBackground = R.drawable.cw_down_del_bg;
		public static int delButtonBackground = R.drawable.cw_down_del_btn;
		/**
		 * progressDrawable and horizontalProgressDrawable share cw_custom_pb; dividerDrawable and
		 * list_divider share cw_spliteline.
		 */
		public static int progressDrawable = R.drawable.cw_custom_pb;
		public static int horizontalProgressDrawable = R.drawable.cw_custom_pb;
		public static int dividerDrawable = R.drawable.cw_spliteline;
		public static int list_divider = R.drawable.cw_spliteline;
		public static int titleBackground = R.drawable.cw_down_item_bg;
		public static int pay_item_selected = R.drawable.cw_pay_sel_type;
		public static int countBg = R.drawable.cw_tip_count;
		/**
		 * accountItemBg uses cw_account_item_nor; the change-pwd and bind-phone backgrounds each
		 * have a disabled counterpart ending in _un.
		 */
		public static int accountItemBg = R.drawable.cw_account_item_nor;
		public static int changePwdItemBg = R.drawable.cw_account_top_btn;
		public static int change_pwd_disabled_bg = R.drawable.cw_account_top_un;
		public static int bindPhoneItemBg = R.drawable.cw_account_down_btn;
		public static int bind_phone_disabled_bg = R.drawable.cw_account_down_un;
		public static int uploadAvatarIcon = R.drawable.cw_change_avatar;
		public static int pwdTipIcon = R.drawable.cw_change_pwd;
		public static int bindPhoneIcon = R.drawable.cw_bind_phone;
		public static int avatar_default = R.drawable.cw_person_avatar_defalut;
		/**
		 * loginTypeIcon, ICON_IAROUND and iaroundIcon share cw_third_iaround, while
		 * login_type_iaround uses the _nor drawable; the weibo and qq names below split the same
		 * way.
		 */
		public static int loginTypeIcon = R.drawable.cw_third_iaround;
		public static int ICON_IAROUND = R.drawable.cw_third_iaround;
		public static int iaroundIcon = R.drawable.cw_third_iaround;
		public static int login_type_iaround = R.drawable.cw_third_iaround_nor;
		public static int ICON_WEIBO = R.drawable.cw_third_weibo;
		public static int weiboIcon = R.drawable.cw_third_weibo;
		public static int login_type_weibo = R.drawable.cw_third_weibo_nor;
		public static int ICON_QQ = R.drawable.cw_third_qq;
		public static int qqIcon = R.drawable.cw_third_qq;
		public static int login_type_qq = R.drawable.cw_third_qq_nor;
		/**
		 * cw_red_btn backs three names and cw_grey_btn two; cw_grey_btn is not cw_grey_btn_statu,
		 * which the disabled code and delete names use.
		 */
		public static int exitBtnBg = R.drawable.cw_red_btn;
		public static int leftBtnBackground = R.drawable.cw_red_btn;
		public static int deleteBtnEnabledBg = R.drawable.cw_red_btn;
		public static int cancelBtnBg = R.drawable.cw_grey_btn;
		public static int centerBtnBackground = R.drawable.cw_grey_btn;
		/**
		 * cw_green_btn is shared by these two names and by the six login and confirm names below,
		 * eight fields in all.
		 */
		public static int updateBtnBg = R.drawable.cw_green_btn;
		public static int rightBtnBackground = R.drawable.cw_green_btn;
		/**
		 * Five names share cw_yellow_btn: laterBtnBg, BG_REG_BTN, regBtnBg, auto_reg_btn_bg and
		 * autoRegBtnBg.
		 */
		public static int laterBtnBg = R.drawable.cw_yellow_btn;
		public static int BG_REG_BTN = R.drawable.cw_yellow_btn;
		public static int regBtnBg = R.drawable.cw_yellow_btn;
		public static int auto_reg_btn_bg = R.drawable.cw_yellow_btn;
		public static int autoRegBtnBg = R.drawable.cw_yellow_btn;
		public static int BG_LOGIN_BTN = R.drawable.cw_green_btn;
		public static int loginBtnBg = R.drawable.cw_green_btn;
		public static int login_btn_bg = R.drawable.cw_green_btn;
		public static int login_login_btn_bg = R.drawable.cw_green_btn;
		public static int confirmBtnBg = R.drawable.cw_green_btn;
		public static int confirm_btn_bg = R.drawable.cw_green_btn;
		/**
		 * Six names share cw_blue_big_btn, including the enabled code-button names; the disabled
		 * ones after them share cw_grey_btn_statu with deleteBtnDisabledBg.
		 */
		public static int login_register_btn_bg = R.drawable.cw_blue_big_btn;
		public static int getCodeBtnBg = R.drawable.cw_blue_big_btn;
		public static int get_code_btn_bg = R.drawable.cw_blue_big_btn;
		public static int getCodeEnabledBg = R.drawable.cw_blue_big_btn;
		public static int getCodeBtnEnabledBg = R.drawable.cw_blue_big_btn;
		public static int codeBtnNormalBg = R.drawable.cw_blue_big_btn;
		public static int getCodeDisabledBg = R.drawable.cw_grey_btn_statu;
		public static int getCodeBtnDisabledBg = R.drawable.cw_grey_btn_statu;
		public static int codeBtnDisabledBg = R.drawable.cw_grey_btn_statu;
		public static int deleteBtnDisabledBg = R.drawable.cw_grey_btn_statu;
		/**
		 * Six input-background names share cw_input_et.
		 */
		public static int edittext_bg_shape = R.drawable.cw_input_et;
		public static int editTextBg = R.drawable.cw_input_et;
		public static int edit_bg = R.drawable.cw_input_et;
		public static int input_bg = R.drawable.cw_input_et;
		public static int BG_PWD_EDIT = R.drawable.cw_input_et;
		public static int pwdEtBg = R.drawable.cw_input_et;
		/**
		 * Account, password, repeat-password, phone and code icons each have several names; the
		 * newPwd names share cw_pwd_tip with the password names, and the renew names share
		 * cw_repwd_tip.
		 */
		public static int ICON_ACCOUNT = R.drawable.cw_account_tip;
		public static int accountIcon = R.drawable.cw_account_tip;
		public static int account_icon = R.drawable.cw_account_tip;
		public static int ICON_PWD = R.drawable.cw_pwd_tip;
		public static int pwdIcon = R.drawable.cw_pwd_tip;
		public static int login_password_iv = R.drawable.cw_pwd_tip;
		public static int newPwdIcon = R.drawable.cw_pwd_tip;
		public static int new_pwd_icon = R.drawable.cw_pwd_tip;
		public static int re_register_password_iv = R.drawable.cw_repwd_tip;
		public static int renewPwdIcon = R.drawable.cw_repwd_tip;
		public static int renew_pwd_icon = R.drawable.cw_repwd_tip;
		public static int register_bind_phone_num_iv = R.drawable.cw_phone_tip;
		public static int phoneIcon = R.drawable.cw_phone_tip;
		public static int phone_icon = R.drawable.cw_phone_tip;
		public static int register_bind_obtain_code_iv = R.drawable.cw_phone_code_tip;
		public static int codeIcon = R.drawable.cw_phone_code_tip;
		public static int code_icon = R.drawable.cw_phone_code_tip;
		/**
		 * CHECKBOX_BUTTON and rememberCheckDrawable share cw_check_chk; the four names after them
		 * share cw_center_btn_line.
		 */
		public static int CHECKBOX_BUTTON = R.drawable.cw_check_chk;
		public static int rememberCheckDrawable = R.drawable.cw_check_chk;
		public static int LINE_IMAGE = R.drawable.cw_center_btn_line;
		public static int lineIcon = R.drawable.cw_center_btn_line;
		public static int lineImage = R.drawable.cw_center_btn_line;
		public static int btn_divider = R.drawable.cw_center_btn_line;
		/**
		 * serviceIcon, areaIcon and serverIcon use three different drawables; serviceEtBg uses
		 * cw_service_bg.
		 */
		public static int serviceIcon = R.drawable.cw_service_tip;
		public static int serviceEtBg = R.drawable.cw_service_bg;
		public static int areaIcon = R.drawable.cw_service_channel;
		public static int serverIcon = R.drawable.cw_server_btn;
		public static int listBackground = R.drawable.cw_channel_list_bg;
		/**
		 * Title-bar and tab drawables; each tab has a _nor and _sel pair, while exit_pressed and
		 * exit_pressed_bg use cw_tab_exit_sel and cw_tab_exit_sel_bg.
		 */
		public static int titleBarBg = R.drawable.cw_title_bg;
		public static int titleBarInnerBg = R.drawable.cw_tab_repeat_bg;
		public static int titleBtnBg = R.drawable.cw_back_btn;
		public static int tab_icon = R.drawable.cw_tab_btn;
		public static int tab_selected_bg = R.drawable.cw_tab_item_sel;
		public static int logo = R.drawable.cw_tab_logo;
		public static int logo_bg = R.drawable.cw_tab_logo_bg;
		public static int game_logo = R.drawable.cw_tab_into_game;
		public static int recommend_selected = R.drawable.cw_tab_rcd_game_sel;
		public static int recommend_normal = R.drawable.cw_tab_rcd_game_nor;
		public static int download_normal = R.drawable.cw_tab_down_nor;
		public static int download_selected = R.drawable.cw_tab_down_sel;
		public static int login_normal = R.drawable.cw_tab_login_nor;
		public static int login_selected = R.drawable.cw_tab_login_sel;
		public static int account_normal = R.drawable.cw_tab_account_nor;
		public static int account_selected = R.drawable.cw_tab_account_sel;
		public static int exit_normal = R.drawable.cw_tab_exit_nor;
		public static int exit_pressed = R.drawable.cw_tab_exit_sel;
		public static int exit_pressed_bg = R.drawable.cw_tab_exit_sel_bg;
	}

	/**
	 * A separate holder with a single background id, cw_grey_bg.
	 */
	public static class BackgroundRes {
		public static int recommend_bg = R.drawable.cw_grey_bg;
	}
}
