/*
 * Builds, entirely in code, a vertical about screen: a title bar, a row with an icon beside a
 * two-line name and version label, and a block of developer and contact details below it. Every
 * view is created and added once during construction by initViews. Only the title bar is kept as a
 * field, and getBarView hands it out.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;

public class AboutView extends LinearLayout {

    private TitleBarView titleBar;

    /**
     * Both constructors run the same initViews, so creating the view from XML or in code yields
     * the same children.
     */
    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AboutView(Context context) {
        super(context);
        initViews(context);

    }

    /**
     * FILL_PARENT is the deprecated alias of MATCH_PARENT, hence the suppressed deprecation
     * warnings.
     */
    @SuppressWarnings("deprecation")
    private void initViews(Context context) {
        this.setBackgroundColor(0xffdfdfdf);
        this.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DimenUtil.dpToPx(context, 45));
        titleBar.setLayoutParams(titleParams);
        titleBar.getTitleTv().setText("关于");
        // INVISIBLE rather than GONE, so the hidden right button still takes up its space in the
        // bar.
        titleBar.getRightBtn().setVisibility(View.INVISIBLE);
        addView(titleBar);

        // 图标和介绍内容层
        LinearLayout iconLaout = new LinearLayout(context);
        LinearLayout.LayoutParams iconLParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        iconLaout.setOrientation(LinearLayout.HORIZONTAL);
        iconLaout.setLayoutParams(iconLParams);
        // 图标
        ImageView iconIv = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(context, 120), DimenUtil.dpToPx(context, 100));
        // The 120 by 100 dp icon sits 35dp from the left and 25dp below the title bar; its 20dp
        // right margin adds to the name label's own margin.
        iconParams.leftMargin = DimenUtil.dpToPx(context, 35);
        iconParams.rightMargin = DimenUtil.dpToPx(context, 20);
        iconParams.topMargin = DimenUtil.dpToPx(context, 25);
        iconIv.setLayoutParams(iconParams);
        iconIv.setImageResource(DrawableRes.aboutIcon);
        iconIv.setLayoutParams(iconParams);
        iconIv.setScaleType(ScaleType.FIT_CENTER);
        iconLaout.addView(iconIv);

        // 名字和版本号
        TextView nameVersionTv = new TextView(context);
        LinearLayout.LayoutParams nameVersionParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        nameVersionParams.leftMargin = DimenUtil.dpToPx(context, 35);
        nameVersionParams.topMargin = DimenUtil.dpToPx(context, 25);
        nameVersionTv.setLayoutParams(nameVersionParams);
        // A 1.7 line-spacing multiplier spreads the name and version lines split by the newline;
        // setTextSize values are in sp.
        nameVersionTv.setLineSpacing(0, 1.7f);
        nameVersionTv.setTextColor(0xff676767);
        nameVersionTv.setTextScaleX(1);
        nameVersionTv.setTextSize(15);
        nameVersionTv.setText("示例游戏平台\nV1.1.0版本");
        iconLaout.addView(nameVersionTv);
        addView(iconLaout);

        // 详细信息
        TextView detailTv = new TextView(context);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The same 35dp left margin as the icon row keeps the details aligned with it.
        detailParams.leftMargin = DimenUtil.dpToPx(context, 35);
        detailParams.topMargin = DimenUtil.dpToPx(context, 10);
        detailTv.setLayoutParams(detailParams);
        detailTv.setTextColor(0xff676767);
        detailTv.setLineSpacing(0, 1.5f);
        detailTv.setTextScaleX(1);
        detailTv.setTextSize(15);
        detailTv
                .setText("开发商：示例网络科技有限公司\n客服QQ：100000000\n客服邮箱：cs@support.example");
        addView(detailTv);

    }

    /**
     * Returns the bar built in initViews; only its right button was hidden here.
     */
    public TitleBarView getBarView() {

        return titleBar;

    }

}
