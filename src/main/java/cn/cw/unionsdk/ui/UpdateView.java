/*
 * Builds an update prompt entirely in code. It is an inset, semi-transparent grey panel holding a
 * title bar, a scrollable text area for the update notes, a download-progress block and a bottom
 * row of up to three buttons. Margins are chosen from screen width and orientation before any view
 * is created, and the same pair of values sizes both the panel and the scroll area. The progress
 * block and the centre button start GONE, and both the text area and the progress block sit at the
 * panel centre. Callers switch between these states through the getters.
 */
package cn.cw.unionsdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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

import cn.cw.unionsdk.util.DensityUtils;
import cn.cw.unionsdk.util.DeviceInfo;
import cn.cw.unionsdk.util.DrawableUtil;

/**
 * 更新提示界面
 * 
 *
 */
public class UpdateView extends RelativeLayout {

	/**
	 * Holds the update notes. It sits inside a ScrollView, so long text scrolls instead of pushing
	 * the buttons out of the panel.
	 */
	private TextView updateContentTv;

	/**
	 * Horizontal bar with a maximum of 100, so progress values are percentages from 0 to 100.
	 */
	private ProgressBar downloadBar;

	private TextView tipTv;

	private Button leftBtn;

	private Button centerBtn;

	private Button rightBtn;

	/**
	 * Container for tipTv and downloadBar. It starts GONE, so the download state stays hidden
	 * until a caller makes it visible.
	 */
	private LinearLayout progressLayout;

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

	/**
	 * The attribute constructors skip init, so every getter returns null on views built this way.
	 */
	public UpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateView(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {

		// leftPadding is the horizontal margin and bottomPadding the vertical one, both in dip.
		// Widths that match no branch below keep the defaults of 30 and 20.
		int width = DeviceInfo.getWidth(context);

		// 根据屏幕宽度和方向选择外边距
		int leftPadding = 30;

		int bottomPadding = 20;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, the 960 by 640 test must stay ahead of the plain 960 test, which would
			// otherwise catch it. For example, 960x640 gives 20/20 while 960x540 gives 45/30.
			// Unlisted widths such as 600 or 1024 keep 30/20.
			if ((width == 800) || (width == 854)) {
				leftPadding = 30;
				bottomPadding = 20;
			} else if (width == 960
					&& 640 == DeviceInfo.getHeight(context)) {
				leftPadding = 20;
				bottomPadding = 20;
			} else if (width == 960) {
				leftPadding = 45;
				bottomPadding = 30;
			} else if (width >= 1280) {
				leftPadding = 55;
				bottomPadding = 40;
			} else if (width == 480) {
				leftPadding = 20;
				bottomPadding = 15;
			} else if (width < 480) {
				leftPadding = 15;
				bottomPadding = 10;
			}
		} else {
			// Portrait uses larger vertical margins; for example, width 720 gives 35 at the sides
			// and 90 at top and bottom. Widths such as 360 or 600 match no branch and keep 30/20.
			if (width == 480) {
				leftPadding = 20;
				bottomPadding = 55;
			} else if (width == 540 || 640 == width) {
				leftPadding = 25;
				bottomPadding = 70;
			} else if (width == 720) {
				leftPadding = 35;
				bottomPadding = 90;
			} else if (width >= 800) {
				leftPadding = 40;
				bottomPadding = 100;
			} else if (width <= 320) {
				leftPadding = 15;
				bottomPadding = 25;
			}
		}

		RelativeLayout innerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The panel is inset by leftPadding on the left and right and by bottomPadding at the top
		// and bottom. Both values are converted from dip to pixels here.
		innerLayoutParams.leftMargin = DensityUtils.dip2px(context,
				leftPadding);
		innerLayoutParams.rightMargin = DensityUtils.dip2px(context,
				leftPadding);
		innerLayoutParams.topMargin = DensityUtils.dip2px(context,
				bottomPadding);
		innerLayoutParams.bottomMargin = DensityUtils.dip2px(context,
				bottomPadding);
		innerLayout.setLayoutParams(innerLayoutParams);
		innerLayout.setBackgroundColor(0xbcdfdfdf);
		this.addView(innerLayout);

		// Reuses TitleBarView with both side buttons hidden, leaving only the centred title at the
		// top of the panel.
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(context, 45));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("更新");
		barView.setId(TITLE_BAR_ID);
		innerLayout.addView(barView);

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The scroll area adds 20dp to each side margin, 30dp on top and 50dp at the bottom beyond
		// the panel values. With portrait width 720 that gives 55dp at the sides, 120dp on top and
		// 140dp at the bottom. Because it is centred with wrap height, these margins limit how
		// tall it grows.
		scrollViewParams.leftMargin = DensityUtils.dip2px(context,
				leftPadding + 20);
		scrollViewParams.rightMargin = DensityUtils.dip2px(context,
				leftPadding + 20);
		scrollViewParams.topMargin = DensityUtils.dip2px(context,
				bottomPadding + 30);
		scrollViewParams.bottomMargin = DensityUtils.dip2px(context,
				bottomPadding + 50);
		scrollView.setLayoutParams(scrollViewParams);
		innerLayout.addView(scrollView);

		updateContentTv = new TextView(context);
		// ScrollView is a FrameLayout, so its child takes FrameLayout.LayoutParams. Wrap height
		// lets the text grow past the viewport and scroll.
		FrameLayout.LayoutParams updateContentTvParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		updateContentTv.setLayoutParams(updateContentTvParams);
		updateContentTv.setTextColor(0xff013c6b);
		updateContentTv.setTextSize(18);
		updateContentTv.setGravity(Gravity.CENTER);
		updateContentTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		scrollView.addView(updateContentTv);

		progressLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressLayout.setLayoutParams(progressLayoutParams);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		// Hidden at start; it occupies the same panel centre as the scroll area.
		progressLayout.setVisibility(View.GONE);
		innerLayout.addView(progressLayout);

		tipTv = new TextView(context);
		LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipTvParams.bottomMargin = DensityUtils
				.dip2px(context, 10);
		tipTv.setGravity(Gravity.CENTER);
		tipTv.setLayoutParams(tipTvParams);
		tipTv.setTextColor(0xff013c6b);
		tipTv.setText("下载中...");
		tipTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		tipTv.setId(TIP_TV_ID);
		tipTv.setTextSize(18);
		progressLayout.addView(tipTv);

		FrameLayout downloadBarLayout = new FrameLayout(context);
		LinearLayout.LayoutParams downloadFlParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bar is inset 50dp on each side inside the progress block. Its FrameLayout wrapper
		// holds it at a fixed 30dp height.
		downloadFlParams.leftMargin = DensityUtils
				.dip2px(context, 50);
		downloadFlParams.rightMargin = DensityUtils
				.dip2px(context, 50);
		downloadBarLayout.setLayoutParams(downloadFlParams);
		progressLayout.addView(downloadBarLayout);

		downloadBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(context, 30));

		// 用渐变色替换进度条的背景层和进度层
		try {

			// Rebuilds the layer list one layer at a time, keeping the same count and order. The
			// background layer becomes a light grey gradient, the progress layer a blue gradient,
			// and every other layer is reused. If the drawable is not a LayerDrawable, or the
			// progress layer is not a ClipDrawable, the cast throws, the exception is printed, and
			// the bar keeps its stock look.
			LayerDrawable progressDrawable = (LayerDrawable) downloadBar
					.getProgressDrawable();

			Drawable[] outDrawables = new Drawable[progressDrawable
					.getNumberOfLayers()];
			for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {

				switch (progressDrawable.getId(i)) {

				case android.R.id.background:

					GradientDrawable bgDrawable = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { 0xffffffff, 0xffe3e2e2, 0xffd5d4d4 });
					// setCornerRadius takes pixels, so this 10 is not scaled by screen density,
					// unlike the dip margins.
					bgDrawable.setCornerRadius(10);
					outDrawables[i] = bgDrawable;

					break;

				case android.R.id.secondaryProgress:
					outDrawables[i] = progressDrawable.getDrawable(i);
					break;

				case android.R.id.progress:

					ClipDrawable oidDrawable = (ClipDrawable) progressDrawable
							.getDrawable(i);
					// The blue gradient is wrapped in a left-gravity horizontal ClipDrawable, so
					// the filled part grows from the left as the level rises. Copying the old
					// level keeps any progress already shown.
					GradientDrawable pgDrawable = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { 0xff2e8fd2, 0xff257ebd, 0xff1c6eaa });
					pgDrawable.setCornerRadius(10);
					ClipDrawable proDrawable = new ClipDrawable(pgDrawable,
							Gravity.LEFT, ClipDrawable.HORIZONTAL);

					proDrawable.setLevel(oidDrawable.getLevel());
					outDrawables[i] = proDrawable;
					break;

				default:
					outDrawables[i] = progressDrawable.getDrawable(i);
					break;
				}

			}
			LayerDrawable progressDrawable1 = new LayerDrawable(outDrawables);
			downloadBar.setProgressDrawable(progressDrawable1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		downloadBar.setMax(100);
		downloadBar.setIndeterminate(false);
		downloadBar.setLayoutParams(downloadParams);
		downloadBarLayout.addView(downloadBar);

		// Button row is 40dp high, pinned to the panel bottom with 20dp below it and 25dp at each
		// side.
		RelativeLayout bottomLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(context, 40));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		bottomLayoutParams.bottomMargin = DensityUtils
				.dip2px(context, 20);
		bottomLayoutParams.leftMargin = DensityUtils
				.dip2px(context, 25);
		bottomLayoutParams.rightMargin = DensityUtils
				.dip2px(context, 25);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		innerLayout.addView(bottomLayout);

		// The left button is red and labelled to quit the game. Each of the three buttons is a
		// fixed 100 by 40dp, with a background from DrawableUtil.newSelector built from two
		// nine-patch images.
		leftBtn = new Button(context);
		leftBtn.setText("退出游戏");
		RelativeLayout.LayoutParams leftBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftBtnParams.width = DensityUtils.dip2px(context, 100);
		leftBtnParams.height = DensityUtils.dip2px(context, 40);
		leftBtn.setLayoutParams(leftBtnParams);
		leftBtn.setBackgroundDrawable(DrawableUtil.newSelector(context,
				DrawableUtil.loadDrawable(context, "unionsdk/cw_red_nor.9.png"), DrawableUtil.loadDrawable(context,
						"unionsdk/cw_red_sel.9.png")));
		leftBtn.setTextColor(0xffffffff);
		leftBtn.setTextSize(18);
		leftBtn.setShadowLayer(1, 0, 1, 0xff891f02);
		bottomLayout.addView(leftBtn);

		// The centre button starts GONE, so only the left and right buttons show until a caller
		// changes that.
		centerBtn = new Button(context);
		centerBtn.setText("确定");
		RelativeLayout.LayoutParams centerBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerBtnParams.width = DensityUtils.dip2px(context, 100);
		centerBtnParams.height = DensityUtils.dip2px(context, 40);
		centerBtn.setLayoutParams(centerBtnParams);
		centerBtn.setVisibility(View.GONE);
		centerBtn.setBackgroundDrawable(DrawableUtil.newSelector(context,
				DrawableUtil.loadDrawable(context, "unionsdk/cw_grey_btn.9.png"), DrawableUtil.loadDrawable(context,
						"unionsdk/cw_grey_sel.9.png")));
		centerBtn.setTextColor(0xffffffff);
		centerBtn.setShadowLayer(1, 0, 1, 0xffcecece);
		centerBtn.setTextSize(18);
		bottomLayout.addView(centerBtn);

		// The right button is blue and carries a default negative label, which callers can replace
		// through getRightBtn.
		rightBtn = new Button(context);
		rightBtn.setText("否");
		RelativeLayout.LayoutParams rightBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnParams.width = DensityUtils.dip2px(context, 100);
		rightBtnParams.height = DensityUtils.dip2px(context, 40);
		rightBtn.setLayoutParams(rightBtnParams);
		rightBtn.setBackgroundDrawable(DrawableUtil.newSelector(context,
				DrawableUtil.loadDrawable(context, "unionsdk/cw_blue_big_nor.9.png"), DrawableUtil.loadDrawable(context,
						"unionsdk/cw_blue_big_sel.9.png")));
		rightBtn.setTextColor(0xffffffff);
		rightBtn.setShadowLayer(1, 0, 1, 0xff959395);
		rightBtn.setTextSize(18);
		bottomLayout.addView(rightBtn);
	}

	/**
	 * Fixed ids set on the tip text and title bar so findViewById can locate them. The two values
	 * differ, so each lookup finds its own view.
	 */
	private static final int TIP_TV_ID = 0x601;
	private static final int TITLE_BAR_ID = 0x600;
}
