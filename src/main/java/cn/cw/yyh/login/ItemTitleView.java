/*
 * Builds a group header row in code: a tip icon at the left, a 16sp label to its right and an
 * image slot pinned to the right edge, all centered vertically. Both constructors build the
 * children, so the getters are non-null either way; callers set the label text and the right-hand
 * image.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

/**
 * @Description 条目分类标题布局
 */
public class ItemTitleView extends RelativeLayout{

	/**
	 * Id given to the tip icon so nameTv can be placed RIGHT_OF it.
	 */
	private static final int TITLE_ID = 0x00000700;
	
	private TextView nameTv;
	private ImageView expendIv;
	private ImageView titleTipIv;

	/**
	 * This constructor is used when the view is inflated from a layout file.
	 */
	public ItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ItemTitleView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context){
		this.setBackgroundResource(ResIds.DrawableRes.titleBackground);
		
		titleTipIv = new ImageView(context);
		RelativeLayout.LayoutParams titleTipIvParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTipIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleTipIvParams.leftMargin = DimenUtil.dp2px(context, 10);
		titleTipIv.setLayoutParams(titleTipIvParams);
		titleTipIv.setId(TITLE_ID);
		titleTipIv.setImageResource(ResIds.DrawableRes.titleTipIcon);
		this.addView(titleTipIv);
		
		nameTv = new TextView(context);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// These 10dp margins add space above and below the label, which counts toward the row's
		// height when the row wraps its content.
		nameParams.topMargin = DimenUtil.dp2px(context, 10);
		nameParams.bottomMargin = DimenUtil.dp2px(context, 10);
		nameParams.leftMargin = DimenUtil.dp2px(context, 5);
		nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParams.addRule(RelativeLayout.RIGHT_OF, TITLE_ID);
		nameTv.setLayoutParams(nameParams);
		// Packed ARGB int also used for the version, size and status texts in DownloadItemView.
		nameTv.setTextColor(-10000537);
		nameTv.setTextSize(16);
		this.addView(nameTv);
		
		expendIv = new ImageView(context);
		RelativeLayout.LayoutParams expendParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		expendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		expendParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		expendParams.rightMargin = DimenUtil.dp2px(context, 10);
		expendIv.setLayoutParams(expendParams);
		// No image is set here; expendIv stays empty until a caller sets one through getExpendIv.
		this.addView(expendIv);
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public ImageView getExpendIv() {
		return expendIv;
	}

	public ImageView getTitleTipIv() {
		return titleTipIv;
	}
	
	
}
