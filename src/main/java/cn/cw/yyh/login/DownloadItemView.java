/*
 * Builds one download row in code and hands its parts to callers through getters, so callers can
 * fill in name, version, progress and status. A 76dp-tall left block holds a 64dp icon and, right
 * of it, a vertical stack: a name/version line, a progress bar overlaid with a text label, and a
 * size/status line. A 56dp-wide image is pinned to the right edge, and a 60dp strip with a delete
 * button is placed 72dp from the top. The children exist only after the one-argument constructor
 * has run initViews.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

/**
 * @Description 下载项布局
 */
public class DownloadItemView extends RelativeLayout {

    /**
     * View ids used as RelativeLayout rule anchors; ICON_ID lets contentLayout sit RIGHT_OF the
     * icon inside leftLayout.
     */
    private static final int ICON_ID = 0x00000300;
    private static final int CONTENT_ID = 0x00000301;

    private RelativeLayout leftLayout;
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

    /**
     * Neither this nor the two-argument constructor calls initViews, so every getter returns null
     * for views built this way.
     */
    public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Packed ARGB int; the same value is the background of DownloadManagerView and
        // ServerSelectView.
        this.setBackgroundColor(-2105377);

        leftLayout = new RelativeLayout(context);
        // Height fixed at 76dp, so the 64dp icon, centered vertically, has 6dp above and 6dp below
        // it.
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(context, 76));
        leftLayout.setLayoutParams(leftLayoutParams);

        appIconIv = new ImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DimenUtil.dp2px(context, 64), DimenUtil.dp2px(context, 64));
        iconParams.leftMargin = DimenUtil.dp2px(context, 24);
        iconParams.rightMargin = DimenUtil.dp2px(context, 24);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        appIconIv.setLayoutParams(iconParams);
        appIconIv.setImageResource(ResIds.DrawableRes.appIcon);
        appIconIv.setId(ICON_ID);
        leftLayout.addView(appIconIv);

        LinearLayout contentLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The 75dp right margin keeps the text stack clear of downTypeIv, which is 56dp wide and
        // aligned to this view's right edge, leaving a 19dp gap between them.
        contentParams.rightMargin = DimenUtil.dp2px(context, 75);
        contentParams.topMargin = DimenUtil.dp2px(context, 9);
        contentParams.bottomMargin = DimenUtil.dp2px(context, 3);
        // RIGHT_OF is resolved among leftLayout's children, so the icon has to be in that same
        // layout for ICON_ID to match.
        contentParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(CONTENT_ID);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout nameLayout = new LinearLayout(context);
        LinearLayout.LayoutParams nameLParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLParams.bottomMargin = DimenUtil.dp2px(context, 3);
        nameLayout.setLayoutParams(nameLParams);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);

        nameTv = new TextView(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        nameTv.setLayoutParams(nameParams);
        // The name is single line with a max width of 250 and shrinks when the row is narrower, so
        // a long name cannot push versionTv out of the row.
        nameTv.setMaxWidth(DimenUtil.dp2px(context, 250));
        nameTv.setSingleLine(true);
        nameTv.setTextSize(14);
        nameTv.setTextColor(Color.BLACK);
        nameLayout.addView(nameTv);

        versionTv = new TextView(context);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        versionParams.leftMargin = DimenUtil.dp2px(context, 15);
        versionTv.setLayoutParams(versionParams);
        versionTv.setSingleLine(true);
        versionTv.setTextColor(-10000537);
        nameLayout.addView(versionTv);

        contentLayout.addView(nameLayout);

        downloadBarLayout = new FrameLayout(context);
        LinearLayout.LayoutParams downloadFlParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadBarLayout.setLayoutParams(downloadFlParams);

        // Passing progressBarStyleHorizontal as the default style attribute gives a horizontal bar
        // instead of a spinner; the drawable set next replaces its look.
        downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadBar.setProgressDrawable(context.getResources().getDrawable(ResIds.DrawableRes.progressDrawable));
        // Progress runs on a 0 to 100 scale, so callers pass a percentage: 30 MB done of 120 MB is
        // setProgress(25).
        downloadBar.setMax(100);
        downloadBar.setIndeterminate(false);
        downloadBar.setLayoutParams(downloadParams);
        downloadBarLayout.addView(downloadBar);

        // Added after the bar inside the FrameLayout, so it draws on top of it; full width with
        // CENTER gravity puts its text in the middle of the bar.
        curDownTv = new TextView(context);
        FrameLayout.LayoutParams curDownTvParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        curDownTv.setLayoutParams(curDownTvParams);
        curDownTv.setGravity(Gravity.CENTER);
        curDownTv.setTextColor(Color.BLACK);
        downloadBarLayout.addView(curDownTv);

        contentLayout.addView(downloadBarLayout);

        RelativeLayout statusLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams statusRlParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLayout.setLayoutParams(statusRlParams);

        // With no rules it sits at the top-left of statusLayout.
        sizeTv = new TextView(context);
        RelativeLayout.LayoutParams sizeTvParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeTv.setLayoutParams(sizeTvParams);
        sizeTv.setSingleLine(true);
        sizeTv.setTextColor(-10000537);
        statusLayout.addView(sizeTv);

        statusTv = new TextView(context);
        RelativeLayout.LayoutParams statusTvParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers within the full-width statusLayout, not within the space left beside sizeTv.
        statusTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        statusTv.setLayoutParams(statusTvParams);
        statusTv.setSingleLine(true);
        statusTv.setTextColor(-10000537);
        statusLayout.addView(statusTv);

        contentLayout.addView(statusLayout);
        this.leftLayout.addView(contentLayout);
        this.addView(leftLayout);

        // Added to this view, not to leftLayout; ALIGN_PARENT_RIGHT plus MATCH_PARENT height make
        // it a column over the right end of the row, and 15dp left and right padding leave 26dp of
        // its 56dp width for the image.
        downTypeIv = new ImageView(context);
        RelativeLayout.LayoutParams downTypeIvParams = new RelativeLayout.LayoutParams(DimenUtil.dp2px(context, 56),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        downTypeIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        downTypeIv.setLayoutParams(downTypeIvParams);
        downTypeIv.setImageResource(ResIds.DrawableRes.downTypeIcon);
        downTypeIv.setPadding(DimenUtil.dp2px(context, 15), DimenUtil.dp2px(context, 15), DimenUtil.dp2px(context, 15), DimenUtil.dp2px(context, 10));
        this.addView(downTypeIv);

        View bottomView = new View(context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(
                context, 1));
        bottomParams.addRule(RelativeLayout.BELOW, ICON_ID);
        bottomView.setLayoutParams(bottomParams);
        this.addView(bottomView);

        // With no vertical rule a RelativeLayout child starts at the top, so the 72dp top margin
        // alone places this 60dp strip, which then spans from 72dp to 132dp down the row.
        downLoadDelLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams downLoadingDelLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(context, 60));
        downLoadingDelLayoutParams.topMargin = DimenUtil.dp2px(context, 72);
        downLoadDelLayout.setLayoutParams(downLoadingDelLayoutParams);
        downLoadDelLayout.setBackgroundResource(ResIds.DrawableRes.delLayoutBackground);

        downloadDelBtn = new Button(context);
        // A 48x30dp button pinned right, 8dp from the strip's top and 20dp from its right edge, so
        // it sits in the upper half of the 60dp strip.
        RelativeLayout.LayoutParams downLoadingDelBtnParams = new RelativeLayout.LayoutParams(DimenUtil.dp2px(context, 48), DimenUtil.dp2px(context, 30));
        downLoadingDelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        downLoadingDelBtnParams.topMargin = DimenUtil.dp2px(context, 8);
        downLoadingDelBtnParams.rightMargin = DimenUtil.dp2px(context, 20);
        downloadDelBtn.setLayoutParams(downLoadingDelBtnParams);
        downloadDelBtn.setText("删除");
        downloadDelBtn.setBackgroundResource(ResIds.DrawableRes.delButtonBackground);
        downLoadDelLayout.addView(downloadDelBtn);

        this.addView(downLoadDelLayout);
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

    /**
     * Returns the strip holding the delete button; its visibility is not changed here, so it is
     * visible by default.
     */
    public RelativeLayout getDownLoadDelLayout() {
        return downLoadDelLayout;
    }

    public Button getDownloadDelBtn() {
        return downloadDelBtn;
    }

    /**
     * Returns the 76dp block with icon and texts, separate from downTypeIv and the delete strip.
     */
    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }
}
