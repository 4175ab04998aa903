/*
 * Builds, in code, one list row showing an app: a 56dp icon, a name with a version beside it, up
 * to two lines of detail text, and a 70dp image pinned to the right edge. The icon and text column
 * sit in an inner RelativeLayout that spans the row, while the right image is a direct child of
 * the row itself. Only the single-argument constructor builds the children; the other two
 * constructors leave every view field null, so the getters return null for rows made that way.
 * Callers fill and restyle the row through the getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;

public class AppItemView extends RelativeLayout {
	/**
	 * APP_ICON_ID is set on the icon so that the RIGHT_OF rule on the text column can find it
	 * inside leftLayout.
	 */
	private final static int APP_ICON_ID = 16;
	private final static int CONTENT_ID = 17;
	
	private ImageView appIconIv, downIv;
	private TextView nameTv, versionTv, detailTv;
	private RelativeLayout leftLayout;
	
	public AppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppItemView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		leftLayout = new RelativeLayout(context);
		LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 75dp right margin keeps the text clear of downIv, which takes 70dp plus a 1dp right
		// margin, leaving a 4dp gap between them.
		bottomLayoutParams.rightMargin = DimenUtil.dp2px(context, 75);
		leftLayout.setLayoutParams(bottomLayoutParams);
		
		appIconIv = new ImageView(context);
		LayoutParams imageParams = new LayoutParams(DimenUtil.dp2px(context, 56), DimenUtil.dp2px(context, 56));
		imageParams.leftMargin = DimenUtil.dp2px(context, 15);
		imageParams.rightMargin = DimenUtil.dp2px(context, 15);
		// The 10dp top and bottom margins around the 56dp icon give the row a minimum height of
		// 76dp.
		imageParams.topMargin = DimenUtil.dp2px(context, 10);
		imageParams.bottomMargin = DimenUtil.dp2px(context, 10);
		imageParams.addRule(CENTER_VERTICAL);
		appIconIv.setLayoutParams(imageParams);
		appIconIv.setImageResource(DrawableRes.default_app_icon);
		appIconIv.setId(APP_ICON_ID);
		leftLayout.addView(appIconIv);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(CENTER_VERTICAL);
		// Anchors the text column to the icon's right side; this works only because the icon is in
		// the same RelativeLayout and was given APP_ICON_ID above.
		leftLayoutParams.addRule(RIGHT_OF, APP_ICON_ID);
		contentLayout.setLayoutParams(leftLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(CONTENT_ID);
		
		LinearLayout nameLayout = new LinearLayout(context);
		LinearLayout.LayoutParams nameLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameLayout.setLayoutParams(nameLParams);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		nameTv = new TextView(context);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		nameTv.setLayoutParams(nameParams);
		// The name stays on one line, is capped at 250dp and shrinks when the row is narrower.
		// versionTv follows it after a 15dp margin.
		nameTv.setMaxWidth(DimenUtil.dp2px(context, 250));
		nameTv.setSingleLine(true);
		nameTv.setTextColor(0xff000000);
		nameTv.setTextSize(16);
		nameLayout.addView(nameTv);
		
		versionTv = new TextView(context);
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionParams.leftMargin = DimenUtil.dp2px(context, 15);
		versionTv.setLayoutParams(versionParams);
		versionTv.setSingleLine(true);
		versionTv.setTextColor(0xff676767);
		nameLayout.addView(versionTv);
		
		contentLayout.addView(nameLayout);
		
		detailTv = new TextView(context);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailTv.setLayoutParams(detailParams);
		// Detail text wraps to at most two lines and ends in an ellipsis past that, so long
		// descriptions do not make the row taller.
		detailTv.setMaxLines(2);
		detailTv.setTextColor(0xff676767);
		detailTv.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(detailTv);
		
		leftLayout.addView(contentLayout);
		
		addView(leftLayout);
		
		downIv = new ImageView(context);
		LayoutParams dowLayoutParams = new LayoutParams(DimenUtil.dp2px(context, 70), DimenUtil.dp2px(context, 70));
		dowLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		dowLayoutParams.addRule(CENTER_VERTICAL);
		dowLayoutParams.rightMargin = DimenUtil.dp2px(context, 1);
		dowLayoutParams.bottomMargin = DimenUtil.dp2px(context, 10);
		downIv.setLayoutParams(dowLayoutParams);
		downIv.setImageResource(DrawableRes.down_icon);
		addView(downIv);
	}

	/**
	 * The getters hand out the live child views, so callers change the row in place.
	 */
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
