/*
 * Builds an account-management screen in code as a vertical stack. At the top is a title bar with
 * both side buttons hidden. Below it come an account row with avatar, name, login-type icon and
 * upload-avatar icon, a change-password row, and a bind-phone row with a status label. A centered
 * logout button fills the rest. Row height, side margins and the name's maximum width come from a
 * table keyed on the screen's pixel width and then pass through DensityUtil.dip2px. Changeable
 * children are kept in fields and handed out by getters; the view itself sets no listeners and no
 * account data.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds;

public class AccountManageView extends LinearLayout {

	/**
	 * View ids set on children so RelativeLayout rules such as RIGHT_OF can point at a sibling;
	 * ids within one row must differ or a rule may bind to the wrong view.
	 */
	private static final int ID_AVATAR = 0x200;
	private static final int ID_NAME = 0x201;
	private static final int ID_PWD_ICON = 0x202;
	private static final int ID_PWD_TEXT = 0x203;
	private static final int ID_BIND_ICON = 0x204;
	private static final int ID_BIND_TEXT = 0x205;
	private static final int ID_UP_AVATAR = 0x206;
	
	private RelativeLayout changePwdLayout;
	private RelativeLayout bindPhoneLayout;
	private ImageView upAvatarIv;
	private TextView bindStateTv;
	private Button exitBtn;
	private ImageView avatarIv;
	private TextView nameTv;
	private ImageView loginTypeIv;

	public AccountManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AccountManageView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Picks three sizes in dp from the pixel width: celHeight is each row's height,
		// leftAndRight is the rows' side margins, and nameLength is the name label's maximum
		// width. Widths 800 and 854 must match exactly, so 720 or 900 keep the defaults 50, 30 and
		// 160. Widths under 480 change only nameLength, to 130.
		int screenWidth = DeviceInfo.getScreenWidth(context);
		int celHeight = 50;
		int leftAndRight = 30;
		int nameLength = 160;
		if(screenWidth == 800 || screenWidth == 854){
			celHeight = 50;
			leftAndRight = 35;
			nameLength = 180;
		}else if(screenWidth == 960){
			celHeight = 60;
			leftAndRight =  40;
			nameLength = 260;
		}else if(screenWidth == 1280 && 800 == DeviceInfo.getScreenHeight(context)){
			celHeight = 70;
			leftAndRight = 45;
			nameLength = 240;
		}else if(screenWidth >= 1280){
			celHeight = 70;
			leftAndRight = 45;
			nameLength = 270;
		}else if(screenWidth == 480){
			celHeight = 45;
			leftAndRight = 25;
			nameLength = 145;
		}else if(screenWidth < 480){
			nameLength = 130;
		}
		this.setBackgroundColor(0xffdfdfdf);
		this.setOrientation(VERTICAL);
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		// Both side buttons are hidden, so this screen's title bar shows only the title text.
		barView.getLeftBtn().setVisibility(INVISIBLE);
		barView.getTitleTv().setText("账号管理");
		barView.getRightBtn().setVisibility(INVISIBLE);
		addView(barView);

		RelativeLayout accountLayout = new RelativeLayout(context);
		// Account row: for example, at width 960 it is 60 dp tall with 40 dp side margins and sits
		// 20 dp below the title bar.
		LayoutParams accountLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, celHeight));
		accountLayoutParams.topMargin = DensityUtil.dip2px(context, 20);
		accountLayoutParams.leftMargin = DensityUtil.dip2px(context, leftAndRight);
		accountLayoutParams.rightMargin = DensityUtil.dip2px(context, leftAndRight);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setBackgroundResource(ResourceIds.DrawableIds.accountItemBg);

		avatarIv = new ImageView(context);
		// The avatar square is 5 dp smaller than the row, for example 55 dp in a 60 dp row, and
		// FIT_XY below stretches the picture to fill it regardless of its aspect ratio.
		RelativeLayout.LayoutParams avatarIvParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, celHeight - 5),
				DensityUtil.dip2px(context, celHeight - 5));
		avatarIvParams.topMargin = DensityUtil.dip2px(context, 5);
		avatarIvParams.bottomMargin = DensityUtil.dip2px(context, 5);
		avatarIvParams.leftMargin = DensityUtil.dip2px(context, 4);
		avatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarIv.setLayoutParams(avatarIvParams);
		avatarIv.setScaleType(ImageView.ScaleType.FIT_XY);
		avatarIv.setId(ID_AVATAR);
		accountLayout.addView(avatarIv);

		nameTv = new TextView(context);
		RelativeLayout.LayoutParams nameTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored to the avatar through ID_AVATAR, so the avatar must keep that id for the name
		// to sit to its right.
		nameTvParams.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
		nameTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameTvParams.leftMargin = DensityUtil.dip2px(context, 20);
		nameTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		nameTv.setLayoutParams(nameTvParams);
		// Single line, capped at nameLength dp and ellipsized at the end, so a long name is cut
		// with an ellipsis instead of pushing the login-type icon off the row.
		nameTv.setSingleLine(true);
		nameTv.setMaxWidth(DensityUtil.dip2px(context, nameLength));
		nameTv.setTextColor(0xff676767);
		nameTv.setId(ID_NAME);
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		accountLayout.addView(nameTv);

		loginTypeIv = new ImageView(context);
		RelativeLayout.LayoutParams loginTypeIvParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context,
				25));
		loginTypeIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		loginTypeIvParams.addRule(RelativeLayout.RIGHT_OF, ID_NAME);
		loginTypeIv.setLayoutParams(loginTypeIvParams);
		loginTypeIv.setImageResource(ResourceIds.DrawableIds.loginTypeIcon);
		// Starts hidden but is still laid out beside the name; it shows only if outside code makes
		// it visible through getLoginTypeIv.
		loginTypeIv.setVisibility(INVISIBLE);
		accountLayout.addView(loginTypeIv);

		upAvatarIv = new ImageView(context);
		RelativeLayout.LayoutParams upAvatarIvParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, celHeight),
				DensityUtil.dip2px(context, celHeight));
		// Pinned to the row's right edge as a celHeight dp square; CENTER draws the icon at its
		// own size without scaling.
		upAvatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		upAvatarIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		upAvatarIv.setLayoutParams(upAvatarIvParams);
		upAvatarIv.setScaleType(ImageView.ScaleType.CENTER);
		upAvatarIv.setImageResource(ResourceIds.DrawableIds.uploadAvatarIcon);
		upAvatarIv.setId(ID_UP_AVATAR);
		accountLayout.addView(upAvatarIv);
		this.addView(accountLayout);

		changePwdLayout = new RelativeLayout(context);
		LayoutParams changePwdLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, celHeight));
		// The 20 dp top margin separates the change-password row from the account row. The
		// bind-phone row below gets no top margin, so the two sit flush as one group.
		changePwdLayoutParams.topMargin = DensityUtil.dip2px(context, 20);
		changePwdLayoutParams.leftMargin = DensityUtil.dip2px(context, leftAndRight);
		changePwdLayoutParams.rightMargin = DensityUtil.dip2px(context, leftAndRight);
		changePwdLayout.setLayoutParams(changePwdLayoutParams);
		changePwdLayout.setBackgroundResource(ResourceIds.DrawableIds.changePwdItemBg);
		ImageView pwdTipIv = new ImageView(context);
		RelativeLayout.LayoutParams pwdTipIvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdTipIvParams.leftMargin = DensityUtil.dip2px(context, 10);
		pwdTipIvParams.rightMargin = DensityUtil.dip2px(context, 20);
		pwdTipIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdTipIv.setLayoutParams(pwdTipIvParams);
		pwdTipIv.setImageResource(ResourceIds.DrawableIds.changePwdIcon);
		pwdTipIv.setId(ID_PWD_ICON);
		changePwdLayout.addView(pwdTipIv);

		TextView pwdTipTv = new TextView(context);
		RelativeLayout.LayoutParams pwdTipTVParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed right of the password icon via ID_PWD_ICON; the icon's 20 dp right margin is the
		// gap between them.
		pwdTipTVParams.addRule(RelativeLayout.RIGHT_OF, ID_PWD_ICON);
		pwdTipTVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdTipTv.setLayoutParams(pwdTipTVParams);
		pwdTipTv.setId(ID_PWD_TEXT);
		pwdTipTv.setTextColor(0xff676767);
		pwdTipTv.setText("修改密码");
		changePwdLayout.addView(pwdTipTv);
		this.addView(changePwdLayout);

		bindPhoneLayout = new RelativeLayout(context);
		LayoutParams bindPhoneLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, celHeight));
		bindPhoneLayoutParams.leftMargin = DensityUtil.dip2px(context, leftAndRight);
		bindPhoneLayoutParams.rightMargin = DensityUtil.dip2px(context, leftAndRight);
		bindPhoneLayout.setLayoutParams(bindPhoneLayoutParams);
		bindPhoneLayout.setBackgroundResource(ResourceIds.DrawableIds.bindPhoneItemBg);

		ImageView bindPhoneIv = new ImageView(context);
		RelativeLayout.LayoutParams bindPhoneIvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPhoneIvParams.leftMargin = DensityUtil.dip2px(context, 10);
		bindPhoneIvParams.rightMargin = DensityUtil.dip2px(context, 20);
		bindPhoneIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bindPhoneIv.setLayoutParams(bindPhoneIvParams);
		bindPhoneIv.setImageResource(ResourceIds.DrawableIds.bindPhoneIcon);
		bindPhoneIv.setId(ID_BIND_ICON);
		bindPhoneLayout.addView(bindPhoneIv);

		TextView bindPhoneTv = new TextView(context);
		RelativeLayout.LayoutParams bindPhoneTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Same layout as the password row, anchored on ID_BIND_ICON.
		bindPhoneTvParams.addRule(RelativeLayout.RIGHT_OF, ID_BIND_ICON);
		bindPhoneTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bindPhoneTv.setLayoutParams(bindPhoneTvParams);
		bindPhoneTv.setId(ID_BIND_TEXT);
		bindPhoneTv.setTextColor(0xff676767);
		bindPhoneTv.setText("绑定手机");
		bindPhoneLayout.addView(bindPhoneTv);

		bindStateTv = new TextView(context);
		RelativeLayout.LayoutParams bindStateTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindStateTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bindStateTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Right-aligned with a 10 dp inset, opposite the bind-phone label.
		bindStateTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		bindStateTv.setLayoutParams(bindStateTvParams);
		bindStateTv.setTextColor(0xff676767);
		bindStateTv.setText("未绑定");
		// This later call replaces the color set above, so the default not-bound text is drawn in
		// the lighter gray.
		bindStateTv.setTextColor(0xffcecece);
		bindPhoneLayout.addView(bindStateTv);
		this.addView(bindPhoneLayout);

		RelativeLayout exitLayout = new RelativeLayout(context);
		// As the last child with MATCH_PARENT height in a vertical LinearLayout, this layout takes
		// the remaining height, and CENTER_IN_PARENT centers the 160 by 45 dp button in that
		// space.
		LayoutParams exitLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitLayout.setLayoutParams(exitLayoutParams);
		exitBtn = new Button(context);
		RelativeLayout.LayoutParams exitBtnParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 160), DensityUtil.dip2px(context, 45));
		exitBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		exitBtn.setLayoutParams(exitBtnParams);
		exitBtn.setBackgroundResource(ResourceIds.DrawableIds.exitBtnBg);
		exitBtn.setTextColor(0xffffffff);
		// Draws a 1 px radius dark-red shadow, offset 1 px down, under the white label.
		exitBtn.setShadowLayer(1, 0, 1, 0xff891f02);
		exitBtn.setTextSize(18);
		exitBtn.setText("退出登录");
		exitLayout.addView(exitBtn);
		this.addView(exitLayout);

	}

	public RelativeLayout getChangePwdLayout() {
		return changePwdLayout;
	}

	public RelativeLayout getBindPhoneLayout() {
		return bindPhoneLayout;
	}

	public ImageView getUpAvatarIv() {
		return upAvatarIv;
	}

	/**
	 * Returns the status label, which the view itself only ever sets to the not-bound text;
	 * updating it after binding is left to the caller.
	 */
	public TextView getBindState() {
		return bindStateTv;
	}

	public Button getExitBtn() {
		return exitBtn;
	}

	public ImageView getAvatarIv() {
		return avatarIv;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public ImageView getLoginTypeIv() {
		return loginTypeIv;
	}

}
