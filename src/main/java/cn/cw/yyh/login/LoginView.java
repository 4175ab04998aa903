/*
 * Builds the whole login screen in code on a light grey RelativeLayout: a title bar pinned to the
 * top, a centred block of stacked account, password and server rows followed by register and login
 * buttons, and a hidden third-party icon strip pinned to the bottom. Side margins, row gaps and
 * the bottom strip's height are picked from the exact pixel screen width before any view is
 * created. The same width also picks the input and button heights. The views a host needs are kept
 * in fields and handed out by getters, so listeners and input reading are attached from outside
 * once construction returns.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

public class LoginView extends RelativeLayout{
    
    /**
     * Ids given with setId so RelativeLayout rules such as BELOW and RIGHT_OF can refer to sibling
     * views; each is titleBarId plus a distinct offset, so none collide inside this view. pwdEtId
     * and centerLayoutId are only assigned and never referenced by a rule.
     */
    private static final int titleBarId = 0x100;
    private static final int accountLayoutId = titleBarId+1;
    private static final int pwdLayoutId = titleBarId+2;
    private static final int centerLayoutId = titleBarId+3;
    private static final int accountIconId = titleBarId+4;
    private static final int pwdIconId = titleBarId+5;
    private static final int pwdEtId = titleBarId+6;
    private static final int serviceIconId = titleBarId+8;
    private static final int serviceLayoutId = titleBarId+7;
    /**
     * Neither this constructor nor the two-argument one calls buildLayout, so a LoginView built
     * through them has no children and every getter returns null.
     */
    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    /**
     * The only constructor that builds the views; getters are usable as soon as it returns.
     */
    public LoginView(Context context) {
        super(context);
        buildLayout(context);
    }
    
    
    /**
     * Taken from the title bar rather than created here; no listener is attached to it in this
     * class.
     */
    private Button leftBtn; //返回按钮
    private TextView forgetPwdTv; // 忘记密码
    private EditText accountEt; // 账户
    /**
     * Remember-password checkbox on the account row, checked when built.
     */
    private CheckBox accountCb;
    private EditText pwdEt; // 密码
    private Button regBtn; // 注册按钮
    private Button loginBtn; //登录按钮
    
    private ImageView iaroundIv; //爱联App图标
    private ImageView weiboIv; // 新浪微博图标
    private ImageView qqIv; // QQ图标
    
    /**
     * A TextView despite the Et suffix, so it shows text set from outside and cannot be typed
     * into; no text is set in this class.
     */
    private TextView serviceEt; //服务器名
    
    /**
     * Kept as a field so callers can reach the whole server row, not only its text.
     */
    private RelativeLayout serviceLayout;
    
    /**
     * Creates every child in one pass. Rows inside centerLayout are chained by BELOW rules on ids,
     * so changing an id constant or dropping a setId call breaks the stacking; the order of
     * addView calls only decides drawing order.
     */
    private void buildLayout(Context context) {
        // Widths are matched exactly in pixels, so only 480, 800, 854, 960 and 1280 or more change
        // the defaults. Example: a 720 or 1080 px wide screen matches no branch and keeps 60 dp
        // side margins, 13 dp row gaps and a 70 dp bottom strip, while a 1440 px screen takes the
        // >=1280 branch for 80, 15 and 75.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int leftPadding = 60;
        int topHeight = 13;
        int bottommHeight = 70;
        if(screenWidth==800){
            leftPadding = 60;
            topHeight = 11;
            bottommHeight = 55;
        }else if(screenWidth==854){
            leftPadding = 60;
            topHeight = 11;
            bottommHeight = 55;
        }else if(screenWidth==960){
            // 960 changes only the padding and gap, so bottommHeight stays at the 70 default.
            topHeight = 14;
            leftPadding = 70;
        }else if(screenWidth>=1280){
            leftPadding = 80;
            topHeight = 15;
            bottommHeight = 75;
        }else if(screenWidth == 480){
            leftPadding = 50;
            topHeight = 8;
            bottommHeight = 50;
        }
        this.setBackgroundColor(0xFFDFDFDF);
        final TitleBarView titleBarView = new TitleBarView(context);
        // Fixed 45 dp tall across the full width and pinned to the top edge.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
        lp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBarView.setLayoutParams(lp);
        leftBtn = titleBarView.getLeftBtn();
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the title
        // bar's layout.
        titleBarView.getRightBtn().setVisibility(View.INVISIBLE);
        titleBarView.getTitleTv().setText("登录");
        titleBarView.setId(titleBarId);
        this.addView(titleBarView);
        
        // Holds the four stacked rows. Because it is centred in this view, the form's vertical
        // position depends on its own total height, not on the title bar.
        RelativeLayout centerLayout = new RelativeLayout(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(CENTER_IN_PARENT);
        centerLayout.setLayoutParams(lp1);
        this.addView(centerLayout);

        // Account row, inset by leftPadding on both sides and 20 dp from the top of the block.
        RelativeLayout accountLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp3.addRule(RelativeLayout.BELOW, titleBarId);
        lp3.topMargin = DimenUtil.dpToPx(context, 20);
        lp3.leftMargin = DimenUtil.dpToPx(context, leftPadding);
        lp3.rightMargin = DimenUtil.dpToPx(context, leftPadding);
        accountLayout.setLayoutParams(lp3);
        accountLayout.setId(accountLayoutId);
        
        ImageView accountIv = new ImageView(context);
        LayoutParams params2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_LEFT, TRUE);
        params2.rightMargin = DimenUtil.dpToPx(context, 10);
        params2.addRule(CENTER_VERTICAL, TRUE);
        accountIv.setLayoutParams(params2);
        accountIv.setImageResource(ResIds.DrawableRes.accountIcon);
        accountIv.setId(accountIconId);
        accountLayout.addView(accountIv);
        
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null root and attachToRoot false, so the XML root's own layout params
        // are dropped; accountParams set below supplies them instead.
        LinearLayout outLayout = (LinearLayout)layoutInflater.inflate(ResIds.LayoutRes.accountInputLayout, null,false);
        // Fixed heights only for 480 (34 dp) and 800 or 854 (36 dp); every other width keeps
        // WRAP_CONTENT. The same choice is repeated for the password and server fields so the
        // three rows match.
        if(480==screenWidth){
            accountParams.height = DimenUtil.dpToPx(context, 34);
        }else if(800==screenWidth || 854==screenWidth){
            accountParams.height = DimenUtil.dpToPx(context, 36);
        }
        accountParams.addRule(RIGHT_OF, accountIconId);
        // The checkbox is 35 dp wide, sits 85 dp from the right edge and has a 10 dp left margin,
        // so it reaches 85 + 35 + 10 = 130 dp in from the right, which is exactly this right
        // margin.
        accountParams.rightMargin = DimenUtil.dpToPx(context, 130);
        accountParams.addRule(CENTER_VERTICAL, TRUE);
        outLayout.setLayoutParams(accountParams);
        // The field comes from the inflated layout by id; if that layout lacks the id,
        // findViewById returns null and the next call throws.
        accountEt = (EditText)outLayout.findViewById(ResIds.IdRes.accountEtId);
        accountEt.setTextSize(14);
        accountEt.setTextColor(0xFF000000);
        accountLayout.addView(outLayout);
        
        
        accountCb = new CheckBox(context);
        LayoutParams cbParams = new LayoutParams(DimenUtil.dpToPx(context, 35), DimenUtil.dpToPx(context, 35));
        cbParams.leftMargin = DimenUtil.dpToPx(context, 10);
        cbParams.rightMargin = DimenUtil.dpToPx(context, 85);
        cbParams.addRule(ALIGN_PARENT_RIGHT,TRUE);
        cbParams.addRule(CENTER_VERTICAL,TRUE);
        accountCb.setLayoutParams(cbParams);
        accountCb.setButtonDrawable(ResIds.DrawableRes.rememberCheckDrawable);
        accountCb.setChecked(true);
        accountLayout.addView(accountCb);
        // Fixed 70 dp wide and 20 dp from the right, so the label spans roughly 20 to 90 dp in
        // from the row's right edge.
        TextView remeberTv = new TextView(context);
        LayoutParams tvParams = new LayoutParams(DimenUtil.dpToPx(context, 70),LayoutParams.WRAP_CONTENT);
        tvParams.addRule(ALIGN_PARENT_RIGHT,TRUE);
        tvParams.addRule(CENTER_VERTICAL,TRUE);
        tvParams.rightMargin = DimenUtil.dpToPx(context, 20);
        remeberTv.setLayoutParams(tvParams);
        remeberTv.setText("记住密码");
        remeberTv.setTextColor(0xFF676767);
        accountLayout.addView(remeberTv);

        centerLayout.addView(accountLayout);
        
        
        // Unlike the fixed 20 dp above the account row, the gap here is the width-dependent
        // topHeight; BELOW accountLayoutId stacks it under the account row.
        RelativeLayout pwdLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp4.topMargin = DimenUtil.dpToPx(context, topHeight);
        lp4.leftMargin = DimenUtil.dpToPx(context, leftPadding);
        lp4.rightMargin = DimenUtil.dpToPx(context, leftPadding);
        lp4.addRule(CENTER_HORIZONTAL, TRUE);
        lp4.addRule(BELOW, accountLayoutId);
        pwdLayout.setLayoutParams(lp4);
        pwdLayout.setId(pwdLayoutId);
        
        ImageView pwdIv = new ImageView(context);
        LayoutParams params3 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(ALIGN_PARENT_LEFT, TRUE);
        params3.rightMargin = DimenUtil.dpToPx(context, 10);
        params3.addRule(CENTER_VERTICAL, TRUE);
        pwdIv.setLayoutParams(params3);
        pwdIv.setImageResource(ResIds.DrawableRes.pwdIcon);
        pwdIv.setId(pwdIconId);
        pwdLayout.addView(pwdIv);
        
        // Built in code rather than inflated, but given the same height choice and 130 dp right
        // margin as the account input so both fields line up and leave the right side to
        // forgetPwdTv.
        pwdEt = new EditText(context);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(480==screenWidth){
            lp5.height = DimenUtil.dpToPx(context, 34);
        }else if(800==screenWidth || 854==screenWidth){
            lp5.height = DimenUtil.dpToPx(context, 36);
        }
        lp5.addRule(RIGHT_OF, pwdIconId);
        lp5.rightMargin = DimenUtil.dpToPx(context, 130);
        lp5.addRule(CENTER_VERTICAL, TRUE);
        
        pwdEt.setLayoutParams(lp5);
        pwdEt.setHint(ResIds.StringRes.pwdHint);
        pwdEt.setId(pwdEtId);
        pwdEt.setBackgroundResource(ResIds.DrawableRes.pwdEtBg);
        pwdEt.setGravity(Gravity.CENTER_VERTICAL);
        pwdEt.setPadding(DimenUtil.dpToPx(context, 6), 0, 0, 0);
        pwdEt.setSingleLine(true);
        // The password variation masks typed characters.
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // setFilters replaces the field's filter list, so MaxLengthFilter constructed with 20 is
        // the only filter on this field.
        pwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20)});
        pwdEt.setTextSize(14);
        pwdEt.setTextColor(0xFF000000);
        // Moves the cursor to the end of the current text; on a freshly created field that is
        // position 0.
        Editable etable = pwdEt.getText();
        Selection.setSelection(etable,etable.length());
        pwdLayout.addView(pwdEt);
        
        forgetPwdTv = new TextView(context);
        LayoutParams tvParams2 = new LayoutParams(DimenUtil.dpToPx(context, 70),LayoutParams.WRAP_CONTENT);
        tvParams2.rightMargin = DimenUtil.dpToPx(context, 20);
        tvParams2.addRule(ALIGN_PARENT_RIGHT,TRUE);
        tvParams2.addRule(CENTER_VERTICAL,TRUE);
        forgetPwdTv.setLayoutParams(tvParams2);
        forgetPwdTv.setTextColor(0xFF2364A5);
        // ORs the underline bit into the current paint flags, so any flags already set on the
        // paint are kept.
        forgetPwdTv.getPaint().setFlags(forgetPwdTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdTv.setTextSize(14);
        forgetPwdTv.setText("忘记密码");
        pwdLayout.addView(forgetPwdTv);
        centerLayout.addView(pwdLayout);
        
        // Server row, stacked BELOW pwdLayoutId with the same side margins and topHeight gap as
        // the password row.
        serviceLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        serviceParams.topMargin = DimenUtil.dpToPx(context, topHeight);
        serviceParams.leftMargin = DimenUtil.dpToPx(context, leftPadding);
        serviceParams.rightMargin = DimenUtil.dpToPx(context, leftPadding);
        serviceParams.addRule(CENTER_HORIZONTAL, TRUE);
        serviceParams.addRule(BELOW, pwdLayoutId);
        serviceLayout.setLayoutParams(serviceParams);
        serviceLayout.setId(serviceLayoutId);
        
        ImageView serviceIv = new ImageView(context);
        LayoutParams serviceIvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        serviceIvParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        serviceIvParams.rightMargin = DimenUtil.dpToPx(context, 10);
        serviceIvParams.addRule(CENTER_VERTICAL, TRUE);
        serviceIv.setLayoutParams(serviceIvParams);
        serviceIv.setImageResource(ResIds.DrawableRes.serviceIcon);
        serviceIv.setId(serviceIconId);
        serviceLayout.addView(serviceIv);
        
        serviceEt = new TextView(context);
        LayoutParams serviceEtParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(480==screenWidth){
            serviceEtParams.height = DimenUtil.dpToPx(context, 34);
        }else if(800==screenWidth || 854==screenWidth){
            serviceEtParams.height = DimenUtil.dpToPx(context, 36);
        }
        serviceEtParams.addRule(RIGHT_OF, serviceIconId);
        serviceEtParams.rightMargin = DimenUtil.dpToPx(context, 130);
        serviceEtParams.addRule(CENTER_VERTICAL, TRUE);
        
        serviceEt.setLayoutParams(serviceEtParams);
        serviceEt.setTextColor(0xFF676767);
        serviceEt.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding here is 10 raw pixels, not converted through dpToPx like the password
        // field's 6 dp.
        serviceEt.setPadding(10, 0, 0, 0);
        serviceEt.setTextSize(14);
        // With single-line mode, a long value is cut at the end with an ellipsis instead of
        // wrapping to a second line.
        serviceEt.setEllipsize(TextUtils.TruncateAt.END);
        serviceEt.setBackgroundResource(ResIds.DrawableRes.serviceEtBg);
        serviceEt.setSingleLine(true);
        serviceLayout.addView(serviceEt);
        centerLayout.addView(serviceLayout);
        
        
        // Button row placed 25 dp under the server row; it carries centerLayoutId as its id
        // although no rule in this class refers to it.
        LinearLayout bottomLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp6.topMargin = DimenUtil.dpToPx(context, 25);
        lp6.addRule(BELOW, serviceLayoutId);
        lp6.addRule(CENTER_HORIZONTAL,TRUE);
        lp6.addRule(CENTER_VERTICAL,TRUE);
        lp6.leftMargin = DimenUtil.dpToPx(context, leftPadding);
        lp6.rightMargin = DimenUtil.dpToPx(context, leftPadding);
        bottomLayout.setLayoutParams(lp6);
        bottomLayout.setId(centerLayoutId);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        regBtn = new Button(context);
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
        if(480==screenWidth){
            lp7.height = DimenUtil.dpToPx(context, 38);
        }else if(800==screenWidth || 854==screenWidth){
            lp7.height = DimenUtil.dpToPx(context, 40);
        }
        // Every child of this row is MATCH_PARENT wide with a weight, so LinearLayout shares the
        // negative leftover by weight. With row width W and margins ignored, each child starts at
        // W, the 2W excess is split 3:5:3, and the buttons end near 5W/11 each with the divider
        // near W/11.
        lp7.weight = 3;
        regBtn.setLayoutParams(lp7);
        regBtn.setTextColor(0xFFFFFFFF);
        regBtn.setBackgroundResource(ResIds.DrawableRes.regBtnBg);
        regBtn.setTextSize(18);
        // Draws a 1 px blurred shadow offset 1 px downward under the white text.
        regBtn.setShadowLayer(1, 0, 1, 0xFF6B1900);
        regBtn.setText("注册");
        bottomLayout.addView(regBtn);

        // Divider between the two buttons; ScaleType CENTER draws the image unscaled in the middle
        // of its slot.
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
        if(480==screenWidth){
            lp9.height = DimenUtil.dpToPx(context, 38);
        }else if(800==screenWidth || 854==screenWidth){
            lp9.height = DimenUtil.dpToPx(context, 40);
        }
        lp9.leftMargin = DimenUtil.dpToPx(context, 5);
        lp9.rightMargin = DimenUtil.dpToPx(context, 5);
        lp9.weight = 5;
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setImageResource(ResIds.DrawableRes.lineIcon);
        iv.setLayoutParams(lp9);
        bottomLayout.addView(iv);
        
        loginBtn = new Button(context);
        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
        if(480==screenWidth){
            lp8.height = DimenUtil.dpToPx(context, 38);
        }else if(800==screenWidth || 854==screenWidth){
            lp8.height = DimenUtil.dpToPx(context, 40);
        }
        lp8.weight = 3;
        loginBtn.setLayoutParams(lp8);
        loginBtn.setBackgroundResource(ResIds.DrawableRes.loginBtnBg);
        loginBtn.setTextColor(0xFFFFFFFF);
        loginBtn.setTextSize(18);
        loginBtn.setShadowLayer(1, 0, 1, 0xFF959395);
        loginBtn.setText("登录");
        bottomLayout.addView(loginBtn);
        centerLayout.addView(bottomLayout);

        // Bottom strip pinned 13 dp above the bottom edge, bottommHeight dp tall, with vertical
        // orientation for a caption above an icon row.
        LinearLayout bottomLastLayoutTwo = new LinearLayout(context);
        RelativeLayout.LayoutParams lp18 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(context, bottommHeight));
        lp18.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        lp18.addRule(CENTER_HORIZONTAL,TRUE);
        lp18.leftMargin = DimenUtil.dpToPx(context, leftPadding);
        lp18.rightMargin = DimenUtil.dpToPx(context, leftPadding);
        lp18.bottomMargin = DimenUtil.dpToPx(context, 13);
        bottomLastLayoutTwo.setLayoutParams(lp18);
        bottomLastLayoutTwo.setOrientation(LinearLayout.VERTICAL);
        bottomLastLayoutTwo.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView thirdPartyTv = new TextView(context);
        LinearLayout.LayoutParams thirdPartyLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thirdPartyLp.bottomMargin = DimenUtil.dpToPx(context, 5);
        thirdPartyTv.setLayoutParams(thirdPartyLp);
        thirdPartyTv.setTextColor(0xFF676767);
        thirdPartyTv.setText("可使用以下账号登录");
        bottomLastLayoutTwo.addView(thirdPartyTv);
        // The caption is hidden from the start and no field or getter keeps it.
        thirdPartyTv.setVisibility(View.GONE);
        
        LinearLayout layout3 = new LinearLayout(context);
        LinearLayout.LayoutParams layout3Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout3Lp.gravity = Gravity.CENTER_VERTICAL;
        layout3.setLayoutParams(layout3Lp);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden as well, so the bottom strip reserves its height but shows nothing until this row
        // is made visible.
        layout3.setVisibility(View.GONE);

        iaroundIv = new ImageView(context);
        LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp15.rightMargin = DimenUtil.dpToPx(context, 15);
        iaroundIv.setLayoutParams(lp15);
        iaroundIv.setImageResource(ResIds.DrawableRes.iaroundIcon);
        layout3.addView(iaroundIv);
        weiboIv = new ImageView(context);
        LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp16.rightMargin = DimenUtil.dpToPx(context, 15);
        weiboIv.setLayoutParams(lp16);
        weiboIv.setImageResource(ResIds.DrawableRes.weiboIcon);
        layout3.addView(weiboIv);
        qqIv = new ImageView(context);
        LinearLayout.LayoutParams qqIvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qqIvLp.rightMargin = DimenUtil.dpToPx(context, 15);
        qqIv.setLayoutParams(qqIvLp);
        qqIv.setImageResource(ResIds.DrawableRes.qqIcon);
        // INVISIBLE inside layout3, so even when the row is shown the QQ icon keeps its slot and
        // 15 dp margin without being drawn.
        qqIv.setVisibility(View.INVISIBLE);
        layout3.addView(qqIv);
        
        // Has no children in this class; added before bottomLastLayoutTwo, so it draws beneath the
        // strip where the two overlap at the bottom edge.
        LinearLayout bottomLastLayoutThree = new LinearLayout(context);
        RelativeLayout.LayoutParams bottomLastLayoutThreeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomLastLayoutThreeParams.leftMargin = DimenUtil.dpToPx(context, 5);
        bottomLastLayoutThreeParams.addRule(ALIGN_PARENT_BOTTOM);
        
        bottomLastLayoutThree.setLayoutParams(bottomLastLayoutThreeParams);
        bottomLastLayoutThree.setGravity(Gravity.RIGHT);
        
        this.addView(bottomLastLayoutThree);
        
        // layout3 is attached only after its three icons, and the strip is added last, making it
        // the top-most child of this view.
        bottomLastLayoutTwo.addView(layout3);
        this.addView(bottomLastLayoutTwo);
    }

    /**
     * @return the forgetPwdTv
     */
    public TextView getForgetPwdTv() {
        return forgetPwdTv;
    }

    /**
     * @return the accountEt
     */
    public EditText getAccountEt() {
        return accountEt;
    }

    /**
     * @return the accountCb
     */
    public CheckBox getAccountCb() {
        return accountCb;
    }

    /**
     * @return the pwdEt
     */
    public EditText getPwdEt() {
        return pwdEt;
    }

    /**
     * @return the regBtn
     */
    public Button getRegBtn() {
        return regBtn;
    }

    /**
     * @return the loginBtn
     */
    public Button getLoginBtn() {
        return loginBtn;
    }

    /**
     * @return the iaroundIv
     */
    public ImageView getIaroundIv() {
        return iaroundIv;
    }

    /**
     * @param iaroundIv the iaroundIv to set
     */
    public void setIaroundIv(ImageView iaroundIv) {
        // Only replaces the field; the ImageView already inside layout3 stays in the view tree, so
        // getIaroundIv may then return a view that is not displayed.
        this.iaroundIv = iaroundIv;
    }

    /**
     * @return the weiboIv
     */
    public ImageView getWeiboIv() {
        return weiboIv;
    }

    /**
     * @param weiboIv the weiboIv to set
     */
    public void setWeiboIv(ImageView weiboIv) {
        // Same as setIaroundIv: the field changes but the shown view does not.
        this.weiboIv = weiboIv;
    }

    /**
     * @return the qqIv
     */
    public ImageView getQqIv() {
        return qqIv;
    }

    /**
     * @param qqIv the qqIv to set
     */
    public void setQqIv(ImageView qqIv) {
        // Same as the other setters: the hidden QQ icon in layout3 is left in place.
        this.qqIv = qqIv;
    }

    public TextView getServiceEt() {
        // Returns the server text view; it stays empty until a caller sets text on it.
        return serviceEt;
    }

    public RelativeLayout getServiceLayout() {
        return serviceLayout;
    }

    public Button getLeftBtn() {
        // Returns the title bar's left button, or null for a view built without buildLayout.
        return leftBtn;
    }

}
