/*
 * A horizontal row holding one full-width, 40dp-tall text view with centred 16sp grey text. Both
 * constructors build it, so the row looks the same whether created in code or inflated from XML.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;

public class LabelRowView extends LinearLayout {
    private TextView contentTv;

    public LabelRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView(context);
    }

    public LabelRowView(Context context) {
        super(context);
        buildView(context);
    }

    private void buildView(Context context){
        setOrientation(HORIZONTAL);
        contentTv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(context,40));
        contentTv.setLayoutParams(layoutParams);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setTextSize(16);
        contentTv.setTextColor(0xff525252);
        addView(contentTv);
    }

    /**
     * Returns the live text view; callers set the row's text through it.
     */
    public TextView getContentTv() {
        return contentTv;
    }
}
