/*
 * Builds, entirely in code, a vertical account-management screen: a title bar with both side
 * buttons hidden, an account row with avatar, single-line name, login-type icon and upload-avatar
 * icon, then change-password and bind-phone rows, and an exit button centered in the remaining
 * space. Row height, side margins and the name's maximum width are chosen once from the screen
 * size, then reused so every row lines up. The views a caller may need later are kept in fields
 * and exposed through getters. The layout itself holds no account data: avatar image and name
 * start empty, and the bind label starts with a placeholder.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ScreenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;

public class AccountManageView extends LinearLayout {
	/**
	 * RIGHT_OF rules find siblings by these ids, so an id must be set on its view before a rule
	 * refers to it, and it must differ from the other children's ids in the same row.
	 */
	private static final int ID_AVATAR = 0x00000200;
	private static final int ID_NAME = 0x00000201;
	private static final int ID_PWD_TIP_ICON = 0x00000202;
	private static final int ID_PWD_TIP_TEXT = 0x00000203;
	private static final int ID_BIND_PHONE_ICON = 0x00000204;
	private static final int ID_BIND_PHONE_TEXT = 0x00000205;
	private static final int ID_UP_AVATAR = 0x00000206;

	private TextView nameTv;
	private RelativeLayout changePwdLayout, bindPhoneLayout;
	private ImageView upAvatarIv, loginTypeIv;
	private TextView bindState;
	private Button exitBtn;
	private ImageView avatarIv;

	public AccountManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public AccountManageView(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressWarnings("deprecation")
	private void initViews(Context context) {
		// These three dp values drive the whole layout: dpDifference is every row's left and right
		// margin, celHeight the row height and the basis of the avatar and upload icon sizes,
		// nameLength the name's maximum width. A width that matches no branch below keeps 30, 50
		// and 160.
		int screenWidth = ScreenUtil.screenWidth(context);
		int dpDifference = 30;
		int celHeight = 50;
		int nameLength = 160;
		// Branch order matters: a 1280-wide, 800-high screen hits the exact check before the
		// >=1280 branch and gets nameLength 240, while any other width of 1280 or more, such as
		// 1920, gets 45, 70 and 270. For example, width 960 gives 40dp margins, 60dp rows and a
		// 260dp name limit, while 720 matches nothing and keeps the defaults.
		if (screenWidth == 800 || screenWidth == 854) {
			dpDifference = 35;
			celHeight = 50;
			nameLength = 180;
		} else if (screenWidth == 960) {
			dpDifference = 40;
			celHeight = 60;
			nameLength = 260;
		} else if (screenWidth == 1280
				&& 800 == ScreenUtil.screenHeight(context)) {
			dpDifference = 45;
			celHeight = 70;
			nameLength = 240;
		} else if (screenWidth >= 1280) {
			dpDifference = 45;
			celHeight = 70;
			nameLength = 270;
		} else if (screenWidth == 480) {
			dpDifference = 25;
			celHeight = 45;
			nameLength = 145;
		} else if (screenWidth < 480) {
			dpDifference = 30;
			celHeight = 50;
			nameLength = 130;
		}

		this.setBackgroundColor(0xffdfdfdf);
		this.setOrientation(LinearLayout.VERTICAL);
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DimenUtil.dpToPx(context, 45));
		barView.setLayoutParams(titleParams);
		// Both side buttons are INVISIBLE, leaving only the title while the bar keeps its spacing.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("账号管理");
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		addView(barView);

		// 账号布局
		RelativeLayout accountLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DimenUtil.dpToPx(context, celHeight));
		// A 20dp gap below the title bar; the side margins inset the row by dpDifference on each
		// side.
		accountLayoutParams.topMargin = DimenUtil.dpToPx(context, 20);
		accountLayoutParams.leftMargin = DimenUtil.dpToPx(context, dpDifference);
		accountLayoutParams.rightMargin = DimenUtil.dpToPx(context,
				dpDifference);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setBackgroundResource(DrawableRes.accountItemBg);

		avatarIv = new ImageView(context);
		// A square avatar of celHeight - 5 dp with 5dp top and bottom margins, for example 55dp in
		// a 60dp row.
		RelativeLayout.LayoutParams avatarIvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, celHeight - 5), DimenUtil.dpToPx(
						context, celHeight - 5));
		avatarIvParams.topMargin = DimenUtil.dpToPx(context, 5);
		avatarIvParams.bottomMargin = DimenUtil.dpToPx(context, 5);
		avatarIvParams.leftMargin = DimenUtil.dpToPx(context, 4);
		avatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarIv.setLayoutParams(avatarIvParams);
		// FIT_XY stretches whatever image a caller sets to the square, ignoring its aspect ratio.
		avatarIv.setScaleType(ScaleType.FIT_XY);
		avatarIv.setId(ID_AVATAR);
		accountLayout.addView(avatarIv);

		nameTv = new TextView(context);
		RelativeLayout.LayoutParams nameTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The name is anchored right of the avatar via ID_AVATAR, which was set above, and is
		// centered vertically in the row.
		nameTvParams.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
		nameTvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		nameTvParams.leftMargin = DimenUtil.dpToPx(context, 20);
		nameTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		nameTv.setLayoutParams(nameTvParams);
		// Single line, capped at nameLength dp and ellipsized at the end, so a long name is
		// truncated and the login-type icon placed right of it stays within that limit.
		nameTv.setSingleLine(true);
		nameTv.setMaxWidth(DimenUtil.dpToPx(context, nameLength));
		nameTv.setTextColor(0xff676767);
		nameTv.setId(ID_NAME);
		nameTv.setEllipsize(TruncateAt.END);
		accountLayout.addView(nameTv);

		loginTypeIv = new ImageView(context);
		RelativeLayout.LayoutParams loginTypeIvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, 25), DimenUtil.dpToPx(context, 25));
		loginTypeIvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		loginTypeIvParams.addRule(RelativeLayout.RIGHT_OF, ID_NAME);
		loginTypeIv.setLayoutParams(loginTypeIvParams);
		loginTypeIv.setImageResource(DrawableRes.loginTypeIcon);
		// INVISIBLE, so it is laid out but not drawn until a caller shows it through
		// getLoginTypeIv.
		loginTypeIv.setVisibility(View.INVISIBLE);
		accountLayout.addView(loginTypeIv);

		upAvatarIv = new ImageView(context);
		RelativeLayout.LayoutParams upAvatarIvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, celHeight), DimenUtil.dpToPx(context,
						celHeight));
		// A celHeight square pinned to the row's right edge; CENTER scaling draws the icon
		// unscaled in its middle.
		upAvatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		upAvatarIvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		upAvatarIv.setLayoutParams(upAvatarIvParams);
		upAvatarIv.setScaleType(ScaleType.CENTER);
		upAvatarIv.setImageResource(DrawableRes.uploadAvatarIcon);
		upAvatarIv.setId(ID_UP_AVATAR);
		accountLayout.addView(upAvatarIv);

		addView(accountLayout);

		// 修改密码
		changePwdLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams changePwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, celHeight));
		changePwdLayoutParams.topMargin = DimenUtil.dpToPx(context, 20);
		changePwdLayoutParams.leftMargin = DimenUtil.dpToPx(context,
				dpDifference);
		changePwdLayoutParams.rightMargin = DimenUtil.dpToPx(context,
				dpDifference);
		changePwdLayout.setLayoutParams(changePwdLayoutParams);
		changePwdLayout.setBackgroundResource(DrawableRes.changePwdItemBg);
		ImageView pwdTipIv = new ImageView(context);
		RelativeLayout.LayoutParams pwdTipIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdTipIvParams.leftMargin = DimenUtil.dpToPx(context, 10);
		pwdTipIvParams.rightMargin = DimenUtil.dpToPx(context, 20);
		pwdTipIvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		pwdTipIv.setLayoutParams(pwdTipIvParams);
		pwdTipIv.setImageResource(DrawableRes.pwdTipIcon);
		pwdTipIv.setId(ID_PWD_TIP_ICON);
		changePwdLayout.addView(pwdTipIv);

		TextView pwdTipTv = new TextView(context);
		RelativeLayout.LayoutParams pwdTipTVParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label follows the icon through ID_PWD_TIP_ICON; the icon's 20dp right margin is the
		// gap between them.
		pwdTipTVParams.addRule(RelativeLayout.RIGHT_OF, ID_PWD_TIP_ICON);
		pwdTipTVParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		pwdTipTv.setLayoutParams(pwdTipTVParams);
		pwdTipTv.setId(ID_PWD_TIP_TEXT);
		pwdTipTv.setTextColor(0xff676767);
		pwdTipTv.setText("修改密码");
		changePwdLayout.addView(pwdTipTv);

		addView(changePwdLayout);

		// 绑定手机
		bindPhoneLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams bindPhoneLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DimenUtil.dpToPx(context, celHeight));
		// No top margin, so the bind-phone row sits directly beneath the change-password row.
		bindPhoneLayoutParams.leftMargin = DimenUtil.dpToPx(context,
				dpDifference);
		bindPhoneLayoutParams.rightMargin = DimenUtil.dpToPx(context,
				dpDifference);
		bindPhoneLayout.setLayoutParams(bindPhoneLayoutParams);
		bindPhoneLayout.setBackgroundResource(DrawableRes.bindPhoneItemBg);
		ImageView bindPhoneIv = new ImageView(context);
		RelativeLayout.LayoutParams bindPhoneIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPhoneIvParams.leftMargin = DimenUtil.dpToPx(context, 10);
		bindPhoneIvParams.rightMargin = DimenUtil.dpToPx(context, 20);
		bindPhoneIvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		bindPhoneIv.setLayoutParams(bindPhoneIvParams);
		bindPhoneIv.setImageResource(DrawableRes.bindPhoneIcon);
		bindPhoneIv.setId(ID_BIND_PHONE_ICON);
		bindPhoneLayout.addView(bindPhoneIv);

		TextView bindPhoneTv = new TextView(context);
		RelativeLayout.LayoutParams bindPhoneTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPhoneTvParams.addRule(RelativeLayout.RIGHT_OF, ID_BIND_PHONE_ICON);
		bindPhoneTvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		bindPhoneTv.setLayoutParams(bindPhoneTvParams);
		bindPhoneTv.setId(ID_BIND_PHONE_TEXT);
		bindPhoneTv.setTextColor(0xff676767);
		bindPhoneTv.setText("绑定手机");
		bindPhoneLayout.addView(bindPhoneTv);

		bindState = new TextView(context);
		RelativeLayout.LayoutParams bindStateTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the row's right edge with 10dp padding, opposite the icon and label on the
		// left.
		bindStateTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		bindStateTvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		bindStateTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		bindState.setLayoutParams(bindStateTvParams);
		bindState.setTextColor(0xff676767);
		bindState.setText("未绑定");
		// The color set last is the one shown; the label reads 未绑定 until a caller changes it
		// through getBindState.
		bindState.setTextColor(0xffcecece);
		bindPhoneLayout.addView(bindState);

		addView(bindPhoneLayout);
		// 退出按钮

		RelativeLayout exitLayout = new RelativeLayout(context);
		// A MATCH_PARENT height as the last child of this vertical layout takes all height left
		// below the rows, and CENTER_IN_PARENT then centers the 160 by 45 dp button inside it.
		LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitLayout.setLayoutParams(exitLayoutParams);
		exitBtn = new Button(context);
		RelativeLayout.LayoutParams exitBtnParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, 160), DimenUtil.dpToPx(context, 45));
		exitBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		exitBtn.setLayoutParams(exitBtnParams);
		exitBtn.setBackgroundResource(DrawableRes.exitBtnBg);
		exitBtn.setTextColor(0xffffffff);
		// A shadow of radius 1 shifted 1px down under the white 18sp label.
		exitBtn.setShadowLayer(1, 0, 1, 0xff891f02);
		exitBtn.setTextSize(18);
		exitBtn.setText("退出登录");
		exitLayout.addView(exitBtn);
		addView(exitLayout);

	}

	/**
	 * Returns the whole row layout rather than its icon or label, so anything set on it covers the
	 * full row area.
	 */
	public RelativeLayout getChangePwdLayout() {
		return changePwdLayout;
	}

	/**
	 * Also the full row; its bind state text is reached separately through getBindState.
	 */
	public RelativeLayout getBindPhoneLayout() {
		return bindPhoneLayout;
	}

	/**
	 * The upload icon occupies a full celHeight square, so its touch area matches the row height.
	 */
	public ImageView getUpAvatarIv() {
		return upAvatarIv;
	}

	public TextView getBindState() {
		return bindState;
	}

	public Button getExitBtn() {
		return exitBtn;
	}

	/**
	 * No image is set on the avatar here; whatever a caller sets is stretched to the square by
	 * FIT_XY.
	 */
	public ImageView getAvatarIv() {
		return avatarIv;
	}

	/**
	 * The name starts empty; text set on it is cut to one line within nameLength dp.
	 */
	public TextView getNameTv() {
		return nameTv;
	}

	/**
	 * Starts INVISIBLE; callers decide when it is shown.
	 */
	public ImageView getLoginTypeIv() {
		return loginTypeIv;
	}

}
