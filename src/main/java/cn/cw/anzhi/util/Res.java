package cn.cw.anzhi.util;

import cn.cw.anzhi.R;

/**
 * 平台界面用到的资源id, 取自 cn.cw.anzhi.R
 */
public class Res {

	public static class LayoutRes {
		public static final int activity_platform = R.layout.cw_activity_platform;
	}

	public static class IdRes {
		public static final int tabhost = R.id.tab_th;
		public static final int tab_container = R.id.cw_plat_tab_layout;
	}

	public static class StringRes {
		public static final int accountNameFormat = R.string.cw_account_set_account;
		public static final int nicknameFormat = R.string.cw_person_nickname;
		public static final int authFailed = R.string.cw_login_iaround_err;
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
		public static final int tick_time_format = R.string.cw_left_time_tip;
		public static final int downloadProgress = R.string.cw_updateing;
		public static final int groupFirstTitle = R.string.cw_downloading;
		public static final int groupSecondTitle = R.string.cw_download_finish;
		public static final int tab_label = R.string.cw_app_name;
	}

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
		public static final int exit_pressed = R.drawable.cw_tab_exit_sel;
		public static final int exit_pressed_bg = R.drawable.cw_tab_exit_sel_bg;
		public static final int logo = R.drawable.cw_tab_logo;
		public static final int logo_bg = R.drawable.cw_tab_logo_bg;
		public static final int logo_logged_in = R.drawable.cw_tab_into_game;
		public static final int tab_selected_bg = R.drawable.cw_tab_item_sel;
		public static final int tab_icon = R.drawable.cw_tab_btn;
		public static final int dialog_icon = R.drawable.cw_info;
		public static final int aboutLogo = R.drawable.cw_logo;
		public static final int defaultAvatar = R.drawable.cw_person_avatar_defalut;
		public static final int defaultIcon = R.drawable.cw_default_app;
		public static final int default_icon = R.drawable.cw_default_app;
		public static final int iaroundIcon = R.drawable.cw_third_iaround_nor;
		public static final int weiboIcon = R.drawable.cw_third_weibo_nor;
		public static final int qqIcon = R.drawable.cw_third_qq_nor;
		public static final int listDivider = R.drawable.cw_spliteline;
		public static final int selectedBackground = R.drawable.cw_pay_sel_type;
		public static final int changePwdDisabledBg = R.drawable.cw_account_top_un;
		public static final int bindPhoneDisabledBg = R.drawable.cw_account_down_un;
		public static final int btn_code_normal = R.drawable.cw_green_btn;
		public static final int btn_get_code_normal = R.drawable.cw_green_btn;
		public static final int btn_code_disabled = R.drawable.cw_grey_btn_statu;
		public static final int btn_get_code_disabled = R.drawable.cw_grey_btn_statu;
		public static final int updateBtnBg = R.drawable.cw_green_btn;
		public static final int exitBtnBg = R.drawable.cw_red_btn;
		public static final int delayBtnBg = R.drawable.cw_grey_btn;
		public static final int cancelBtnBg = R.drawable.cw_grey_btn;
		public static final int expandedIcon = R.drawable.cw_triangle_up;
		public static final int collapsedIcon = R.drawable.cw_triangle_down;
		public static final int titleTipFirst = R.drawable.cw_download_ing;
		public static final int titleTipSecond = R.drawable.cw_download_finished;
		public static final int waitIcon = R.drawable.cw_down_wait_btn;
		public static final int finishIcon = R.drawable.cw_apk_install_btn;
		/** 图标表示点击后的动作: 下载中显示暂停, 暂停时显示继续 */
		public static final int stopIcon = R.drawable.cw_down_start_btn;
		public static final int startIcon = R.drawable.cw_down_stop_btn;
	}

	public static class BackgroundRes {
		public static final int recommendBg = R.drawable.cw_grey_bg;
	}
}
