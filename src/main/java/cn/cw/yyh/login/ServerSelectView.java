/*
 * Builds the server-selection screen in code: a title bar with a left button and a 完成 button, and
 * below it two side-by-side columns, each an icon-and-label header over a ListView, the left one
 * labelled 区 and the right one 服务器. Side margins and the gap between columns are chosen from the
 * screen width before any view is made, then converted with dp2px. Callers take the buttons and
 * both lists through the getters to attach listeners and adapters. Every constructor runs
 * initViews, so the getters are non-null however the view is created.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

/**
 * @Description 选择服务器界面布局
 */
public class ServerSelectView extends RelativeLayout {

    /**
     * Id for the title bar so the content block can be laid out BELOW it; RelativeLayout resolves
     * the rule among this view's children.
     */
    private static final int TITLE_BAR_ID = 2304;

    private Button leftButton;
    private Button okButton;
    private ListView areaListView;
    private ListView serverListView;

    public ServerSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ServerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ServerSelectView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        int screenWidth = ScreenUtil.getScreenWidth(context);

        // Fallback pair for widths no branch matches, such as 720 or 1080: 60 for each outer side
        // margin and 10 for each column's share of the gap, giving a 20 gap between the lists.
        int layout_margin = 60;
        int item_margin = 10;

        // Branches are tried in order: 854 gives 60 and 15, 960 gives 70 and 20, 1280 or 1440 give
        // 80 and 30, and 480 or less gives 45 and 10.
        if ((screenWidth == 800) || (screenWidth == 854)) {
            layout_margin = 60;
            item_margin = 15;
        } else if (screenWidth == 960) {

            layout_margin = 70;
            item_margin = 20;
        } else if (screenWidth >= 1280) {

            layout_margin = 80;
            item_margin = 30;
        } else if (screenWidth <= 480) {
            layout_margin = 45;
            item_margin = 10;
        }

        this.setBackgroundColor(-2105377);

        TitleBarView titleBarView = new TitleBarView(context);
        RelativeLayout.LayoutParams titleBarViewlp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
        titleBarViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBarView.setLayoutParams(titleBarViewlp);
        // The title bar's own buttons are kept so callers reach them through getLeftBtn and
        // getOkBtn rather than through the TitleBarView.
        leftButton = titleBarView.getLeftBtn();
        okButton = titleBarView.getRightBtn();
        okButton.setText("完成");
        titleBarView.getTitleTv().setText("选择服务器");
        // The id has to be set before the layout pass so the BELOW rule on contentLayout finds
        // this view.
        titleBarView.setId(TITLE_BAR_ID);
        this.addView(titleBarView);

        LinearLayout contentLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParam.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
        contentLayoutParam.topMargin = DimenUtil.dp2px(context, 5);
        contentLayoutParam.leftMargin = DimenUtil.dp2px(context, layout_margin);
        contentLayoutParam.rightMargin = DimenUtil.dp2px(context, layout_margin);
        contentLayoutParam.bottomMargin = DimenUtil.dp2px(context, 25);
        contentLayout.setLayoutParams(contentLayoutParam);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(contentLayout);

        LinearLayout leftLayout = new LinearLayout(context);
        LinearLayout.LayoutParams leftLayoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Both columns use MATCH_PARENT width rather than 0, so LinearLayout measures each at the
        // full row width and then shares the negative leftover by weight: this weight-5 column
        // loses 5/8 of the row and ends near 3/8 of it, while the weight-3 server column ends near
        // 5/8. For an 800px row that is about 300 against 500, less the column margins.
        leftLayoutParam.weight = 5;
        leftLayoutParam.rightMargin = DimenUtil.dp2px(context, item_margin);
        leftLayout.setLayoutParams(leftLayoutParam);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(leftLayout);

        LinearLayout leftTopLayout = new LinearLayout(context);
        LinearLayout.LayoutParams leftTopLayoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTopLayoutParam.bottomMargin = DimenUtil.dp2px(context, 5);
        leftTopLayout.setLayoutParams(leftTopLayoutParam);
        leftTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity here and on the 40dp-tall label puts the caption's text level with the
        // foot of the 40dp icon.
        leftTopLayout.setGravity(Gravity.BOTTOM);
        leftLayout.addView(leftTopLayout);

        ImageView leftIv = new ImageView(context);
        LinearLayout.LayoutParams leftIvParam = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 40),
                DimenUtil.dp2px(context, 40));
        leftIv.setLayoutParams(leftIvParam);
        leftIv.setImageResource(ResIds.DrawableRes.areaIcon);
        leftTopLayout.addView(leftIv);

        TextView leftTv = new TextView(context);
        LinearLayout.LayoutParams leftTvParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp2px(context,
                40));
        leftTvParam.leftMargin = DimenUtil.dp2px(context, 5);
        leftTv.setLayoutParams(leftTvParam);
        leftTv.setText("区");
        leftTv.setGravity(Gravity.BOTTOM);
        leftTv.setTextColor(-10000537);
        leftTopLayout.addView(leftTv);

        // Fills the rest of the column below its header; callers attach the area adapter through
        // getAreaLv.
        areaListView = new ListView(context);
        LinearLayout.LayoutParams areaLvParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        areaListView.setLayoutParams(areaLvParam);
        areaListView.setBackgroundResource(ResIds.DrawableRes.listBackground);
        areaListView.setCacheColorHint(Color.TRANSPARENT);
        areaListView.setDivider(null);
        // A null divider and transparent selector mean the list draws no separators and no press
        // highlight of its own.
        areaListView.setSelector(android.R.color.transparent);
        areaListView.setScrollbarFadingEnabled(true);
        areaListView.setVerticalScrollBarEnabled(true);
        // TRANSCRIPT_MODE_NORMAL scrolls to the last item on a data change only when the list was
        // already showing its bottom.
        areaListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        leftLayout.addView(areaListView);

        LinearLayout rightLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightLayoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 3 with MATCH_PARENT width makes this the wider column, by the same sharing rule
        // worked out for the left column.
        rightLayoutParam.weight = 3;
        rightLayoutParam.leftMargin = DimenUtil.dp2px(context, item_margin);
        rightLayout.setLayoutParams(rightLayoutParam);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(rightLayout);

        LinearLayout rightTopLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightTopLayoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTopLayoutParam.bottomMargin = DimenUtil.dp2px(context, 5);
        rightTopLayout.setLayoutParams(rightTopLayoutParam);
        rightTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightTopLayout.setGravity(Gravity.BOTTOM);
        rightLayout.addView(rightTopLayout);

        ImageView rightIv = new ImageView(context);
        LinearLayout.LayoutParams rightIvParam = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 40), DimenUtil.dp2px(context, 40));
        rightIv.setLayoutParams(rightIvParam);
        rightIv.setImageResource(ResIds.DrawableRes.serverIcon);
        rightTopLayout.addView(rightIv);

        TextView rightTv = new TextView(context);
        LinearLayout.LayoutParams rightTvParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp2px(context,
                40));
        rightTvParam.leftMargin = DimenUtil.dp2px(context, 5);
        rightTv.setLayoutParams(rightTvParam);
        rightTv.setText("服务器");
        rightTv.setGravity(Gravity.BOTTOM);
        rightTv.setTextColor(-10000537);
        rightTopLayout.addView(rightTv);

        // Configured the same way as areaListView, so the two lists look and scroll alike.
        serverListView = new ListView(context);
        LinearLayout.LayoutParams serverLvParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        serverListView.setLayoutParams(serverLvParam);
        serverListView.setBackgroundResource(ResIds.DrawableRes.listBackground);
        serverListView.setCacheColorHint(Color.TRANSPARENT);
        serverListView.setDivider(null);
        serverListView.setSelector(android.R.color.transparent);
        serverListView.setScrollbarFadingEnabled(true);
        serverListView.setVerticalScrollBarEnabled(true);
        serverListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        rightLayout.addView(serverListView);

    }

    /**
     * The title bar's left button; no text or listener is set on it here.
     */
    public Button getLeftBtn() {
        return leftButton;
    }

    /**
     * Returns the title bar's right button, relabelled 完成 during setup.
     */
    public Button getOkBtn() {
        return okButton;
    }

    public ListView getAreaLv() {
        return areaListView;
    }

    public ListView getServerLv() {
        return serverListView;
    }

}
