/*
 * Builds, in code, a vertical confirmation panel: a prompt line above a row holding a check box
 * and its caption, both indented 10dp via dp2px. Callers read the check box through getCheckBox
 * after construction to learn whether the option beside it was ticked.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;

/**
 * @Description 确认删除文件的UI
 */
public class ConfirmDeleteView extends LinearLayout {

    /**
     * The one child handed out to callers; the two text views are not kept after they are added.
     */
    private CheckBox deleteCheckBox;

    /**
     * Skips initViews, so no children are added and getCheckBox returns null for a view made this
     * way.
     */
    public ConfirmDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmDeleteView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        TextView contentTv = new TextView(context);
        LinearLayout.LayoutParams contentTvParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTvParams.leftMargin = DimenUtil.dp2px(context, 10);
        contentTv.setLayoutParams(contentTvParams);
        contentTv.setText("您确认要删除该条下载记录吗?");
        // Packed ARGB int shared with the caption below, so both lines use the same color.
        contentTv.setTextColor(-3223858);
        this.addView(contentTv);

        LinearLayout checkLayout = new LinearLayout(context);
        LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        checkLayoutParams.leftMargin = DimenUtil.dp2px(context, 10);
        checkLayout.setLayoutParams(checkLayoutParams);
        // Horizontal so the caption sits to the right of the check box rather than under it.
        checkLayout.setOrientation(LinearLayout.HORIZONTAL);

        deleteCheckBox = new CheckBox(context);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteCheckBox.setLayoutParams(checkBoxParams);
        checkLayout.addView(deleteCheckBox);

        TextView tipTv = new TextView(context);
        LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTv.setLayoutParams(tipTvParams);
        tipTv.setText("同时删除本地文件");
        tipTv.setTextColor(-3223858);
        checkLayout.addView(tipTv);

        this.addView(checkLayout);
    }

    public CheckBox getCheckBox() {
        return deleteCheckBox;
    }

}
