/*
 * Builds, in code and without XML, a dialog-style panel for an update prompt: a partly transparent
 * grey box with a title bar at the top, a centered scrolling message, a hidden download-progress
 * section under the title, and a row of three buttons along the bottom. Only the single-argument
 * constructor builds the children. Margins are picked from the screen size before any child is
 * created. Callers fill in the message, reveal the progress section, drive the bar and attach
 * button listeners through the getters, which return the live child views.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

public class UpdateDialogView extends RelativeLayout{
	
	/**
	 * Fixed id that lets the progress section be placed BELOW the title bar through a
	 * RelativeLayout rule; it has to differ from TIP_TV_ID within this hierarchy.
	 */
	private static final int TITLE_BAR_ID = 1536;
	
	private TextView updateContentTv;
	/**
	 * Id given to the tip text; nothing in this class looks the view up by this id.
	 */
	private static final int TIP_TV_ID = 1537;
	
	private ProgressBar downloadBar;
	private TextView tipTv;
	private Button leftBtn;
	private Button centerBtn;
	private Button rightBtn;
	
	/**
	 * Holds the tip text and the progress bar. It starts GONE, so callers must make it visible to
	 * show download progress.
	 */
	private LinearLayout progressLayout;

	/**
	 * This constructor and the next one never call buildLayout, so a view created through them has
	 * no children and every getter returns null.
	 */
	public UpdateDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpdateDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateDialogView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	/**
	 * Margins are in dp and depend on the exact screen width in pixels. Width 960 with height 640
	 * gives 20/20, width 960 with any other height gives 45/30, 1280 or more gives 55/40, 480
	 * gives 20/15, and below 480 gives 15/10. Any other width, such as 720, keeps the defaults
	 * 30/20, the same as 800 and 854.
	 */
	private void buildLayout(Context context) {
		int lrMainMargins = 30;
		int tdMainMargins = 20;
		int width = ScreenUtil.getScreenWidth(context);
		
		if( width == 800 || width == 854 ) {
			lrMainMargins = 30;
			tdMainMargins = 20;
		} else if( width == 960 ) {
			if(640 == ScreenUtil.getScreenHeight(context) ) {
				lrMainMargins = 40 / 2;
				tdMainMargins = 40 / 2;
			}else {
				lrMainMargins = 90 / 2;
				tdMainMargins = 60 / 2;
			}
		} else if(width>=1280) {
			lrMainMargins = 110 / 2;
			tdMainMargins = 80 / 2;
		} else if( width == 480 ) {
			lrMainMargins = 20;
			tdMainMargins = 15;
		} else if(width<480) {
			lrMainMargins = 15;
			tdMainMargins = 10;
		}
		
		// The margins go on this inner box, not on the outer view. The 0xbc alpha byte makes its
		// grey background partly transparent.
		RelativeLayout main = new RelativeLayout(context);
		// Throughout, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		LayoutParams mlp = new LayoutParams(-1, -1);
		mlp.leftMargin = DimenUtil.dp2px(context, lrMainMargins);
		mlp.rightMargin = DimenUtil.dp2px(context, lrMainMargins);
		mlp.topMargin = DimenUtil.dp2px(context, tdMainMargins);
		mlp.bottomMargin = DimenUtil.dp2px(context, tdMainMargins);
		main.setLayoutParams(mlp);
		main.setBackgroundColor( 0xbcdfdfdf );
		addView(main);
		
		//title
		TitleBarView titleBar = new TitleBarView(context);
		LayoutParams titleBarLp = new LayoutParams(-1, DimenUtil.dp2px(context, 45));
		titleBarLp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleBar.setLayoutParams(titleBarLp);
		titleBar.getLeftBtn().setVisibility(View.INVISIBLE );
		titleBar.getRightBtn().setVisibility(View.INVISIBLE );
		titleBar.getTitleTv().setText("更新");
		// At layout time, progressLayout's BELOW rule resolves against this id, so both views must
		// stay children of main.
		titleBar.setId(TITLE_BAR_ID );
		main.addView(titleBar);
		
		//update content view
		ScrollView sv =  new ScrollView(context);
		LayoutParams vsvlp = new LayoutParams(-1, -2);
		// Centered in main, with 30 dp extra at the top and 50 dp at the bottom beyond the base
		// margins. With the defaults this gives 50 dp and 70 dp, which clears the 45 dp title bar
		// and the 40 dp button row that sits 20 dp up.
		vsvlp.addRule(CENTER_IN_PARENT);
		vsvlp.leftMargin = DimenUtil.dp2px(context, lrMainMargins + 20);
		vsvlp.rightMargin = DimenUtil.dp2px(context, lrMainMargins + 20);
		vsvlp.topMargin = DimenUtil.dp2px(context, tdMainMargins + 30);
		vsvlp.bottomMargin = DimenUtil.dp2px(context, tdMainMargins + 50);
		sv.setLayoutParams(vsvlp);
		main.addView(sv);
		
		updateContentTv = new TextView(context);
		// The text takes FrameLayout params because ScrollView is a FrameLayout and holds a single
		// child.
		FrameLayout.LayoutParams ctlp = new FrameLayout.LayoutParams(-1, -2);
		updateContentTv.setLayoutParams(ctlp);
		updateContentTv.setTextColor( 0xff013c6b );
		updateContentTv.setTextSize(18);
		updateContentTv.setGravity(Gravity.CENTER);
		updateContentTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		sv.addView(updateContentTv);
		//update progress view
		progressLayout = new LinearLayout(context);
		LayoutParams wlp = new LayoutParams(-1, -2);
		wlp.leftMargin = DimenUtil.dp2px(context, 10);
		wlp.rightMargin = DimenUtil.dp2px(context, 10);
		wlp.topMargin = DimenUtil.dp2px(context,30);
		wlp.addRule(BELOW, TITLE_BAR_ID );
		progressLayout.setLayoutParams(wlp);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setVisibility(View.GONE);
		main.addView(progressLayout);
		tipTv = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1, -2);
		tlp.bottomMargin = DimenUtil.dp2px(context, 10);
		tipTv.setGravity(Gravity.CENTER);
		tipTv.setLayoutParams(tlp);
		tipTv.setTextColor( 0xff013c6b );
		tipTv.setText("下载中...");
		tipTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		tipTv.setId(TIP_TV_ID );
		tipTv.setTextSize(18);
		progressLayout.addView(tipTv);
		
		FrameLayout downloadFl = new FrameLayout(context);
		LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(-1, -2);
		dlp.leftMargin = DimenUtil.dp2px(context, 50);
		dlp.rightMargin = DimenUtil.dp2px(context, 50);
		downloadFl.setLayoutParams(dlp);
		progressLayout.addView(downloadFl);
		
		// The horizontal style attribute gives a determinate bar. With max 100, a value passed to
		// setProgress reads as a percentage.
		downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(-1, DimenUtil.dp2px(context, 30));
		downloadBar.setProgressDrawable( context.getResources().getDrawable(ResIds.DrawableRes.horizontalProgressDrawable ));
		downloadBar.setMax(100);
		downloadBar.setIndeterminate(false);
		downloadBar.setLayoutParams(blp);
		downloadFl.addView(downloadBar);
		
		
		//bottom btn
		RelativeLayout bottom = new RelativeLayout(context);
		LayoutParams blpc = new LayoutParams(-1, DimenUtil.dp2px(context, 40));
		blpc.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		blpc.bottomMargin = DimenUtil.dp2px(context, 20);
		blpc.leftMargin = DimenUtil.dp2px(context, 25);
		blpc.rightMargin = DimenUtil.dp2px(context, 25);
		bottom.setLayoutParams(blpc);
		main.addView(bottom);
		
		//left btn
		leftBtn = new Button(context);
		leftBtn.setText("是");
		LayoutParams llp = new LayoutParams(DimenUtil.dp2px(context, 100), DimenUtil.dp2px(context, 40));
		llp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftBtn.setLayoutParams(llp);
		leftBtn.setBackgroundResource(ResIds.DrawableRes.leftBtnBackground);
		leftBtn.setTextColor(Color.WHITE);
		leftBtn.setTextSize(18);
		leftBtn.setShadowLayer(1, 0, 1, 0xff891f02);
		bottom.addView(leftBtn);
		
		//center btn
		centerBtn = new Button(context);
		centerBtn.setText("确定");
		LayoutParams clp = new LayoutParams(DimenUtil.dp2px(context, 100), DimenUtil.dp2px(context, 40));
		clp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		centerBtn.setLayoutParams(clp);
		// Callers must make this button visible themselves for a single-confirm layout. It shares
		// the row with the left and right buttons.
		centerBtn.setVisibility(View.GONE);
		centerBtn.setBackgroundResource(ResIds.DrawableRes.centerBtnBackground);
		centerBtn.setTextColor(Color.WHITE);
		centerBtn.setShadowLayer(1, 0, 1, 0xffcecece);
		centerBtn.setTextSize(18);
		bottom.addView(centerBtn);
		//right btn
		rightBtn = new Button(context);
		rightBtn.setText("否");
		LayoutParams rlp = new LayoutParams(DimenUtil.dp2px(context, 100), DimenUtil.dp2px(context, 40));
		rlp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightBtn.setLayoutParams(rlp);
		rightBtn.setBackgroundResource(ResIds.DrawableRes.rightBtnBackground);
		rightBtn.setTextColor(Color.WHITE);
		rightBtn.setShadowLayer(1, 0, 1, 0xff959395);
		rightBtn.setTextSize(18);
		bottom.addView(rightBtn);
	}
	
	
	/**
	 * The getters below return the displayed child views themselves, so changes made through them
	 * show up in the dialog directly.
	 */
	public TextView getUpdateContentTv() {
		return updateContentTv;
	}

	public ProgressBar getDownloadBar() {
		return downloadBar;
	}



	public TextView getTipTv() {
		return tipTv;
	}

	

	public Button getLeftBtn() {
		return leftBtn;
	}


	public Button getCenterBtn() {
		return centerBtn;
	}


	public Button getRightBtn() {
		return rightBtn;
	}


	public LinearLayout getProgressLayout() {
		return progressLayout;
	}


	
	
}
