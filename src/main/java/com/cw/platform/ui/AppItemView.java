/*
 * Builds one row of an app list in code: a left block with a 56dp icon and a text column, and a
 * 70dp download image pinned to the right edge. The text column holds the name with the version
 * beside it, then a two-line description. The left block keeps a right margin so its text never
 * runs under that image. The children are created once, in the Context constructor, and the
 * getters hand them out so callers can fill in each item's icon, texts and click handling.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class AppItemView extends RelativeLayout {
	/**
	 * Fixed id set on the icon so the text column can be anchored to it with RIGHT_OF; it only has
	 * to be unique among the children of leftLayout.
	 */
	private static final int APP_ICON_ID = 16;
	private static final int CONTENT_ID = 17;
	private RelativeLayout leftLayout; //内容布局
	private ImageView appIconIv;	//图标
	private TextView nameTv;	//游戏名
	private TextView versionTv;	//版本号
	private TextView detailTv;	//详细描述
	private ImageView downIv;	//下载按钮
	
	public AppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor calls initView; instances made through the other two constructors have
	 * no children, and every getter returns null.
	 */
	public AppItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		//左侧内容布局
		leftLayout = new RelativeLayout(context);
		LayoutParams leftLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 75dp margin keeps the text column clear of the download image. That image takes the
		// rightmost 71dp (70dp wide plus a 1dp right margin), which leaves a 4dp gap.
		leftLayoutParams.rightMargin = DensityUtil.dip2px(context, 75);
		leftLayout.setLayoutParams(leftLayoutParams);
		
		//图标
		appIconIv = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(
				DensityUtil.dip2px(context, 56), DensityUtil.dip2px(context, 56));
		// With 15dp on each side, the text column starts 86dp from the left edge (15 + 56 + 15),
		// because RIGHT_OF also counts the icon's right margin. The 10dp top and bottom margins
		// make the left block 76dp tall when the parent allows it.
		iconParams.leftMargin = DensityUtil.dip2px(context, 15);
		iconParams.rightMargin = DensityUtil.dip2px(context, 15);
		iconParams.topMargin = DensityUtil.dip2px(context, 10);
		iconParams.bottomMargin = DensityUtil.dip2px(context, 10);
		iconParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		appIconIv.setLayoutParams(iconParams);
		appIconIv.setImageResource(ResourceIds.DrawableIds.defaultAppIcon);
		appIconIv.setId(APP_ICON_ID);
		leftLayout.addView(appIconIv);
		
		//内容
		LinearLayout contentLayout = new LinearLayout(context);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		// Resolves against the id set on the icon above, so that setId must stay in place for the
		// column to sit beside the icon rather than over it.
		contentParams.addRule(RIGHT_OF, APP_ICON_ID);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(CONTENT_ID);
		
		//游戏名字
		LinearLayout nameLayout = new LinearLayout(context);
		LinearLayout.LayoutParams nameLParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameLayout.setLayoutParams(nameLParams);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		nameTv = new TextView(context);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		nameTv.setLayoutParams(nameParams);
		// The name is capped at 250dp and shrinks when the row is narrower, and the version label
		// follows it 15dp to the right in the same row.
		nameTv.setMaxWidth(DensityUtil.dip2px(context, 250));
		nameTv.setSingleLine(true);
		nameTv.setTextColor(0xff000000);
		nameTv.setTextSize(16);
		nameLayout.addView(nameTv);
		
		//版本号
		versionTv = new TextView(context);
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionParams.leftMargin = DensityUtil.dip2px(context, 15);
		versionTv.setLayoutParams(versionParams);
		versionTv.setSingleLine(true);
		versionTv.setTextColor(0xff676767);
		nameLayout.addView(versionTv);
		contentLayout.addView(nameLayout);
		
		//详细描述
		detailTv = new TextView(context);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailTv.setLayoutParams(detailParams);
		detailTv.setMaxLines(2);
		detailTv.setTextColor(0xff676767);
		// Longer descriptions are cut after the second line and end with an ellipsis, which keeps
		// rows with uneven text at a bounded height.
		detailTv.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(detailTv);
		
		leftLayout.addView(contentLayout);
		addView(leftLayout);
		
		downIv = new ImageView(context);
		LayoutParams downParams = new LayoutParams(
				DensityUtil.dip2px(context, 70), DensityUtil.dip2px(context, 70));
		downParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		downParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		downParams.rightMargin = DensityUtil.dip2px(context, 1);
		downParams.bottomMargin = DensityUtil.dip2px(context, 10);
		downIv.setLayoutParams(downParams);
		downIv.setImageResource(ResourceIds.DrawableIds.downloadIcon);
		// Added after leftLayout, so if the two ever overlap, the download image is drawn on top
		// and receives touches first.
		addView(downIv);
	}

	public ImageView getAppIconIv() {
		return appIconIv;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public TextView getVersionTv() {
		return versionTv;
	}

	public ImageView getDownIv() {
		return downIv;
	}

	public TextView getDetailTv() {
		return detailTv;
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}
	
}
