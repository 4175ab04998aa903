/*
 * Builds one row of the download list in code. The top part has the app icon, name, version,
 * progress bar and size and status texts on the left, with a state icon on the right. Under it is
 * a delete button that starts hidden. The caller fills and toggles the parts through the getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

/**
 * 下载列表的一行: 左边图标、名称、版本与进度, 右边状态按钮; 选中时下面显示删除按钮
 */
public class DownloadItemView extends LinearLayout {
	private ImageView appIconIv;
	private TextView nameTv;
	private TextView versionTv;
	private ProgressBar downloadBar;
	private FrameLayout downloadBarLayout;
	private TextView curDownTv;
	private TextView sizeTv;
	private TextView statusTv;
	private ImageView downTypeIv;
	private RelativeLayout downLoadDelLayout;
	private Button downloadDelBtn;
	private RelativeLayout leftLayout;

	public DownloadItemView(Context context) {
		super(context);
		// Vertical, so the delete area, when shown, appears under the main row.
		setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(context, 6);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(padding, padding, padding, padding);
		addView(row);

		leftLayout = new RelativeLayout(context);
		// Weight 1 with zero width lets the left part take all space not used by the state icon.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.addView(leftLayout);
		LinearLayout left = new LinearLayout(context);
		left.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.addView(left);
		appIconIv = new ImageView(context);
		// The icon is fixed at 48 by 48dip whatever the image size.
		left.addView(appIconIv, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48)));
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setPadding(padding, 0, 0, 0);
		left.addView(info);
		nameTv = newText(context, info);
		versionTv = newText(context, info);
		downloadBarLayout = new FrameLayout(context);
		info.addView(downloadBarLayout);
		// The horizontal style makes this a bar with a progress value instead of a spinner.
		downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Replaces the default bar look with a drawable from ResourceIds.
		downloadBar.setProgressDrawable(context.getResources().getDrawable(ResourceIds.DrawableIds.downloadProgressDrawable));
		// The bar is fixed at 150 by 8dip inside its own FrameLayout, which getDownloadBarLayout
		// exposes to the caller.
		downloadBarLayout.addView(downloadBar, new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 150),
				DensityUtil.dip2px(context, 8)));
		// Shows the current, total and status texts in one horizontal line.
		LinearLayout sizeRow = new LinearLayout(context);
		info.addView(sizeRow);
		curDownTv = newText(context, sizeRow);
		sizeTv = newText(context, sizeRow);
		statusTv = newText(context, sizeRow);

		// Added after the left part, so it sits at the right end of the row.
		downTypeIv = new ImageView(context);
		row.addView(downTypeIv);

		downLoadDelLayout = new RelativeLayout(context);
		// GONE takes no space, so the row keeps its normal height until the caller shows the
		// delete area.
		downLoadDelLayout.setVisibility(GONE);
		addView(downLoadDelLayout);
		downloadDelBtn = new Button(context);
		downloadDelBtn.setText("删除");
		downLoadDelLayout.addView(downloadDelBtn);
	}

	/**
	 * Adds the text to the given parent at once, so the call order sets the order on screen.
	 */
	private static TextView newText(Context context, LinearLayout parent) {
		TextView text = new TextView(context);
		text.setTextColor(0xFF676767);
		text.setPadding(0, 0, DensityUtil.dip2px(context, 6), 0);
		parent.addView(text);
		return text;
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

	public ProgressBar getDownloadBar() {
		return downloadBar;
	}

	public FrameLayout getDownloadBarLayout() {
		return downloadBarLayout;
	}

	public TextView getCurDownTv() {
		return curDownTv;
	}

	public TextView getSizeTv() {
		return sizeTv;
	}

	public TextView getStatusTv() {
		return statusTv;
	}

	public ImageView getDownTypeIv() {
		return downTypeIv;
	}

	public RelativeLayout getDownLoadDelLayout() {
		return downLoadDelLayout;
	}

	public Button getDownloadDelBtn() {
		return downloadDelBtn;
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}
}
