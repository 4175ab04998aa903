/*
 * Builds, entirely in code, a vertical password-reset form: a title bar on top and, below it, a
 * RelativeLayout holding an account row, a hidden label, a phone row with a request-code button,
 * and a code row with a confirm button. The single-argument constructor calls buildView. buildView
 * picks dp margins from the screen width, then creates each row and links the rows by view ID
 * through RelativeLayout rules. The widgets a caller must wire up are kept in fields and handed
 * out through getters; nothing here attaches listeners.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

public class ForgotPasswordView extends LinearLayout {
    /**
     * View IDs set with setId so that RIGHT_OF and BELOW rules can point at sibling views; each
     * must differ from the other IDs inside the same RelativeLayout, or a rule may anchor to the
     * wrong view.
     */
    private static final int accountIconId = 0x501;
    private static final int phoneIconId = 0x502;
    private static final int phoneEditId = 0x503;
    private static final int codeIconId = 0x504;
    private static final int codeEditId = 0x505;
    private static final int accountLayoutId = 0x506;
    private static final int phoneLayoutId = 0x507;
    private static final int getCodeTvId = 0x508;

    /**
     * Set once in buildView and read only by the getters; behaviour is attached by whoever holds
     * this view.
     */
    private Button leftBtn;
    private Button confirmBtn;
    private EditText accountEt;
    private TextView getCodeTv;
    private EditText phoneEt;
    private Button getCodeBtn;
    private EditText codeEt;


    public ForgotPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPasswordView(Context context) {
        super(context);
        // Building at construction means the form is complete as soon as new returns.
        buildView(context);
    }

    private void buildView(Context context){
        // margins (in dp) chosen per screen width
        int width = ScreenUtil.getScreenWidth(context);
        // These defaults apply to any width not matched below, for example 720, giving a 15dp side
        // margin and a 120dp right margin for the text fields.
        int marginWidth = 15;
        int etMargin = 120;
        // Widths are compared exactly, so only the listed values, plus anything from 1280 up,
        // change the defaults; width 800 gives 20 and 130, making the right-hand buttons 130-20 =
        // 110dp wide.
        if(width==800){
            marginWidth = 20;
            etMargin = 130;
        }
        else if(width==854){
            marginWidth = 17;
            etMargin = 130;
        }
        else if(width==960&&640==ScreenUtil.getScreenHeight(context)){
            marginWidth = 17;
            etMargin = 130;
        }
        else if(width==960){
            marginWidth = 25;
            etMargin = 160;
        }
        else if(width>=1280){
            marginWidth = 30;
            etMargin = 170;
        }
        else if(width==480){
            marginWidth = 10;
            etMargin = 120;
        }
        // Opaque light grey behind the whole form; vertical orientation stacks the title bar above
        // the content.
        setBackgroundColor(0xffdfdfdf);
        setOrientation(VERTICAL);

        TitleBarView titleBarView = new TitleBarView(context);
        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(context,45));
        titleBarView.setLayoutParams(rLayout);
        // INVISIBLE keeps the right button's space in the bar instead of removing it.
        titleBarView.getRightBtn().setVisibility(INVISIBLE);
        titleBarView.getTitleTv().setText("忘记密码");
        // Only the left button is kept from the title bar, for getLeftBtn.
        leftBtn = titleBarView.getLeftBtn();
        addView(titleBarView);

        RelativeLayout contentLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same marginWidth insets left, right and bottom. It is also the gap left between each
        // text field and the button beside it, since the button is etMargin minus marginWidth
        // wide.
        contentLayoutParams.leftMargin = DimenUtil.dpToPx(context, marginWidth);
        contentLayoutParams.rightMargin = DimenUtil.dpToPx(context,marginWidth);
        contentLayoutParams.bottomMargin = DimenUtil.dpToPx(context,marginWidth);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);


        RelativeLayout accountLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams accountLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLayout.setLayoutParams(accountLParams);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);
        accountLayout.setId(accountLayoutId);

        ImageView accountIconIv = new ImageView(context);
        RelativeLayout.LayoutParams accountIconIvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        accountIconIvParams.rightMargin = DimenUtil.dpToPx(context,10);
        accountIconIvParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        accountIconIv.setLayoutParams(accountIconIvParams);
        accountIconIv.setImageResource(ResIds.DrawableRes.accountIcon);
        accountIconIv.setId(accountIconId);
        accountLayout.addView(accountIconIv);

        // Inflated with a null root, so the XML root's layout params are dropped and replaced by
        // edLayoutParams below.
        LinearLayout edtLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResIds.LayoutRes.accountInputLayout,null,false);
        RelativeLayout.LayoutParams edLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A right margin of etMargin leaves a column on the right, used by the label and the
        // buttons in the rows below.
        edLayoutParams.rightMargin = DimenUtil.dpToPx(context,etMargin);
        edLayoutParams.addRule(RelativeLayout.RIGHT_OF,accountIconId);
        edLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        edtLayout.setLayoutParams(edLayoutParams);
        // The inflated layout must contain a view with this ID; findViewById returns null
        // otherwise, and setHint on the next line throws.
        accountEt = (EditText) edtLayout.findViewById(ResIds.IdRes.accountEditText);
        accountEt.setHint("请输入账号");
        accountEt.setTextSize(14);
        accountEt.setTextColor(Color.BLACK);
        accountLayout.addView(edtLayout);
        contentLayout.addView(accountLayout);

        getCodeTv = new TextView(context);
        // Width etMargin-marginWidth matches the buttons below, so this label lines up over the
        // button column: with defaults, 120-15 = 105dp.
        RelativeLayout.LayoutParams getCodeTvParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(context,etMargin-marginWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getCodeTvParams.topMargin = DimenUtil.dpToPx(context,5);
        getCodeTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        getCodeTvParams.addRule(RelativeLayout.BELOW, accountLayoutId);
        getCodeTv.setLayoutParams(getCodeTvParams);
        getCodeTv.setGravity(Gravity.CENTER);
        getCodeTv.setId(getCodeTvId);
        // INVISIBLE rather than GONE keeps its height in the stack, so showing it later does not
        // push the phone and code rows down.
        getCodeTv.setVisibility(INVISIBLE);
        getCodeTv.setTextColor(0xff2364a5);
        getCodeTv.setTextSize(15);
        contentLayout.addView(getCodeTv);

        RelativeLayout phoneLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneLayout.setLayoutParams(phoneLayoutParams);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        phoneLayout.setId(phoneLayoutId);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The rule is added after setLayoutParams, but to the same params object, so it still
        // applies at layout time and places the phone row under the hidden label.
        phoneLayoutParams.addRule(RelativeLayout.BELOW,getCodeTvId);

        ImageView phoneIconIv = new ImageView(context);
        RelativeLayout.LayoutParams phoneIconIvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneIconIvParams.rightMargin = DimenUtil.dpToPx(context,10);
        phoneIconIvParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        phoneIconIv.setLayoutParams(phoneIconIvParams);
        phoneIconIv.setImageResource(ResIds.DrawableRes.phoneIcon);
        phoneIconIv.setId(phoneIconId);
        phoneLayout.addView(phoneIconIv);

        phoneEt = new EditText(context);
        RelativeLayout.LayoutParams phoneEtParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneEtParams.rightMargin = DimenUtil.dpToPx(context,etMargin);
        phoneEtParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        phoneEtParams.addRule(RelativeLayout.RIGHT_OF,phoneIconId);
        phoneEt.setLayoutParams(phoneEtParams);
        phoneEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
        phoneEt.setHint("请输入手机号码");
        phoneEt.setId(phoneEditId);
        phoneEt.setSingleLine(true);
        // The phone input type brings up a phone keypad; single line stops Enter from adding
        // newlines.
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
        phoneEt.setTextSize(14);
        phoneEt.setTextColor(Color.BLACK);
        phoneLayout.addView(phoneEt);

        // Aligned to the parent's right edge in the same column as getCodeTv. With defaults the
        // field ends 120dp from the right, and the 105dp button leaves a 15dp gap.
        getCodeBtn = new Button(context);
        RelativeLayout.LayoutParams getCodeBtnParams = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(context,etMargin-marginWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        getCodeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        getCodeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        getCodeBtn.setLayoutParams(getCodeBtnParams);
        getCodeBtn.setBackgroundResource(ResIds.DrawableRes.getCodeBtnBg);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setText("点击获取验证码");
        phoneLayout.addView(getCodeBtn);
        contentLayout.addView(phoneLayout);

        RelativeLayout codeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 20dp gap above the code row, added to the BELOW rule that stacks it under the
        // phone row.
        codeLayoutParams.topMargin = DimenUtil.dpToPx(context,20);
        codeLayoutParams.addRule(RelativeLayout.BELOW,phoneLayoutId);
        codeLayout.setLayoutParams(codeLayoutParams);

        ImageView codeIconIv = new ImageView(context);
        RelativeLayout.LayoutParams codeIconIvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        codeIconIvParams.rightMargin = DimenUtil.dpToPx(context,10);
        codeIconIvParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        codeIconIv.setLayoutParams(codeIconIvParams);
        codeIconIv.setId(codeIconId);
        codeIconIv.setImageResource(ResIds.DrawableRes.codeIcon);
        codeLayout.addView(codeIconIv);

        codeEt = new EditText(context);
        RelativeLayout.LayoutParams codeLayoutLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        codeLayoutLayoutParams.rightMargin = DimenUtil.dpToPx(context,etMargin);
        codeLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF,codeIconId);
        codeLayoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        codeEt.setLayoutParams(codeLayoutLayoutParams);
        codeEt.setId(codeEditId);
        codeEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
        codeEt.setHint("请输入手机验证码");
        codeEt.setSingleLine(true);
        // The code field uses the same phone keypad as the phone number field.
        codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEt.setFilters(new InputFilter[]{new MaxLengthFilter(5)});
        codeEt.setTextSize(14);
        codeEt.setTextColor(Color.BLACK);
        codeLayout.addView(codeEt);

        // Confirm sits in the right column of the code row, sized like the request-code button.
        confirmBtn = new Button(context);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(context,etMargin-marginWidth),ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        confirmBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        confirmBtn.setLayoutParams(confirmBtnParams);
        confirmBtn.setBackgroundResource(ResIds.DrawableRes.confirmBtnBg);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setText("确定");
        codeLayout.addView(confirmBtn);

        contentLayout.addView(codeLayout);

        // Added after the title bar, so in this vertical layout the content fills the space below
        // it.
        addView(contentLayout);

    }

    /**
     * Getters return the live widgets, not copies, so listeners and text set by the caller act on
     * the views on screen.
     */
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
