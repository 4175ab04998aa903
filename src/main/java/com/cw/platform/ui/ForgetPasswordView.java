/*
 * Builds a password-recovery screen entirely in code: a title bar above a RelativeLayout with an
 * account row, a hidden text label, a phone row with a request-code button, and a
 * verification-code row with a confirm button. Only the one-argument constructor builds these
 * views. Screen-width breakpoints pick two dip sizes that together set the outer margins, the
 * inputs' right margins and the button widths, so each button fits in the column the inputs leave
 * free. The class attaches no listeners; callers reach the buttons and inputs through the getters
 * and wire the behavior themselves.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds.DrawableIds;
import com.cw.platform.util.ResourceIds.IdRes;
import com.cw.platform.util.ResourceIds.LayoutRes;

public class ForgetPasswordView extends LinearLayout {

    /**
     * Numeric ids let the RelativeLayout rules (RIGHT_OF, BELOW) refer to sibling views, so each
     * must stay distinct among the views placed in the same RelativeLayout.
     */
    private static final int ACCOUNT_ICON_ID = 1281;
    private static final int PHONE_ICON_ID = 1282;
    private static final int PHONE_INPUT_ID = 1283;
    private static final int CODE_ICON_ID = 1284;
    private static final int CODE_INPUT_ID = 1285;
    private static final int ACCOUNT_LAYOUT_ID = 1286;// 账号输入布局
    private static final int PHONE_LAYOUT_ID = 1287;// 手机输入布局
    private static final int GET_CODE_TV_ID = 1288;

    private Button leftBtn;
    private Button confirmBtn;

    private EditText accountEt;// 账号输入框
    private TextView getCodeTv;
    private EditText phoneEt;// 手机号码输入框
    private Button getCodeBtn;// 获取验证码
    private EditText codeEt;// 输入验证码文本框

    /**
     * This constructor does not call buildLayout, so a view created from XML has no children and
     * every getter returns null.
     */
    public ForgetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgetPasswordView(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * The views are built and added in order (title bar, then contentLayout), and every view that
     * a BELOW or RIGHT_OF rule names is given its id before layout runs.
     */
    private void buildLayout(Context context) {

        int width = DeviceInfo.getScreenWidth(context);

        // These defaults are used for any width no branch matches, for example 720 or 1024.
        int marginWidth = 50;
        int etMargin = 160;// 输入框底部左右的处于边框的margin大小

        // The exact 960x640 case must be tested before plain 960, or it would get 70/200. Example
        // at width 1280: marginWidth 80 and etMargin 230, so inputs keep a 230-80+15=165 dip right
        // margin and buttons are 150 dip wide.
        if (width == 800) {
            marginWidth = 60;
            etMargin = 185;
        } else if (width == 854) {
            marginWidth = 57;
            etMargin = 185;
        } else if (width == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
            marginWidth = 57;
            etMargin = 185;
        } else if (width == 960) {
            marginWidth = 70;
            etMargin = 200;
        } else if (width >= 1280) {
            marginWidth = 80;
            etMargin = 230;
        } else if (width <= 480) {
            marginWidth = 45;
            etMargin = 155;
        }

        setBackgroundColor(0xffdfdfdf);
        setOrientation(LinearLayout.VERTICAL);

        TitleBarView titleBar = new TitleBarView(context);
        // The title bar height is fixed at 45 dip and converted to pixels for the current density.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                DensityUtil.dip2px(context, 45));// 高度为45
        titleBar.setLayoutParams(titleParams);
        // INVISIBLE rather than GONE keeps the right button's space in the bar while hiding it.
        titleBar.getRightBtn().setVisibility(View.INVISIBLE);
        titleBar.getTitleTv().setText("忘记密码");

        // Kept so the host can attach its own handler to the title bar's left button.
        leftBtn = titleBar.getLeftBtn();

        addView(titleBar);

        // 绘制内容布局
        RelativeLayout contentLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // The content area gets marginWidth on the left, right and bottom only, with no top margin
        // under the title bar.
        contentLayoutParams.leftMargin = DensityUtil.dip2px(context, marginWidth);
        contentLayoutParams.rightMargin = DensityUtil.dip2px(context, marginWidth);
        contentLayoutParams.bottomMargin = DensityUtil.dip2px(context, marginWidth);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout accountLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams accountLParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        accountLayout.setLayoutParams(accountLParams);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);
        accountLayout.setId(ACCOUNT_LAYOUT_ID);

        ImageView accountIv = new ImageView(context);
        RelativeLayout.LayoutParams ivAaccountParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivAaccountParams.rightMargin = DensityUtil.dip2px(context, 10);
        ivAaccountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        accountIv.setLayoutParams(ivAaccountParams);
        accountIv.setImageResource(DrawableIds.accountIcon);
        accountIv.setId(ACCOUNT_ICON_ID);
        accountLayout.addView(accountIv);

        // Inflated with a null root, so the layout's own XML params are dropped and the params set
        // below take their place.
        LinearLayout outLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                LayoutRes.accountInputLayout,
                null, false);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The same etMargin - marginWidth + 15 right margin as the phone and code inputs, so all
        // three inputs end at the same x even though this row has no button.
        accountParams.rightMargin = DensityUtil.dip2px(context, etMargin - marginWidth + 15);
        accountParams.addRule(RelativeLayout.RIGHT_OF, ACCOUNT_ICON_ID);
        accountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        outLayout.setLayoutParams(accountParams);
        // The inflated layout must contain an EditText with IdRes.accountEt, otherwise the cast or
        // the calls that follow fail.
        accountEt = (EditText) outLayout.findViewById(IdRes.accountEt);
        accountEt.setHint("请输入账号");
        accountEt.setTextSize(14);
        accountEt.setTextColor(0xff000000);
        accountLayout.addView(outLayout);

        contentLayout.addView(accountLayout);

        // Though invisible, this label still takes up space, so it separates the account and phone
        // rows. Its width matches the inputs' right margin and it is aligned right, placing it
        // above the button column. The host can set its text and show it.
        getCodeTv = new TextView(context);
        RelativeLayout.LayoutParams getCodeTvParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, etMargin - marginWidth + 15),
                LayoutParams.WRAP_CONTENT);
        getCodeTvParams.topMargin = DensityUtil.dip2px(context, 5);
        getCodeTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        getCodeTvParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
        getCodeTv.setLayoutParams(getCodeTvParams);
        getCodeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        getCodeTv.setId(GET_CODE_TV_ID);
        getCodeTv.setVisibility(View.INVISIBLE);
        getCodeTv.setTextColor(0xff2364a5);
        getCodeTv.setTextSize(16);
        contentLayout.addView(getCodeTv);

        // 手机输入布局
        RelativeLayout phoneLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        phoneLayout.setLayoutParams(phoneLayoutParams);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        phoneLayout.setId(PHONE_LAYOUT_ID);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        // This rule is added after setLayoutParams, but it still applies because the view holds
        // this same params object.
        phoneLayoutParams.addRule(RelativeLayout.BELOW, GET_CODE_TV_ID);

        ImageView phoneIv = new ImageView(context);
        RelativeLayout.LayoutParams ivPhoneParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivPhoneParams.rightMargin = DensityUtil.dip2px(context, 10);
        ivPhoneParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        phoneIv.setLayoutParams(ivPhoneParams);
        phoneIv.setImageResource(DrawableIds.phoneIcon);
        phoneIv.setId(PHONE_ICON_ID);
        phoneLayout.addView(phoneIv);

        phoneEt = new EditText(context);
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        phoneParams.rightMargin = DensityUtil.dip2px(context, etMargin - marginWidth + 15);
        phoneParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        phoneParams.addRule(RelativeLayout.RIGHT_OF, PHONE_ICON_ID);
        phoneEt.setLayoutParams(phoneParams);
        phoneEt.setBackgroundResource(DrawableIds.editTextBackground);
        phoneEt.setHint("请输入手机号码");
        phoneEt.setId(PHONE_INPUT_ID);
        phoneEt.setSingleLine(true);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // This is the package's own LengthFilter, not InputFilter.LengthFilter. It caps the number
        // at 20 characters and trims longer pasted text to fit.
        phoneEt.setFilters(new InputFilter[] {
                new LengthFilter(20)
        });
        phoneEt.setTextSize(14);
        phoneEt.setTextColor(0xff000000);
        phoneLayout.addView(phoneEt);

        // 获取验证码
        getCodeBtn = new Button(context);
        // The button is 15 dip narrower than the input's right margin, which leaves a 15 dip gap.
        // With the defaults it is 160-50=110 dip wide, against a 125 dip margin.
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, etMargin - marginWidth),
                LayoutParams.WRAP_CONTENT);
        codeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        codeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        getCodeBtn.setLayoutParams(codeParams);
        getCodeBtn.setBackgroundResource(DrawableIds.getCodeBtnBackground);
        getCodeBtn.setTextColor(0xffffffff);
        getCodeBtn.setText("点击获取验证码");
        phoneLayout.addView(getCodeBtn);

        contentLayout.addView(phoneLayout);

        RelativeLayout codeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The 20 dip top margin spaces the code row from the phone row; phoneLayout itself has no
        // margin.
        codeLayoutParams.topMargin = DensityUtil.dip2px(context, 20);
        codeLayoutParams.addRule(RelativeLayout.BELOW, PHONE_LAYOUT_ID);
        codeLayout.setLayoutParams(codeLayoutParams);

        ImageView codeIv = new ImageView(context);
        RelativeLayout.LayoutParams ivCodeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivCodeParams.rightMargin = DensityUtil.dip2px(context, 10);
        ivCodeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        codeIv.setLayoutParams(ivCodeParams);
        codeIv.setId(CODE_ICON_ID);
        codeIv.setImageResource(DrawableIds.codeIcon);
        codeLayout.addView(codeIv);

        codeEt = new EditText(context);
        RelativeLayout.LayoutParams etCodeParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        etCodeParams.rightMargin = DensityUtil.dip2px(context, etMargin - marginWidth + 15);
        etCodeParams.addRule(RelativeLayout.RIGHT_OF, CODE_ICON_ID);
        etCodeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        codeEt.setLayoutParams(etCodeParams);
        codeEt.setId(CODE_INPUT_ID);
        codeEt.setBackgroundResource(DrawableIds.editTextBackground);
        codeEt.setHint("请输入手机验证码");
        codeEt.setSingleLine(true);
        // The code input uses a phone-style keypad and is capped at 5 characters by the package
        // LengthFilter.
        codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEt.setFilters(new InputFilter[] {
                new LengthFilter(5)
        });
        codeEt.setTextSize(14);
        codeEt.setTextColor(0xff000000);
        codeLayout.addView(codeEt);

        // confirm
        confirmBtn = new Button(context);
        // The confirm button uses the same width and right alignment as the request-code button,
        // so the two buttons line up in one column.
        RelativeLayout.LayoutParams lastCodeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, etMargin - marginWidth),
                LayoutParams.WRAP_CONTENT);
        lastCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lastCodeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        confirmBtn.setLayoutParams(lastCodeParams);
        confirmBtn.setBackgroundResource(DrawableIds.confirmBtnBackground);
        confirmBtn.setTextColor(0xffffffff);
        confirmBtn.setText("确定");
        codeLayout.addView(confirmBtn);

        contentLayout.addView(codeLayout);

        addView(contentLayout);

    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getConfirmBtn() {
        return confirmBtn;
    }

    public EditText getAccountEt() {
        return accountEt;
    }

    public TextView getGetCodeTv() {
        return getCodeTv;
    }

    public EditText getPhoneEt() {
        return phoneEt;
    }

    public Button getGetCodeBtn() {
        return getCodeBtn;
    }

    public EditText getCodeEt() {
        return codeEt;
    }

}
