/*
 * Runs a recharge screen where the user picks a payment channel from a list and then either an
 * amount (alipay, tenpay, unionpay) or a prepaid card denomination with card number and password
 * (cmcc, ctcc, cucc, jcard). The current channel in payChannel decides, through refreshPanel,
 * which of two pre-inflated panels sits in payContainer and how its radio buttons are labelled.
 * Every amount choice writes payAmount and redraws the rate text. Submitting shows a confirmation
 * dialog, then calls SdkApi.pay with the next game order. Online results open a follow-up activity
 * or the UPPayAssistEx plugin, while card results go to PayRequest2 or GbkPayRequest by partner
 * and are reported back through SdkApi.notifyPayResult.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.adapter.PayCardAdapter;
import cn.cw.yyh.base.ActivityStack;
import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.TitleBarView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.PayChannel;
import cn.cw.yyh.model.PayResponse;
import cn.cw.yyh.model.PayType;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.pay.GbkPayRequest;
import cn.cw.yyh.pay.PayRequest2;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds.IdRes;
import cn.cw.yyh.util.ResIds.LayoutRes;
import cn.cw.yyh.util.ResIds.StringRes;
import com.cw.platform.pay.ErrorMessages;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.util.StringUtils;

import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the title-bar buttons, both submit buttons and the help link in one onClick. The amount
 * radio buttons use the separate cardAmountListener and amountRbListener instead.
 */
public class PayCenterActivity extends BaseActivity implements OnClickListener {
    protected static final String TAG = PayCenterActivity.class.getSimpleName();

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so the channel, card
     * fields, amount and list row survive recreation.
     */
    private static String KEY_PAY_TYPE = "save_pay_type";
    private static String KEY_PAY_BILL = "save_pay_bill";
    private static String KEY_CARD_NO = "save_card_no";
    private static String KEY_CARD_PWD = "save_card_pwd";
    private static String KEY_PAY_POSITION = "save_pay_position";

    public static final Integer[] AMOUNTS_SET_1 = new Integer[] { 10, 30, 50, 100, 300, 500 };
    public static final Integer[] AMOUNTS_SET_2 = new Integer[] { 20, 30, 50, 100, 300, 500 };
    public static final Integer[] AMOUNTS_SET_3 = new Integer[] { 50, 100 };
    public static final Integer[] AMOUNTS_SET_4 = new Integer[] { 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000, 1500, 2000 };

    /**
     * Intent extra keys read by initData. EXTRA_CHARGE is the requested amount copied into
     * AppConfig.CURRENT_STATE, EXTRA_SERVER_ID is stored for every SdkApi call, and
     * EXTRA_CUSTOM_INFO is handed to parseCustomInfo.
     */
    public final static String EXTRA_CHARGE = "charge";
    public final static String EXTRA_SERVER_ID = "server_id";
    public static final String EXTRA_CUSTOM_INFO = "custom_info";

    private static final int NO_SELECTION = -1;
    /**
     * Same value as ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL; the row click handler uses it when the
     * chosen row index is above 4.
     */
    private static final int TRANSCRIPT_SCROLL = 2;

    private Button rightBtn;
    private Button leftBtn;
    private TextView titleTv;
    /**
     * Channel list; the clicked row index is kept in position and mapped to a channel through
     * payAdapter.getPayType.
     */
    ListView payListView;
    /**
     * Holds one panel at a time, either amountLayout or cardLayout; refreshPanel removes all
     * children before adding the one for payChannel.
     */
    private LinearLayout payContainer;
    /**
     * Both panels are inflated once in initViews without a parent and are re-attached to
     * payContainer on each refresh, so their widget references stay valid across channel switches.
     */
    private RelativeLayout amountLayout;
    private RelativeLayout cardLayout;

    private TextView introTv;
    /**
     * Preset amounts of the online panel; their labels carry the unit character "元", which
     * parseAmount and onAmountSelected strip to get the number.
     */
    private RadioButton amountRb1;
    private RadioButton amountRb2;
    private RadioButton amountRb3;
    private RadioButton amountRb4;
    private RadioButton amountRb5;
    private RadioButton amountRb6;
    private RadioButton amountRb7;
    private RadioButton amountRb8;
    private RadioButton amountRb9;
    private RadioButton amountRb10;
    private RadioButton amountRb11;
    private RadioButton amountRb12;
    /**
     * Free-form amount; amountListener copies what is typed into payAmount and unchecks every
     * preset.
     */
    private EditText amountEdit;
    private TextView netRateTv;
    private Button amountSubmitBtn;

    private EditText cardNoEdit;
    private EditText cardPwdEdit;
    /**
     * Card denominations; each setup*Panel method rewrites their labels and hides the ones the
     * channel does not use.
     */
    private RadioButton cardAmountRb1;
    private RadioButton cardAmountRb2;
    private RadioButton cardAmountRb3;
    private RadioButton cardAmountRb4;
    private RadioButton cardAmountRb5;
    private RadioButton cardAmountRb6;
    private RadioButton cardAmountRb7;
    private RadioButton cardAmountRb8;
    private TextView rateTv;
    private Button cardSubmitBtn;
    private TextView cardIntroTv;
    private TextView helpLinkTv;

    /**
     * Restored or kept card number and password that refreshPanel writes back into the card
     * fields. Switching to cmcc, ctcc or cucc blanks them first.
     */
    String savedCardNo;
    String savedCardPwd;
    /**
     * Amount restored from the Bundle; initData only uses it when it is non-empty.
     */
    private String savedBill;
    /**
     * Queue of order strings split from the custom info JSON; nextGameOrder removes one per
     * payment.
     */
    private ArrayList<String> customOrders;

    /**
     * Selected amount as a decimal string. "0" means no valid amount; the submit handler rejects
     * that value, while buildRateText and the subject builders parse it as a number.
     */
    private String payAmount = "0";
    /**
     * Current channel; it decides the panel, the rate text target and whether submit goes to
     * submitOnlinePay or submitCardPay. cmcc is used until a saved state or a row click changes
     * it.
     */
    PayChannel payChannel = PayChannel.cmcc;
    PayCardAdapter payAdapter;
    /**
     * Index of the selected list row, compared on each click so that re-clicking the same row does
     * nothing.
     */
    int position = 0;

    /**
     * Last order handed out. When the queue is empty it keeps its value, so later payments reuse
     * it.
     */
    private String gameOrder = "";

    /**
     * Keeps payAmount in step with the custom amount field. It is registered in onResume, so the
     * setText calls made during onCreate do not trigger it.
     */
    private TextWatcher amountListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A leading zero wipes the field. That setText("") fires this listener again with an
            // empty string, which takes the else branch and sets payAmount to "0".
            String amount = amountEdit.getText().toString();
            if (amount.startsWith("0")) {
                amountEdit.setText("");
            } else {
                // Typing a custom amount unchecks all presets, so only one source of the amount
                // appears selected.
                resetAmountChecks(false);
                int money = 0;
                // Empty, non-numeric or out-of-int-range text leaves money at 0. For example, ""
                // gives payAmount "0" and "120" gives "120".
                try {
                    money = Integer.parseInt(amount);
                } catch (Exception e) {
                }
                payAmount = String.valueOf(money);

                // Recomputes the converted amount shown under the custom field for the new
                // payAmount.
                Spannable rateSp = buildRateText();
                netRateTv.setText(rateSp);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs further down in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The login session is checked before any view is built.
        String loginSession = SessionStore.getLogin(this).getSessionId();

        // Without a session, a dialog is shown whose button finishes the activity. The rest of
        // onCreate still runs, so the panels exist behind the dialog.
        if (StringUtils.isEmpty(loginSession)) {
            showAlertDialog(false, 0, "提示", "请先登录账号再操作.", "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, "", null);
        }

        // Restored values are applied before initViews and initData, so refreshPanel builds the
        // panel for the restored channel and the restored card fields.
        if (savedInstanceState != null) {
            int curType = savedInstanceState.getInt(KEY_PAY_TYPE, 0);
            payChannel = PayChannel.fromType(curType);
            savedCardNo = savedInstanceState.getString(KEY_CARD_NO);
            savedCardPwd = savedInstanceState.getString(KEY_CARD_PWD);
            savedBill = savedInstanceState.getString(KEY_PAY_BILL);
            position = savedInstanceState.getInt(KEY_PAY_POSITION, 0);
        }
        // Order matters: initViews creates the widgets that initData fills, and bindListeners
        // attaches handlers only after the initial selection is made.
        setContentView(LayoutRes.payCenter);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Builds a 45dp title bar in code, inserts it into titleLayout and labels its buttons. It then
     * inflates both payment panels and sets the adapter on the channel list.
     */
    protected void initViews() {
        LinearLayout titleLayout = (LinearLayout) findViewById(IdRes.titleLayout);
        TitleBarView titleBarView = new TitleBarView(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this, 45.0F));
        titleBarView.setLayoutParams(titleParams);
        titleLayout.addView(titleBarView);
        titleTv = titleBarView.getTitleTv();
        leftBtn = titleBarView.getLeftBtn();
        rightBtn = titleBarView.getRightBtn();
        titleTv.setText("充值中心");
        leftBtn.setText("关闭");
        rightBtn.setText("充值记录");
        titleTv.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);

        payContainer = (LinearLayout) findViewById(IdRes.payContainer);

        // Inflated with a null root and attachToRoot false, so the panel is detached until
        // refreshPanel adds it to payContainer.
        amountLayout = (RelativeLayout) LayoutInflater.from(this).inflate(LayoutRes.payAmountPanel, null, false);
        amountSubmitBtn = (Button) amountLayout.findViewById(IdRes.amountSubmitBtn);
        introTv = (TextView) amountLayout.findViewById(IdRes.introTv);

        amountRb1 = (RadioButton) amountLayout.findViewById(IdRes.amountRb1);
        amountRb2 = (RadioButton) amountLayout.findViewById(IdRes.amountRb2);
        amountRb3 = (RadioButton) amountLayout.findViewById(IdRes.amountRb3);
        amountRb4 = (RadioButton) amountLayout.findViewById(IdRes.amountRb4);
        amountRb5 = (RadioButton) amountLayout.findViewById(IdRes.amountRb5);
        amountRb6 = (RadioButton) amountLayout.findViewById(IdRes.amountRb6);
        amountRb7 = (RadioButton) amountLayout.findViewById(IdRes.amountRb7);
        amountRb8 = (RadioButton) amountLayout.findViewById(IdRes.amountRb8);
        amountRb9 = (RadioButton) amountLayout.findViewById(IdRes.amountRb9);
        amountRb10 = (RadioButton) amountLayout.findViewById(IdRes.amountRb10);
        amountRb11 = (RadioButton) amountLayout.findViewById(IdRes.amountRb11);
        amountRb12 = (RadioButton) amountLayout.findViewById(IdRes.amountRb12);

        netRateTv = (TextView) amountLayout.findViewById(IdRes.netRateTv);
        amountEdit = (EditText) amountLayout.findViewById(IdRes.amountEdit);

        // The card panel is also detached until needed. Its views are found here once, and
        // refreshPanel reuses them for all four card channels.
        cardLayout = (RelativeLayout) LayoutInflater.from(this).inflate(LayoutRes.payCardPanel, null, false);
        cardNoEdit = (EditText) cardLayout.findViewById(IdRes.cardNoEdit);
        cardPwdEdit = (EditText) cardLayout.findViewById(IdRes.cardPwdEdit);
        cardSubmitBtn = (Button) cardLayout.findViewById(IdRes.cardSubmitBtn);
        cardAmountRb1 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb1);
        cardAmountRb2 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb2);
        cardAmountRb3 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb3);
        cardAmountRb4 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb4);
        cardAmountRb5 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb5);
        cardAmountRb6 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb6);

        cardAmountRb7 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb7);
        cardAmountRb8 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb8);
        cardIntroTv = (TextView) cardLayout.findViewById(IdRes.cardIntroTv);
        helpLinkTv = (TextView) cardLayout.findViewById(IdRes.helpLinkTv);
        rateTv = (TextView) cardLayout.findViewById(IdRes.rateTv);

        payListView = (ListView) findViewById(IdRes.payListView);
        payAdapter = new PayCardAdapter(this);
        payListView.setAdapter(payAdapter);
    }

    /**
     * Reads the launch extras, sets the initial rate text for a restored amount, builds the panel
     * for payChannel, stores the server id and parses the custom info.
     */
    private void initData() {
        customOrders = null;
        if (getIntent() != null) {
            // The requested amount goes into the shared AppConfig.CURRENT_STATE, with 0 when the
            // extra is absent. selectDefaultAmount and selectCardAmount read it later.
            AppConfig.CURRENT_STATE = getIntent().getIntExtra(EXTRA_CHARGE, 0);
        }
        // Negative requests are clamped to 0, which both default-selection methods treat as "pick
        // the first button".
        if(AppConfig.CURRENT_STATE <= 0) {
            AppConfig.CURRENT_STATE = 0;
        }
        // For a restored amount, the rate text goes to netRateTv on online channels and to rateTv
        // on card channels. refreshPanel below then applies the channel's default selection from
        // AppConfig.CURRENT_STATE.
        if (!StringUtils.isEmpty(savedBill)) {
            payAmount = savedBill;
            switch (payChannel) {
            case alipay:
            case tenpay:
            case unionpay:
                Spannable netrateSp = buildRateText();
                netRateTv.setText(netrateSp);
                break;
            case cmcc:
            case ctcc:
            case cucc:
            case jcard:
                Spannable rateSp = buildRateText();
                rateTv.setText(rateSp);
                break;
            default:
                break;
            }

        }
        refreshPanel();
        // ORs the underline flag into the existing paint flags, so the help link keeps its other
        // text flags.
        helpLinkTv.getPaint().setFlags(helpLinkTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (getIntent() != null) {
            String serverId = getIntent().getStringExtra(EXTRA_SERVER_ID);
            // An empty server id shows a dialog that finishes the activity. The value is still
            // stored on the next line.
            if (StringUtils.isEmpty(serverId)) {
                showAlertDialog(false, 0, "提示", "服务器标识不能为空.", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayCenterActivity.this.finish();
                    }

                }, "", null);
            }
            // Stored on SessionStore.getChannels so that pay and notifyPayResult calls read the
            // same server id.
            SessionStore.getChannels().setServerId(serverId);
            String customStr = getIntent().getStringExtra(EXTRA_CUSTOM_INFO);
            parseCustomInfo(customStr);
        }
    }

    /**
     * Wires the title buttons, submit buttons and help link to onClick, and the radio buttons to
     * their panel listeners. The row click handler switches channel.
     */
    private void bindListeners() {
        rightBtn.setOnClickListener(this);
        cardSubmitBtn.setOnClickListener(this);
        helpLinkTv.setOnClickListener(this);

        amountSubmitBtn.setOnClickListener(this);
        cardAmountRb1.setOnClickListener(cardAmountListener);
        cardAmountRb2.setOnClickListener(cardAmountListener);
        cardAmountRb3.setOnClickListener(cardAmountListener);
        cardAmountRb4.setOnClickListener(cardAmountListener);
        cardAmountRb5.setOnClickListener(cardAmountListener);
        cardAmountRb6.setOnClickListener(cardAmountListener);
        cardAmountRb7.setOnClickListener(cardAmountListener);
        cardAmountRb8.setOnClickListener(cardAmountListener);
        amountRb1.setOnClickListener(amountRbListener);
        amountRb2.setOnClickListener(amountRbListener);
        amountRb3.setOnClickListener(amountRbListener);
        amountRb4.setOnClickListener(amountRbListener);
        amountRb5.setOnClickListener(amountRbListener);
        amountRb6.setOnClickListener(amountRbListener);
        amountRb7.setOnClickListener(amountRbListener);
        amountRb8.setOnClickListener(amountRbListener);
        amountRb9.setOnClickListener(amountRbListener);
        amountRb10.setOnClickListener(amountRbListener);
        amountRb11.setOnClickListener(amountRbListener);
        amountRb12.setOnClickListener(amountRbListener);
        leftBtn.setOnClickListener(this);

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already-selected row is ignored, so the panel is not rebuilt and
                // the typed card data stays.
                if (PayCenterActivity.this.position != position) {
                    payAdapter.setSelectedItem(position);
                    // Rows with index above 4 switch the list to always-scroll transcript mode;
                    // earlier rows turn it off.
                    if (position > 4) {
                        payListView.setTranscriptMode(TRANSCRIPT_SCROLL);
                    } else {
                        payListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                    PayCenterActivity.this.position = position;

                    // Maps the row's pay type to a channel. cmcc, ctcc and cucc blank the saved
                    // card number and password, so the card fields come back empty; jcard and the
                    // online channels keep them.
                    switch (payAdapter.getPayType(position)) {
                    case alipay:
                        payChannel = PayChannel.alipay;
                        break;
                    case tenpay:
                        payChannel = PayChannel.tenpay;
                        break;
                    case cmcc:
                        payChannel = PayChannel.cmcc;
                        savedCardNo = "";
                        savedCardPwd = "";
                        break;
                    case ctcc:
                        payChannel = PayChannel.ctcc;
                        savedCardNo = "";
                        savedCardPwd = "";
                        break;
                    case cucc:
                        payChannel = PayChannel.cucc;
                        savedCardNo = "";
                        savedCardPwd = "";
                        break;
                    case jcard:
                        payChannel = PayChannel.jcard;
                        break;
                    case unionpay:
                        payChannel = PayChannel.unionpay;
                        break;
                    default:
                        break;
                    }
                    // Rebuilds the panel for the new channel and re-runs its default amount
                    // selection.
                    refreshPanel();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps exactly one registration even though onResume runs on every
        // return to this screen.
        amountEdit.removeTextChangedListener(amountListener);
        amountEdit.addTextChangedListener(amountListener);
        // Re-highlights and scrolls to the stored row, which matters after recreation from a saved
        // state.
        payAdapter.setSelectedItem(position);
        payListView.setSelection(position);
    }

    /**
     * Gives the eight card buttons single selection by unchecking all of them and then checking
     * the clicked one. onAmountSelected then takes the amount from its label.
     */
    private OnClickListener cardAmountListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            resetCardChecks(false);
            if (v.equals(cardAmountRb1)) {
                cardAmountRb1.setChecked(true);
                onAmountSelected(cardAmountRb1);
            } else if (v.equals(cardAmountRb2)) {
                cardAmountRb2.setChecked(true);
                onAmountSelected(cardAmountRb2);
            } else if (v.equals(cardAmountRb3)) {
                cardAmountRb3.setChecked(true);
                onAmountSelected(cardAmountRb3);
            } else if (v.equals(cardAmountRb4)) {
                cardAmountRb4.setChecked(true);
                onAmountSelected(cardAmountRb4);
            } else if (v.equals(cardAmountRb5)) {
                cardAmountRb5.setChecked(true);
                onAmountSelected(cardAmountRb5);
            } else if (v.equals(cardAmountRb6)) {
                cardAmountRb6.setChecked(true);
                onAmountSelected(cardAmountRb6);
            } else if (v.equals(cardAmountRb7)) {
                cardAmountRb7.setChecked(true);
                onAmountSelected(cardAmountRb7);
            } else if (v.equals(cardAmountRb8)) {
                cardAmountRb8.setChecked(true);
                onAmountSelected(cardAmountRb8);
            }
        }

    };

    /**
     * Clears the custom field before checking the preset. That setText("") fires amountListener,
     * which sets payAmount to "0" and unchecks every preset, so the check and onAmountSelected
     * must come after it.
     */
    private OnClickListener amountRbListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            amountEdit.setText("");
            amountEdit.clearFocus();
            resetAmountChecks(false);
            if (v.equals(amountRb1)) {
                amountRb1.setChecked(true);
                onAmountSelected(amountRb1);
            } else if (v.equals(amountRb2)) {
                amountRb2.setChecked(true);
                onAmountSelected(amountRb2);
            } else if (v.equals(amountRb3)) {
                amountRb3.setChecked(true);
                onAmountSelected(amountRb3);
            } else if (v.equals(amountRb4)) {
                amountRb4.setChecked(true);
                onAmountSelected(amountRb4);
            } else if (v.equals(amountRb5)) {
                amountRb5.setChecked(true);
                onAmountSelected(amountRb5);
            } else if (v.equals(amountRb6)) {
                amountRb6.setChecked(true);
                onAmountSelected(amountRb6);
            } else if (v.equals(amountRb7)) {
                amountRb7.setChecked(true);
                onAmountSelected(amountRb7);
            } else if (v.equals(amountRb8)) {
                amountRb8.setChecked(true);
                onAmountSelected(amountRb8);
            } else if (v.equals(amountRb9)) {
                amountRb9.setChecked(true);
                onAmountSelected(amountRb9);
            } else if (v.equals(amountRb10)) {
                amountRb10.setChecked(true);
                onAmountSelected(amountRb10);
            } else if (v.equals(amountRb11)) {
                amountRb11.setChecked(true);
                onAmountSelected(amountRb11);
            } else if (v.equals(amountRb12)) {
                amountRb12.setChecked(true);
                onAmountSelected(amountRb12);
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Both submit buttons share one path. The card button checks number, password and session;
        // the amount button rejects payAmount "0". Both then show the same confirmation dialog.
        if (v.equals(cardSubmitBtn) || v.equals(amountSubmitBtn)) {
            if (v.equals(cardSubmitBtn)) {
                String cardNo = cardNoEdit.getText().toString();
                String cardPwd = cardPwdEdit.getText().toString();
                if (StringUtils.isEmpty(cardNo)) {
                    showErrorDialog("请输入卡号.");
                    return;
                }
                if (StringUtils.isEmpty(cardPwd)) {
                    showErrorDialog("请输入密码.");
                    return;
                }
                String sessionId = SessionStore.getLogin(this).getSessionId();
                if (StringUtils.isEmpty(sessionId)) {
                    showErrorDialog("请先登录游戏再操作.");
                    return;
                }
            } else {
                // Removing focus ends editing on the custom field before payAmount is checked.
                amountEdit.clearFocus();
                if ("0".equals(payAmount)) {
                    showToast("请输入有效金额（1-99999）！");
                    return;
                }
            }
            // The confirmation text uses the amount times the rate from SessionStore.getInit,
            // truncated to int, followed by the currency. For example, "30" with rate 10 gives
            // "300", and "3" with rate 0.5 gives "1".
            String subjectTip = new StringBuilder(String.valueOf((int) (Float.parseFloat(payAmount) * SessionStore.getInit(this).getRate()))).append(SessionStore
                    .getInit(this).getCurrency()).toString();

            // On confirm the channel decides the request path: alipay, tenpay and unionpay go to
            // submitOnlinePay, and the four card channels go to submitCardPay.
            showAlertDialog(0, "确认您的购买", getResources().getString(StringRes.confirmPayMessage, payAmount, subjectTip), "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (payChannel) {
                    case alipay:
                    case tenpay:
                    case unionpay:
                        submitOnlinePay();
                        break;
                    case cmcc:
                    case ctcc:
                    case cucc:
                    case jcard:
                        submitCardPay();
                        break;
                    default:
                        break;
                    }
                }
            }, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (v.equals(rightBtn)) {
            // The payment record screen also requires a login session; without one, only an error
            // dialog is shown.
            String loginSession = SessionStore.getLogin(this).getSessionId();
            if (StringUtils.isEmpty(loginSession)) {
                showErrorDialog("请先登录账号再操作.");
            } else {
                Intent recordIntent = new Intent(this, PayRecordActivity.class);
                startActivity(recordIntent);
            }
        } else if (v.equals(leftBtn)) {
            PayCenterActivity.this.finish();
        } else if (v.equals(helpLinkTv)) {
            String title = "";
            String text = "";
            switch (payChannel) {
            case cmcc:
                title = "中国移动充值卡";
                text = "（1）支持使用序列号为17位、密码18位阿拉伯数字的“中国移动”充值卡充值\n（2）目前只支持10元、30元、50元、100元、300元以及500元面额的移动充值卡\n（3）"
                        + "同时支持【浙江：卡号10位密码8位】【福建：卡号16位密码17位】【广东：卡号17位密码18位】【辽宁：卡号16位密码21位】四省地方中国移动充值卡充值，其他暂不支持\n（4）"
                        + "卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n（5）"
                        + "请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n（6）"
                        + "请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n（7）"
                        + "由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
                break;
            case ctcc:
                title = "中国电信充值卡";
                text = "（1）支持使用序列号为19位、密码18位阿拉伯数字，卡号第四位为1（全国卡）或2（广东卡）的中国电信11888充值卡\n（2）目前只支持50元和100元面额的电信充值卡\n（3）"
                        + "卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n（4）"
                        + "请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n（5）"
                        + "请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n（6）"
                        + "由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
                break;
            case cucc:
                title = "中国联通一卡付";
                text = "（1）支持使用序列号为15位、密码19位阿拉伯数字的“中国联通”全国充值卡\n（2）目前只支持20元、30元、50元、100元、300元以及500元面额的联通一卡付\n（3）"
                        + "卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n（4）"
                        + "请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n（5）"
                        + "请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n（6）"
                        + "由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
                break;
            case jcard:
                title = "骏网一卡通";
                text = "（1）本充值仅支持官方正式的骏网卡。\n（2）卡号、密码都是16位的阿拉伯数字。\n（3）充值金额必须与卡面金额保持一致，否则可能导致支付失败及财产损失。\n"
                        + "（4）不能使用特定游戏专属充值卡支付。 特定游戏包括大唐风云、传说、蜗牛、猫扑一卡通、九鼎、雅典娜、山河等游戏。";
                break;
            case unionpay :
                title = "银联卡";
                break;
            default:
                break;
            }
            showAlertDialog(0, title, text, "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "", null);
        }
    }

    /**
     * The three online panels differ only in the channel name shown in the intro line; each then
     * picks the default amount.
     */
    private void setupTenpayPanel() {
        resetPanel();
        String selPayType = getResources().getString(StringRes.tenpayName);
        setIntro(selPayType);
        selectDefaultAmount();
    }

    private void setupAlipayPanel() {
        resetPanel();
        String selPayType = getResources().getString(StringRes.alipayName);
        setIntro(selPayType);
        selectDefaultAmount();
    }

    private void setupUnionpayPanel() {
        resetPanel();
        String selPayType = getResources().getString(StringRes.unionpayName);
        setIntro(selPayType);
        selectDefaultAmount();
    }

    /**
     * Fills the payTypeIntro string with the channel name and colours the first occurrence of that
     * name black in introTv.
     */
    private void setIntro(String selPayType) {
        String intro = getResources().getString(StringRes.payTypeIntro, selPayType);
        int start = intro.indexOf(selPayType);
        int end = start + selPayType.length();
        Spannable rateSp = new SpannableString(intro);
        rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introTv.setText(rateSp);
    }

    /**
     * Matches AppConfig.CURRENT_STATE against the twelve preset labels in order. 0 picks the first
     * button, and an amount with no matching label goes into the custom field. For example, 30
     * checks the button labelled "30元", while 77 puts "77" in the field and sets payAmount to
     * "77". It always returns true.
     */
    private boolean selectDefaultAmount() {
        resetAmountChecks(false);
        if (AppConfig.CURRENT_STATE == 0 || AppConfig.CURRENT_STATE == parseAmount(amountRb1)) {
            // Each branch clears the custom field before checking a button, since clearing it
            // fires amountListener, which unchecks all presets.
            amountEdit.setText("");
            amountRb1.setChecked(true);
            onAmountSelected(amountRb1);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb2)) {
            amountEdit.setText("");
            amountRb2.setChecked(true);
            onAmountSelected(amountRb2);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb3)) {
            amountEdit.setText("");
            amountRb3.setChecked(true);
            onAmountSelected(amountRb3);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb4)) {
            amountEdit.setText("");
            amountRb4.setChecked(true);
            onAmountSelected(amountRb4);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb5)) {
            amountEdit.setText("");
            amountRb5.setChecked(true);
            onAmountSelected(amountRb5);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb6)) {
            amountEdit.setText("");
            amountRb6.setChecked(true);
            onAmountSelected(amountRb6);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb7)) {
            amountEdit.setText("");
            amountRb7.setChecked(true);
            onAmountSelected(amountRb7);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb8)) {
            amountEdit.setText("");
            amountRb8.setChecked(true);
            onAmountSelected(amountRb8);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb9)) {
            amountEdit.setText("");
            amountRb9.setChecked(true);
            onAmountSelected(amountRb9);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb10)) {
            amountEdit.setText("");
            amountRb10.setChecked(true);
            onAmountSelected(amountRb10);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb11)) {
            amountEdit.setText("");
            amountRb11.setChecked(true);
            onAmountSelected(amountRb11);
        } else if (AppConfig.CURRENT_STATE == parseAmount(amountRb12)) {
            amountEdit.setText("");
            amountRb12.setChecked(true);
            onAmountSelected(amountRb12);
        } else {
            // Setting this text also fires amountListener once it is registered, which resets the
            // preset checks and writes the same payAmount.
            amountEdit.setText(String.valueOf(AppConfig.CURRENT_STATE));
            payAmount = String.valueOf(AppConfig.CURRENT_STATE);
            Spannable netrateSp = buildRateText();
            netRateTv.setText(netrateSp);
        }

        return true;
    }

    /**
     * ctcc offers two denominations. The other six buttons become INVISIBLE rather than GONE, so
     * they keep their layout space but cannot be clicked.
     */
    private void setupCtccPanel() {
        resetPanel();

        String selPayType = getResources().getString(StringRes.ctccName);
        setCardIntro(selPayType);

        cardAmountRb1.setText("50元");
        cardAmountRb2.setText("100元");

        cardAmountRb3.setVisibility(View.INVISIBLE);
        cardAmountRb4.setVisibility(View.INVISIBLE);
        cardAmountRb5.setVisibility(View.INVISIBLE);
        cardAmountRb6.setVisibility(View.INVISIBLE);
        cardAmountRb7.setVisibility(View.INVISIBLE);
        cardAmountRb8.setVisibility(View.INVISIBLE);

        selectCardAmount();
    }

    /**
     * Same as setIntro, but writes into the card panel's intro text view.
     */
    private void setCardIntro(String selPayType) {
        String intro = getResources().getString(StringRes.payTypeIntro, selPayType);
        int start = intro.indexOf(selPayType);
        int end = start + selPayType.length();
        Spannable rateSp = new SpannableString(intro);
        rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardIntroTv.setText(rateSp);
    }

    /**
     * cucc and cmcc show six denominations and hide the last two. Buttons hidden by an earlier
     * ctcc panel are made visible again here.
     */
    private void setupCuccPanel() {
        resetPanel();

        String selPayType = getResources().getString(StringRes.cuccName);
        setCardIntro(selPayType);

        cardAmountRb1.setText("20元");
        cardAmountRb2.setText("30元");
        cardAmountRb3.setText("50元");
        cardAmountRb4.setText("100元");
        cardAmountRb5.setText("300元");
        cardAmountRb6.setText("500元");

        cardAmountRb3.setVisibility(View.VISIBLE);
        cardAmountRb4.setVisibility(View.VISIBLE);
        cardAmountRb5.setVisibility(View.VISIBLE);
        cardAmountRb6.setVisibility(View.VISIBLE);
        cardAmountRb7.setVisibility(View.INVISIBLE);
        cardAmountRb8.setVisibility(View.INVISIBLE);

        selectCardAmount();
    }

    private void setupCmccPanel() {
        resetPanel();

        String selPayType = getResources().getString(StringRes.cmccName);
        setCardIntro(selPayType);

        cardAmountRb1.setText("10元");
        cardAmountRb2.setText("30元");
        cardAmountRb3.setText("50元");
        cardAmountRb4.setText("100元");
        cardAmountRb5.setText("300元");
        cardAmountRb6.setText("500元");

        cardAmountRb3.setVisibility(View.VISIBLE);
        cardAmountRb4.setVisibility(View.VISIBLE);
        cardAmountRb5.setVisibility(View.VISIBLE);
        cardAmountRb6.setVisibility(View.VISIBLE);
        cardAmountRb7.setVisibility(View.INVISIBLE);
        cardAmountRb8.setVisibility(View.INVISIBLE);

        selectCardAmount();
    }

    /**
     * jcard is the only channel that uses all eight denominations.
     */
    private void setupJcardPanel() {
        resetPanel();

        String selPayType = getResources().getString(StringRes.jcardName);
        setCardIntro(selPayType);

        cardAmountRb1.setText("10元");
        cardAmountRb2.setText("15元");
        cardAmountRb3.setText("20元");
        cardAmountRb4.setText("30元");
        cardAmountRb5.setText("50元");
        cardAmountRb6.setText("100元");
        cardAmountRb7.setText("500元");
        cardAmountRb8.setText("1000元");

        cardAmountRb3.setVisibility(View.VISIBLE);
        cardAmountRb4.setVisibility(View.VISIBLE);
        cardAmountRb5.setVisibility(View.VISIBLE);
        cardAmountRb6.setVisibility(View.VISIBLE);
        cardAmountRb7.setVisibility(View.VISIBLE);
        cardAmountRb8.setVisibility(View.VISIBLE);

        selectCardAmount();
    }

    /**
     * Picks the smallest visible denomination that is at least AppConfig.CURRENT_STATE, stopping
     * at the channel's last button: ctcc at the second, cmcc and cucc at the sixth. For example,
     * cmcc with 40 skips 10 and 30 and checks "50元", cmcc with 800 checks "500元", and jcard with
     * 700 checks "1000元". It always returns true.
     */
    private boolean selectCardAmount() {
        // we set default selected card amount.
        if (AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb1)) {
            resetCardChecks(false);
            cardAmountRb1.setChecked(true);
            onAmountSelected(cardAmountRb1);
        } else if (PayChannel.ctcc.equals(payChannel) || AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb2)) {
            resetCardChecks(false);
            cardAmountRb2.setChecked(true);
            onAmountSelected(cardAmountRb2);
        } else if (AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb3)) {
            resetCardChecks(false);
            cardAmountRb3.setChecked(true);
            onAmountSelected(cardAmountRb3);
        } else if (AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb4)) {
            resetCardChecks(false);
            cardAmountRb4.setChecked(true);
            onAmountSelected(cardAmountRb4);
        } else if (AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb5)) {
            resetCardChecks(false);
            cardAmountRb5.setChecked(true);
            onAmountSelected(cardAmountRb5);
        } else if (PayChannel.cmcc.equals(payChannel) || PayChannel.cucc.equals(payChannel)
                || AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb6)) {
            resetCardChecks(false);
            cardAmountRb6.setChecked(true);
            onAmountSelected(cardAmountRb6);
        } else {
            if (AppConfig.CURRENT_STATE <= parseAmount(cardAmountRb7)) {
                resetCardChecks(false);
                cardAmountRb7.setChecked(true);
                onAmountSelected(cardAmountRb7);
            } else {
                resetCardChecks(false);
                cardAmountRb8.setChecked(true);
                onAmountSelected(cardAmountRb8);
            }
        }
        return true;
    }

    /**
     * Sends an online payment request with empty card fields and the next game order. The progress
     * dialog stays up until the callback dismisses it.
     */
    final void submitOnlinePay() {
        showProgressDialog("支付请求中...");
        // The subject uses the same amount-times-rate-plus-currency formula as the confirmation
        // text.
        String subject = new StringBuilder(String.valueOf((int) (Float.parseFloat(payAmount) * SessionStore.getInit(PayCenterActivity.this).getRate()))).append(
                SessionStore.getInit(PayCenterActivity.this).getCurrency()).toString();
        SdkApi.pay(PayCenterActivity.this, SessionStore.getLogin(PayCenterActivity.this).getUserId(), SessionStore.getLogin(PayCenterActivity.this).getSessionId(), payChannel,
                subject, SessionStore.getChannels().getServerId(), payAmount, "", "", nextGameOrder(), new Callback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // For channels other than unionpay, every activity in ActivityStack is
                        // finished. unionpay keeps this activity so that onActivityResult receives
                        // the plugin's result.
                        if (!PayChannel.unionpay.equals(payChannel)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ActivityStack.finishAll();
                                }
                            });
                        }
                        if (response instanceof PayResponse) {
                            PayResponse pay = (PayResponse) response;
                            // The follow-up payment screen gets the server's url, param, callback,
                            // orderno and method values as extras.
                            final Intent urlIntent = new Intent();
                            urlIntent.putExtra("url", pay.getUrl());
                            urlIntent.putExtra("param", pay.getParameter());
                            urlIntent.putExtra("callback", pay.getCallback());
                            urlIntent.putExtra("orderno", pay.getOrdernum());
                            urlIntent.putExtra("method", pay.getMethod());
                            if (PayChannel.alipay.equals(payChannel)) {
                                urlIntent.setClass(PayCenterActivity.this, AliPayActivity.class);
                                PayCenterActivity.this.startActivity(urlIntent);
                            } else if (PayChannel.tenpay.equals(payChannel)) {
                                urlIntent.setClass(PayCenterActivity.this, TenpayActivity.class);
                                PayCenterActivity.this.startActivity(urlIntent);
                            } else if (PayChannel.unionpay.equals(payChannel)) {
                                Logger.info(TAG, "unionpay=" + pay.getOrdernum());
                                startUnionPay(pay.getOrdernum());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        dismissProgressDialog();
                        // A request failure is shown with the channel's display name formatted
                        // into the message; other codes use the code-based error dialog.
                        if (ErrorCodes.REQUEST_FAILED == errorCode) {
                            showErrorDialog(String.format(ErrorCodes.getErrorMessage(ErrorCodes.REQUEST_FAILED), PayChannel.getDisplayName(payChannel)));
                        } else {
                            showErrorDialog(errorCode);
                        }
                    }
                });
    }

    /**
     * Reads the card number and password at submission time and sends them with the selected
     * denomination. The progress dialog is left open for the partner request that follows.
     */
    final void submitCardPay() {
        String cardNo = cardNoEdit.getText().toString();
        String cardPwd = cardPwdEdit.getText().toString();
        showProgressDialog("支付请求中...");
        String subject = new StringBuilder(String.valueOf((int) (Float.parseFloat(payAmount) * SessionStore.getInit(PayCenterActivity.this).getRate()))).append(
                SessionStore.getInit(PayCenterActivity.this).getCurrency()).toString();
        SdkApi.pay(PayCenterActivity.this, SessionStore.getLogin(PayCenterActivity.this).getUserId(), SessionStore.getLogin(PayCenterActivity.this).getSessionId(), payChannel,
                subject, SessionStore.getChannels().getServerId(), payAmount, cardNo, cardPwd, nextGameOrder(), new Callback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response instanceof PayResponse) {
                            PayResponse pay = (PayResponse) response;
                            // The server's partner code selects the follow-up request: shenzhoufu
                            // goes through PayRequest2, yeepay through GbkPayRequest.
                            switch (PayType.fromCode(pay.getPayPartner())) {
                            case shenzhoufu:
                                payWithRequest2(pay);
                                break;
                            case yeepay:
                                payWithGbk(pay);
                                break;
                            default:
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        dismissProgressDialog();
                        showErrorDialog(errorCode);
                    }
                });
    }

    /**
     * Sends the card payment through PayRequest2. An Integer status ends the progress dialog,
     * shows success or failure, and then reports the status string to the server whatever its
     * value.
     */
    private void payWithRequest2(final PayResponse pay) {
        PayRequest2.send(PayCenterActivity.this, pay, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Integer) {
                    dismissProgressDialog();
                    Integer ret = (Integer) obj;
                    // A status of 200 counts as success. Any other status is shown through
                    // ErrorMessages, and "-1" from the lookup is shown as a generic failure.
                    if (200 == ret.intValue()) {
                        showPaySuccess();
                    } else {
                        if ("-1".equals(ErrorMessages.getErrorMessage(ret))) {
                            showErrorDialog("支付失败,请稍后重试.");
                        } else {
                            showErrorDialog("支付失败(原因:" + ErrorMessages.getErrorMessage(ret.intValue()) + ").");
                        }
                    }

                    // The result report's callbacks are empty, so its outcome does not change what
                    // the user sees.
                    SdkApi.notifyPayResult(PayCenterActivity.this, SessionStore.getLogin(PayCenterActivity.this).getUserId(), SessionStore
                            .getLogin(PayCenterActivity.this).getSessionId(), SessionStore.getChannels().getServerId(), pay.getOrdernum(), String.valueOf(ret), new Callback() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                dismissProgressDialog();
                showErrorDialog(errorCode);
            }

        });
    }

    /**
     * Sends the card payment through GbkPayRequest and reports the returned response, URL-encoded,
     * under the order number taken from that response.
     */
    private void payWithGbk(final PayResponse pay) {
        GbkPayRequest.send(PayCenterActivity.this, pay, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                dismissProgressDialog();
                if (obj instanceof com.cw.platform.pay.PayResponse) {
                    com.cw.platform.pay.PayResponse submitRet = (com.cw.platform.pay.PayResponse) obj;
                    // Any PayResponse returned is treated as a successful submission.
                    showPaySuccess();
                    submitRet.toString();
                    String result;
                    try {
                        // Encodes the response text as UTF-8 URL form. If that encoding is
                        // reported unsupported, the raw text is sent instead.
                        result = URLEncoder.encode(submitRet.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        result = submitRet.toString();
                    }
                    SdkApi.notifyPayResult(PayCenterActivity.this, SessionStore.getLogin(PayCenterActivity.this).getUserId(), SessionStore
                            .getLogin(PayCenterActivity.this).getSessionId(), SessionStore.getChannels().getServerId(), submitRet.getOrder(), result, new Callback() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                dismissProgressDialog();
                showErrorDialog(errorCode);
            }

        });
    }

    /**
     * Has an empty body; each setup*Panel method still calls it first.
     */
    @Deprecated
    private void resetPanel() {
    }

    /**
     * Unchecks every preset, or leaves the first checked when firstChecked is true. Every call in
     * this class passes false.
     */
    private void resetAmountChecks(boolean firstChecked) {
        if (firstChecked) {
            amountRb1.setChecked(true);
        } else {
            amountRb1.setChecked(false);
        }
        amountRb2.setChecked(false);
        amountRb3.setChecked(false);
        amountRb4.setChecked(false);
        amountRb5.setChecked(false);
        amountRb6.setChecked(false);
        amountRb7.setChecked(false);
        amountRb8.setChecked(false);
        amountRb9.setChecked(false);
        amountRb10.setChecked(false);
        amountRb11.setChecked(false);
        amountRb12.setChecked(false);
    }

    /**
     * Swaps payContainer's child to the panel that matches payChannel and runs that channel's
     * setup. For card channels it then writes savedCardNo and savedCardPwd into the fields. Any
     * other channel value gets the cmcc card panel without restoring the card fields.
     */
    final void refreshPanel() {
        switch (payChannel) {
        case alipay:
            payContainer.removeAllViews();
            payContainer.addView(amountLayout);
            setupAlipayPanel();
            break;
        case tenpay:
            payContainer.removeAllViews();
            payContainer.addView(amountLayout);
            setupTenpayPanel();
            break;
        case cmcc:
            payContainer.removeAllViews();
            payContainer.addView(cardLayout);
            setupCmccPanel();
            cardNoEdit.setText(savedCardNo);
            cardPwdEdit.setText(savedCardPwd);
            break;
        case ctcc:
            payContainer.removeAllViews();
            payContainer.addView(cardLayout);
            setupCtccPanel();
            cardNoEdit.setText(savedCardNo);
            cardPwdEdit.setText(savedCardPwd);
            break;
        case cucc:
            payContainer.removeAllViews();
            payContainer.addView(cardLayout);
            setupCuccPanel();
            cardNoEdit.setText(savedCardNo);
            cardPwdEdit.setText(savedCardPwd);
            break;
        case jcard:
            payContainer.removeAllViews();
            payContainer.addView(cardLayout);
            setupJcardPanel();
            cardNoEdit.setText(savedCardNo);
            cardPwdEdit.setText(savedCardPwd);
            break;
        case unionpay:
            payContainer.removeAllViews();
            payContainer.addView(amountLayout);
            setupUnionpayPanel();
            break;
        default:
            payContainer.removeAllViews();
            payContainer.addView(cardLayout);
            setupCmccPanel();
            break;
        }
    }

    /**
     * Card-panel counterpart of resetAmountChecks; every call here passes false, so all eight
     * buttons end unchecked.
     */
    private void resetCardChecks(boolean firstChecked) {
        if (firstChecked) {
            cardAmountRb1.setChecked(true);
        } else {
            cardAmountRb1.setChecked(false);
        }
        cardAmountRb2.setChecked(false);
        cardAmountRb3.setChecked(false);
        cardAmountRb4.setChecked(false);
        cardAmountRb5.setChecked(false);
        cardAmountRb6.setChecked(false);
        cardAmountRb7.setChecked(false);
        cardAmountRb8.setChecked(false);
    }

    /**
     * Takes the part of the button label before "元" as payAmount, so "50元" gives "50". A label of
     * just "元" splits into an empty array, which gives "0". The rate text then goes to the view of
     * the active panel.
     */
    private void onAmountSelected(RadioButton checkRb) {
        String[] strs = checkRb.getText().toString().split("元");
        if (strs != null && strs.length > 0) {
            payAmount = strs[0];
        } else {
            payAmount = "0";
        }
        switch (payChannel) {
        case alipay:
        case tenpay:
        case unionpay:
            Spannable netrateSp = buildRateText();
            netRateTv.setText(netrateSp);
            break;
        case cmcc:
        case ctcc:
        case cucc:
        case jcard:
            Spannable rateSp = buildRateText();
            rateTv.setText(rateSp);
            break;
        default:
            break;
        }
    }

    /**
     * Saves the channel type, the current card field text, the amount and the list row under the
     * keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAY_TYPE, payChannel.getType());
        String cardNo = cardNoEdit.getText().toString();
        String cardPwd = cardPwdEdit.getText().toString();
        outState.putString(KEY_CARD_NO, cardNo);
        outState.putString(KEY_CARD_PWD, cardPwd);
        outState.putString(KEY_PAY_BILL, payAmount);
        outState.putInt(KEY_PAY_POSITION, position);
    }

    /**
     * Strips "元" from a button label and parses the rest. A label that does not parse yields 0
     * after logging, so for example "100元" gives 100.
     */
    private int parseAmount(final RadioButton rb) {
        String str = rb.getText().toString();
        int charge = 0;
        try {
            charge = Integer.parseInt(str.replace("元", ""));
        } catch (Exception e) {
            Logger.info(TAG, "按钮获取金额失败。");
        }
        return charge;
    }

    /**
     * Builds the rate line from payAmount times the init rate, truncated to int. For example, "50"
     * with rate 10 gives "500". The red span starts at the first occurrence of that number in the
     * formatted string.
     */
    private Spannable buildRateText() {
        String rate = String.valueOf((int) (Integer.parseInt(payAmount) * SessionStore.getInit(PayCenterActivity.this).getRate()));
        String str = getResources().getString(StringRes.rateTip, payAmount, rate, SessionStore.getInit(PayCenterActivity.this).getCurrency());
        int start = str.indexOf(rate);
        Spannable rateSp = new SpannableString(str);
        rateSp.setSpan(new ForegroundColorSpan(Color.RED), start, start + rate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return rateSp;
    }

    /**
     * Each call removes the head of customOrders when it has one; otherwise gameOrder keeps its
     * last value. For example, custom info "a,b" gives "a", then "b", then "b" again. The order is
     * also passed to the platform pay listener when one is set.
     */
    private String nextGameOrder() {
        if (null != customOrders && !customOrders.isEmpty()) {
            gameOrder = customOrders.remove(0);
            Logger.info(TAG, "获得游戏定单=" + gameOrder);
        }
        if (YyhPlatform.getInstance().getPayListener() != null) {
            YyhPlatform.getInstance().getPayListener().callback(gameOrder);
        }
        return gameOrder;
    }

    /**
     * Splits the JSON field "custominfo" on commas into the order queue. Arrays.asList is
     * fixed-size, so its items are copied into an ArrayList that supports remove(0). Text that is
     * not JSON, or has no such key, throws JSONException and becomes the single order for every
     * payment.
     */
    private void parseCustomInfo(final String customStr) {
        if (!StringUtils.isEmpty(customStr)) {
            try {
                JSONObject json = new JSONObject(customStr);
                String[] customArr = json.getString("custominfo").split(",");

                List<String> customs = Arrays.asList(customArr);
                customOrders = new ArrayList<String>();
                customOrders.addAll(customs);
                Logger.info(TAG, "定单个数=" + customOrders.size());
            } catch (JSONException e) {
                Logger.info(TAG, "充值自定义字段=" + customStr);
                gameOrder = customStr;
            }
        }
    }

    /**
     * Handles the result that the UPPayAssistEx plugin returns under "pay_result". success, fail
     * and cancel map to toast messages, any other value shows an empty toast, and then every
     * activity in ActivityStack is finished.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            showToast(msg);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ActivityStack.finishAll();
                }
            });
        }
    }

    /**
     * Shows the submission dialog through runOnUiThread, so it can be called from the payment
     * callbacks. Its button dismisses the dialog and finishes every activity in ActivityStack.
     */
    private void showPaySuccess() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showAlertDialog(false, 0, "提交成功", "预计到账时间1-5分钟\n如果长时间没到账，请致电客服000-00000000", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityStack.finishAll();
                            }
                        }, "", null);
            }
        });
    }

    /**
     * Starts the UPPayAssistEx plugin with the server's order number and the mode string "00" on
     * the UI thread. A return value of 2 or -1 opens a prompt offering to install the plugin.
     */
    private void startUnionPay(final String ordernum) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int ret = UPPayAssistEx.startPay(PayCenterActivity.this, null, null, ordernum, "00");
                if (ret == 2 || ret == -1) {
                    Log.e(TAG, " plugin not found or need upgrade!!!");

                    // 插件需要安装或升级的时候，调用该函数
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayCenterActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                    // The button labelled "确定" is registered as the negative button and installs
                    // the plugin; the one labelled "取消" is the positive button and only dismisses
                    // the dialog.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(PayCenterActivity.this);
                            dialog.dismiss();

                        }
                    });

                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });
    }
}
