/*
 * An activity where a logged-in user picks a payment channel and an amount, then submits a payment
 * order. Choosing a row in the channel list sets payType and position, and refreshPayPanel then
 * swaps one of two inflated panels into contentLayout. The online panel has twelve amount radios
 * and a free-entry field; the card panel has card number and password fields and eight face-value
 * radios. Each amount choice passes through onAmountChecked or amountWatcher, which set the shared
 * amount string and redraw the rate hint with buildRateSpan. A confirm dialog then calls
 * submitPayRequest or submitCardPayment, each of which sends ApiRequests.pay with an order number
 * from takeOrderNo. The selection and card inputs survive recreation through onSaveInstanceState,
 * and onCreate reads them back before initViews and initData run.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import cn.cw.anzhi.adapter.PayChannelAdapter;
import cn.cw.yyh.base.ActivityStack;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.PayOrder;
import cn.cw.anzhi.model.PayType;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.pay.CardPayRequest;
import cn.cw.anzhi.pay.GbkPayRequest;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.BitmapUtils;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.TitleBarView;

import com.cw.platform.pay.ErrorMessages;
import com.cw.platform.pay.PayResponse;
import com.cw.platform.pay.ResultCallback;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心Activity
 */
public class PayCenterActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = PayCenterActivity.class.getSimpleName();

	/**
	 * Intent extra holding a JSON string whose custominfo field lists comma-separated order
	 * numbers; parseCustomInfo reads it, and a value that is not such JSON becomes the single
	 * order number.
	 */
	public static final String CUSTOM_INFO_KEY = "custom_info";

	/**
	 * Intent extra that must be non-empty; initData stores it in AccountManager, and every pay
	 * request and result report sends it.
	 */
	public static final String SERVER_ID_KEY = "server_id";

	/**
	 * Intent extra with a preset charge in whole yuan; initData copies it into
	 * AppConfig.chargeAmount and turns any value of zero or below into 0.
	 */
	public static final String CHARGE_KEY = "charge";

	private static final int NO_POSITION = -1;

	/**
	 * Passed to setTranscriptMode; 2 is the value of ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL.
	 */
	private static final int TRANSCRIPT_SCROLL = 2;

	/**
	 * Bundle keys that onSaveInstanceState writes and onCreate reads; each key must be the same on
	 * both sides for the selection to survive recreation.
	 */
	private static String SAVE_PAY_TYPE = "save_pay_type";

	private static String SAVE_PAY_AMOUNT = "save_pay_bill";

	private static String SAVE_CARD_NO = "save_card_no";

	private static String SAVE_CARD_PWD = "save_card_pwd";

	private static String SAVE_PAY_POSITION = "save_pay_position";

	public static final Integer[] AMOUNTS_10_TO_500 = new Integer[] { 10, 30,
			50, 100, 300, 500 };

	public static final Integer[] AMOUNTS_20_TO_500 = new Integer[] { 20, 30,
			50, 100, 300, 500 };

	public static final Integer[] AMOUNTS_50_100 = new Integer[] { 50, 100 };

	public static final Integer[] AMOUNTS_ALL = new Integer[] { 5, 10, 20, 30,
			50, 100, 200, 300, 500, 1000, 1500, 2000 };

	private Button closeButton;

	private TextView cardRateText;

	/**
	 * Face-value radios on the card panel. The showXxxCards methods relabel them per card type as
	 * a number followed by 元, and parseRadioAmount and onAmountChecked parse that text back into
	 * an amount.
	 */
	private RadioButton amountRadio1;
	private RadioButton amountRadio2;
	private RadioButton amountRadio3;
	private RadioButton amountRadio4;
	private RadioButton amountRadio5;
	private RadioButton amountRadio6;
	private RadioButton amountRadio7;
	private RadioButton amountRadio8;

	/**
	 * Amount radios on the online panel; their labels come from the layout, and restoreSavedCharge
	 * matches AppConfig.chargeAmount against them in order 1 to 12.
	 */
	private RadioButton channelRadio1;
	private RadioButton channelRadio2;
	private RadioButton channelRadio3;
	private RadioButton channelRadio4;
	private RadioButton channelRadio5;
	private RadioButton channelRadio6;
	private RadioButton channelRadio7;
	private RadioButton channelRadio8;
	private RadioButton channelRadio9;
	private RadioButton channelRadio10;
	private RadioButton channelRadio11;
	private RadioButton channelRadio12;

	/**
	 * Channel list; each row's PayType, given by channelAdapter.getPayType, decides which panel
	 * refreshPayPanel shows.
	 */
	ListView payTypeList;

	PayChannelAdapter channelAdapter;

	private TextView cardIntroText;
	private TextView channelIntro;

	private TextView helpLink;

	private TextView titleText;

	private Button rightButton;

	private LinearLayout contentLayout;

	private RelativeLayout channelPanel;
	private RelativeLayout cardPanel;

	private EditText cardNoInput;
	private EditText cardPwdInput;
	private Button cardSubmitButton;
	private Button payButton;

	private TextView rateText;
	/**
	 * Free-entry amount on the online panel; amountWatcher keeps amount in step with it once
	 * onResume has attached the watcher.
	 */
	private EditText amountInput;

	/**
	 * 充值金额
	 */
	private String amount = "0";

	/**
	 * 充值渠道
	 */
	PayType payType = PayType.cmcc;

	/**
	 * Card number restored from the bundle and written back into cardNoInput by refreshPayPanel;
	 * emptied when the user switches to cmcc, ctcc or cucc.
	 */
	String cardNo;

	String cardPwd;

	/**
	 * Index of the selected channel row; the item-click handler ignores clicks on this index, and
	 * onResume re-selects and scrolls to it.
	 */
	int position = 0;

	/**
	 * Amount restored from the bundle; initData shows its rate before refreshPayPanel selects an
	 * amount again from AppConfig.chargeAmount.
	 */
	private String savedAmount;

	/**
	 * Queue of order numbers taken from custom info; it stays null unless parseCustomInfo finds
	 * the custominfo field, and takeOrderNo removes one entry per pay request.
	 */
	private ArrayList<String> orderQueue;

	/**
	 * Last order number handed out; takeOrderNo returns it again once the queue is empty or null.
	 */
	private String orderNo = "";

	/**
	 * The saved state is read before setContentView so that initData and refreshPayPanel see the
	 * restored payType, card fields and position.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Without a session a dialog appears whose button finishes the activity; the rest of
		// onCreate still runs while the dialog is shown.
		if (StringUtils.isEmpty(AccountManager.getInstance(this).getSessionId())) {
			showMessageDialog(false, 0, "提示", "请先登录账号再操作.", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PayCenterActivity.this.finish();
						}
					}, "", null);

		}
		if (savedInstanceState != null) {
			// A missing key gives type 0, which PayType.fromType maps.
			int curType = savedInstanceState.getInt(SAVE_PAY_TYPE, 0);
			payType = PayType.fromType(curType);
			cardNo = savedInstanceState.getString(SAVE_CARD_NO);
			cardPwd = savedInstanceState.getString(SAVE_CARD_PWD);
			savedAmount = savedInstanceState.getString(SAVE_PAY_AMOUNT);
			position = savedInstanceState.getInt(SAVE_PAY_POSITION, 0);
		}
		// initViews must come first, because initData and bindListeners dereference the views it
		// looks up.
		setContentView(Res.layout.pay_center_activity);
		initViews();
		initData();
		bindListeners();

	}

	/**
	 * The title bar is built in code at a height of 45dp converted to pixels, and both panels are
	 * inflated once here and swapped into contentLayout later; the warning is suppressed for
	 * FILL_PARENT.
	 */
	@SuppressWarnings("deprecation")
	protected void initViews() {
		LinearLayout titleLayout = (LinearLayout) findViewById(Res.id.title_layout);
		TitleBarView barView = new TitleBarView(this);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				BitmapUtils.dipToPx(this, 45.0F));
		barView.setLayoutParams(titleParams);
		titleLayout.addView(barView);
		titleText = barView.getTitleTv();
		closeButton = barView.getLeftBtn();
		rightButton = barView.getRightBtn();

		titleText.setText("充值中心");
		closeButton.setText("关闭");
		rightButton.setText("充值记录");
		titleText.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		contentLayout = (LinearLayout) findViewById(Res.id.content_layout);

		// Inflated with no parent, so the panel's root layout attributes are not applied;
		// contentLayout.addView supplies default params when the panel is shown.
		channelPanel = (RelativeLayout) LayoutInflater.from(this).inflate(
				Res.layout.pay_online_panel, null, false);
		payButton = (Button) channelPanel.findViewById(Res.id.pay_btn);
		channelIntro = (TextView) channelPanel
				.findViewById(Res.id.online_intro_tv);
		channelRadio1 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb1);
		channelRadio2 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb2);
		channelRadio3 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb3);
		channelRadio4 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb4);
		channelRadio5 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb5);
		channelRadio6 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb6);
		channelRadio7 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb7);
		channelRadio8 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb8);
		channelRadio9 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb9);
		channelRadio10 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb10);
		channelRadio11 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb11);
		channelRadio12 = (RadioButton) channelPanel
				.findViewById(Res.id.online_amount_rb12);

		rateText = (TextView) channelPanel.findViewById(Res.id.online_rate_tv);
		amountInput = (EditText) channelPanel
				.findViewById(Res.id.amount_et);

		cardPanel = (RelativeLayout) LayoutInflater.from(this).inflate(
				Res.layout.pay_card_panel, null, false);
		cardNoInput = (EditText) cardPanel
				.findViewById(Res.id.card_no_et);
		cardPwdInput = (EditText) cardPanel
				.findViewById(Res.id.card_pwd_et);
		cardSubmitButton = (Button) cardPanel.findViewById(Res.id.card_submit_btn);

		amountRadio1 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb1);
		amountRadio2 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb2);
		amountRadio3 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb3);
		amountRadio4 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb4);
		amountRadio5 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb5);
		amountRadio6 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb6);
		amountRadio7 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb7);
		amountRadio8 = (RadioButton) cardPanel
				.findViewById(Res.id.card_amount_rb8);
		cardIntroText = (TextView) cardPanel
				.findViewById(Res.id.card_intro_tv);
		helpLink = (TextView) cardPanel.findViewById(Res.id.card_help_tv);

		cardRateText = (TextView) cardPanel
				.findViewById(Res.id.card_rate_tv);
		
		payTypeList=(ListView)findViewById(Res.id.pay_type_lv);
		channelAdapter=new PayChannelAdapter(this);
		payTypeList.setAdapter(channelAdapter);
	}

	/**
	 * Clears the order queue so a recreated activity has none until parseCustomInfo runs on the
	 * intent extra below.
	 */
	private void initData() {
		orderQueue = null;
		if (getIntent() != null) {
			AppConfig.chargeAmount = getIntent().getIntExtra(CHARGE_KEY, 0);
		}
		if (AppConfig.chargeAmount <= 0) {
			AppConfig.chargeAmount = 0;
		}
		// When an amount was restored, the rate hint is drawn on the panel that matches payType;
		// refreshPayPanel right after selects an amount again and overwrites amount.
		if (!StringUtils.isEmpty(savedAmount)) {
			amount = savedAmount;
			switch (payType) {
			case alipay:
			case tenpay:
			case unionpay: {
				Spannable netrateSp = buildRateSpan();
				rateText.setText(netrateSp);
			}
				break;
			case cmcc:
			case ctcc:
			case cucc:
			case jcard: {
				Spannable rateSp = buildRateSpan();
				cardRateText.setText(rateSp);
			}
				break;
			default:
				break;
			}
		}
		refreshPayPanel();

		// ORing keeps the paint's existing flags and adds underlining to the help link.
		helpLink.getPaint().setFlags(helpLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		if (getIntent() != null) {
			String serverId = getIntent().getStringExtra(SERVER_ID_KEY);
			// An empty server id shows a dialog that finishes the activity on confirm; setServerId
			// below still receives the value.
			if (StringUtils.isEmpty(serverId)) {
				showMessageDialog(false, 0, "提示", "服务器标识不能为空.", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PayCenterActivity.this.finish();
							}
						}, "", null);
			}
			AccountManager.getInstance().setServerId(serverId);
			String customStr = getIntent().getStringExtra(CUSTOM_INFO_KEY);
			parseCustomInfo(customStr);
		}
	}

	/**
	 * The eight card radios share one listener and the twelve online radios share another; each
	 * listener unchecks its whole set before checking the clicked radio, so at most one radio per
	 * set stays checked.
	 */
	private void bindListeners() {
		rightButton.setOnClickListener(this);
		cardSubmitButton.setOnClickListener(this);
		helpLink.setOnClickListener(this);
		payButton.setOnClickListener(this);
		amountRadio1.setOnClickListener(amountRadioListener);
		amountRadio2.setOnClickListener(amountRadioListener);
		amountRadio3.setOnClickListener(amountRadioListener);
		amountRadio4.setOnClickListener(amountRadioListener);
		amountRadio5.setOnClickListener(amountRadioListener);
		amountRadio6.setOnClickListener(amountRadioListener);
		amountRadio7.setOnClickListener(amountRadioListener);
		amountRadio8.setOnClickListener(amountRadioListener);
		channelRadio1.setOnClickListener(channelRadioListener);
		channelRadio2.setOnClickListener(channelRadioListener);
		channelRadio3.setOnClickListener(channelRadioListener);
		channelRadio4.setOnClickListener(channelRadioListener);
		channelRadio5.setOnClickListener(channelRadioListener);
		channelRadio6.setOnClickListener(channelRadioListener);
		channelRadio7.setOnClickListener(channelRadioListener);
		channelRadio8.setOnClickListener(channelRadioListener);
		channelRadio9.setOnClickListener(channelRadioListener);
		channelRadio10.setOnClickListener(channelRadioListener);
		channelRadio11.setOnClickListener(channelRadioListener);
		channelRadio12.setOnClickListener(channelRadioListener);
		closeButton.setOnClickListener(this);
		// A click on the row already selected does nothing. Rows past index 4 switch the list to
		// always-scroll transcript mode and rows 0 to 4 disable it; the new position is then
		// stored and payType is taken from the adapter.
		payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(PayCenterActivity.this.position!=position){
					channelAdapter.setSelectedPosition(position);
					if(position>4){
						payTypeList.setTranscriptMode(TRANSCRIPT_SCROLL);
					}else{
						payTypeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
					PayCenterActivity.this.position=position;
					switch (channelAdapter.getPayType(position)) {
					case alipay:
						payType = PayType.alipay;
						break;
					case tenpay:
						payType = PayType.tenpay;
						break;
					// The three carrier card types clear the stored card number and password, so
					// refreshPayPanel shows empty inputs; jcard keeps whatever was stored.
					case cmcc:
						payType = PayType.cmcc;
						cardNo = "";
						cardPwd = "";
						break;
					case ctcc:
						payType = PayType.ctcc;
						cardNo = "";
						cardPwd = "";
						break;
					case cucc:
						payType = PayType.cucc;
						cardNo = "";
						cardPwd = "";
						break;
					case jcard:
						payType = PayType.jcard;
						break;
					case unionpay:
						payType = PayType.unionpay;
						break;
					default:
						break;
					}
					refreshPayPanel();
				}
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the watcher before adding it keeps repeated resumes from stacking several
		// copies on the field.
		amountInput.removeTextChangedListener(amountWatcher);
		amountInput.addTextChangedListener(amountWatcher);
		channelAdapter.setSelectedPosition(position);
		payTypeList.setSelection(position);
	}

	/**
	 * Unchecks all eight card radios, checks the clicked one and lets onAmountChecked take its
	 * label as the amount.
	 */
	private View.OnClickListener amountRadioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setAmountChecked(false);
			if (v.equals(amountRadio1)) {
				amountRadio1.setChecked(true);
				onAmountChecked(amountRadio1);
			} else if (v.equals(amountRadio2)) {
				amountRadio2.setChecked(true);
				onAmountChecked(amountRadio2);
			} else if (v.equals(amountRadio3)) {
				amountRadio3.setChecked(true);
				onAmountChecked(amountRadio3);
			} else if (v.equals(amountRadio4)) {
				amountRadio4.setChecked(true);
				onAmountChecked(amountRadio4);
			} else if (v.equals(amountRadio5)) {
				amountRadio5.setChecked(true);
				onAmountChecked(amountRadio5);
			} else if (v.equals(amountRadio6)) {
				amountRadio6.setChecked(true);
				onAmountChecked(amountRadio6);
			} else if (v.equals(amountRadio7)) {
				amountRadio7.setChecked(true);
				onAmountChecked(amountRadio7);
			} else if (v.equals(amountRadio8)) {
				amountRadio8.setChecked(true);
				onAmountChecked(amountRadio8);
			}
		}
	};
	/**
	 * Reads the whole field on each change. Text starting with "0" is cleared, which fires the
	 * watcher again with "": that text does not start with "0", fails to parse, and sets amount to
	 * "0". Non-numeric text or a value past int range also gives 0. Typing "150" unchecks all
	 * online radios and sets amount to "150".
	 */
	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String amount = amountInput.getText().toString();
			if (amount.startsWith("0")) {
				amountInput.setText("");
			} else {
				setChannelChecked(false);
				int money = 0;
				try {
					money = Integer.parseInt(amount);
				} catch (Exception e) {
				}
				PayCenterActivity.this.amount = String.valueOf(money);
				Spannable rateSp = buildRateSpan();
				rateText.setText(rateSp);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * The order matters here. Clearing the field first fires amountWatcher, which unchecks every
	 * online radio and sets amount to "0". Only after that is the clicked radio checked and its
	 * label turned into the amount by onAmountChecked.
	 */
	private View.OnClickListener channelRadioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			amountInput.setText("");
			amountInput.clearFocus();
			setChannelChecked(false);
			if (v.equals(channelRadio1)) {
				channelRadio1.setChecked(true);
				onAmountChecked(channelRadio1);
			} else if (v.equals(channelRadio2)) {
				channelRadio2.setChecked(true);
				onAmountChecked(channelRadio2);
			} else if (v.equals(channelRadio3)) {
				channelRadio3.setChecked(true);
				onAmountChecked(channelRadio3);
			} else if (v.equals(channelRadio4)) {
				channelRadio4.setChecked(true);
				onAmountChecked(channelRadio4);
			} else if (v.equals(channelRadio5)) {
				channelRadio5.setChecked(true);
				onAmountChecked(channelRadio5);
			} else if (v.equals(channelRadio6)) {
				channelRadio6.setChecked(true);
				onAmountChecked(channelRadio6);
			} else if (v.equals(channelRadio7)) {
				channelRadio7.setChecked(true);
				onAmountChecked(channelRadio7);
			} else if (v.equals(channelRadio8)) {
				channelRadio8.setChecked(true);
				onAmountChecked(channelRadio8);
			} else if (v.equals(channelRadio9)) {
				channelRadio9.setChecked(true);
				onAmountChecked(channelRadio9);
			} else if (v.equals(channelRadio10)) {
				channelRadio10.setChecked(true);
				onAmountChecked(channelRadio10);
			} else if (v.equals(channelRadio11)) {
				channelRadio11.setChecked(true);
				onAmountChecked(channelRadio11);
			} else if (v.equals(channelRadio12)) {
				channelRadio12.setChecked(true);
				onAmountChecked(channelRadio12);
			}
		}
	};

	/**
	 * The card and online submit buttons share one path: each checks its inputs, then both build
	 * the same confirm dialog, whose OK button picks the request by payType.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(cardSubmitButton) || v.equals(payButton)) {
			if (v.equals(cardSubmitButton)) {
				// 充值卡支付：校验卡号、密码和登录状态
				String cardNo = cardNoInput.getText().toString();
				// These locals shadow the cardNo and cardPwd fields and are used only for
				// checking; submitCardPayment reads the inputs again when the request is sent.
				String cardPwd = cardPwdInput.getText().toString();
				if (StringUtils.isEmpty(cardNo)) {
					showToast("请输入卡号.");
					return;
				}
				if (StringUtils.isEmpty(cardPwd)) {
					showToast("请输入密码.");
					return;
				}
				String sessionId = AccountManager.getInstance(PayCenterActivity.this)
						.getSessionId();
				if (StringUtils.isEmpty(sessionId)) {
					showToast("请先登录游戏再操作.");
					return;
				}
			} else {
				amountInput.clearFocus();
				// amount is "0" when nothing is chosen or the typed text could not be parsed.
				if ("0".equals(amount)) {
					showTip("请输入有效金额（1-99999）！");
					return;
				}
			}
			// The amount is multiplied by the rate from the update info, truncated to an int, and
			// followed by the currency name; with amount "30" and a rate of 10 the text starts
			// with 300.
			String subjectTip = (int) (Float.parseFloat(amount) * AccountManager
					.getUpdateInfo(this).getRate())
					+ AccountManager.getUpdateInfo(this).getCurrencyName();

			showConfirmDialog(0, "确认您的购买", getResources().getString(Res.string.pay_confirm_tip,
					amount, subjectTip), "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (payType) {
							case alipay:
							case tenpay:
							case unionpay:
								submitPayRequest();
								break;
							case cmcc:
							case ctcc:
							case cucc:
							case jcard:
								submitCardPayment();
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
		} else if (v.equals(rightButton)) {
			// The records screen opens only with a session id; otherwise a toast is shown.
			if (StringUtils.isEmpty(AccountManager.getInstance(this).getSessionId())) {
				showToast("请先登录账号再操作.");
			} else {
				Intent recordIntent = new Intent(PayCenterActivity.this,
						PayRecordActivity.class);
				startActivity(recordIntent);
			}
		} else if (v.equals(closeButton)) {
			this.finish();
		} else if (v.equals(helpLink)) {
			String title = "";
			String text = "";
			// Help text exists only for the four card types; unionpay gets a title with empty
			// text, and alipay or tenpay open the dialog with an empty title and text.
			switch (payType) {
			case cmcc:
				title = "中国移动充值卡";
				text = "（1）支持使用序列号为17位、密码18位阿拉伯数字的“中国移动”充值卡充值\n"
						+ "（2）目前只支持10元、30元、50元、100元、300元以及500元面额的移动充值卡\n"
						+ "（3）同时支持【浙江：卡号10位密码8位】"
						+ "【福建：卡号16位密码17位】"
						+ "【广东：卡号17位密码18位】"
						+ "【辽宁：卡号16位密码21位】四省地方中国移动充值卡充值，其他暂不支持\n"
						+ "（4）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（5）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（6）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（7）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			case ctcc:
				title = "中国电信充值卡";
				text = "（1）支持使用序列号为19位、密码18位阿拉伯数字，卡号第四位为1（全国卡）或2（广东卡）的中国电信11888充值卡\n"
						+ "（2）目前只支持50元和100元面额的电信充值卡\n"
						+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			case cucc:
				title = "中国联通一卡付";
				text = "（1）支持使用序列号为15位、密码19位阿拉伯数字的“中国联通”全国充值卡\n"
						+ "（2）目前只支持20元、30元、50元、100元、300元以及500元面额的联通一卡付\n"
						+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			case jcard:
				title = "骏网一卡通";
				text = "（1）本充值仅支持官方正式的骏网卡。\n"
						+ "（2）卡号、密码都是16位的阿拉伯数字。\n"
						+ "（3）充值金额必须与卡面金额保持一致，否则可能导致支付失败及财产损失。\n"
						+ "（4）不能使用特定游戏专属充值卡支付。 特定游戏包括大唐风云、传说、蜗牛、猫扑一卡通、九鼎、雅典娜、山河等游戏。";
				break;
			case unionpay:
				title = "银联卡";
				break;
			default:
				break;
			}

			showConfirmDialog(0, title, text, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "", null);

		}
	}

	/**
	 * The three online-channel helpers each colour the channel name in the intro text, then select
	 * an amount from AppConfig.chargeAmount through restoreSavedCharge.
	 */
	private void showTenpayIntro() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_tenpay);
		setIntroText(selPayType);
		restoreSavedCharge();
	}

	private void showAlipayIntro() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_alipay);
		setIntroText(selPayType);
		restoreSavedCharge();
	}

	private void showUnionIntro() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_unionpay);
		setIntroText(selPayType);
		restoreSavedCharge();
	}

	/**
	 * Colours the first occurrence of the channel name in the formatted intro black; if the name
	 * were absent, start would be -1 and setSpan would reject the range.
	 */
	private void setIntroText( String selPayType) {
		String intro = getResources().getString(Res.string.pay_type_intro, selPayType);
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		channelIntro.setText(rateSp);
	}

	/**
	 * Checks AppConfig.chargeAmount against the online radio labels in order 1 to 12 and checks
	 * the first match. A charge of 0 selects radio 1, and a charge that matches no label goes into
	 * the free-entry field. For example, a charge of 100 checks whichever radio reads 100元. Each
	 * branch returns true.
	 */
	private boolean restoreSavedCharge() {
		setChannelChecked(false);
		if (AppConfig.chargeAmount == 0
				|| AppConfig.chargeAmount == parseRadioAmount(channelRadio1)) {
			// Clearing the field before checking the radio lets the watcher's reset happen first,
			// so the radio's amount is the one that remains.
			amountInput.setText("");
			channelRadio1.setChecked(true);
			onAmountChecked(channelRadio1);
			return true;
		} else {
			if (AppConfig.chargeAmount == parseRadioAmount(channelRadio2)) {
				amountInput.setText("");
				channelRadio2.setChecked(true);
				onAmountChecked(channelRadio2);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio3)) {
				amountInput.setText("");
				channelRadio3.setChecked(true);
				onAmountChecked(channelRadio3);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio4)) {
				amountInput.setText("");
				channelRadio4.setChecked(true);
				onAmountChecked(channelRadio4);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio5)) {
				amountInput.setText("");
				channelRadio5.setChecked(true);
				onAmountChecked(channelRadio5);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio6)) {
				amountInput.setText("");
				channelRadio6.setChecked(true);
				onAmountChecked(channelRadio6);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio7)) {
				amountInput.setText("");
				channelRadio7.setChecked(true);
				onAmountChecked(channelRadio7);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio8)) {
				amountInput.setText("");
				channelRadio8.setChecked(true);
				onAmountChecked(channelRadio8);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio9)) {
				amountInput.setText("");
				channelRadio9.setChecked(true);
				onAmountChecked(channelRadio9);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio10)) {
				amountInput.setText("");
				channelRadio10.setChecked(true);
				onAmountChecked(channelRadio10);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio11)) {
				amountInput.setText("");
				channelRadio11.setChecked(true);
				onAmountChecked(channelRadio11);
				return true;
			} else if (AppConfig.chargeAmount == parseRadioAmount(channelRadio12)) {
				amountInput.setText("");
				channelRadio12.setChecked(true);
				onAmountChecked(channelRadio12);
				return true;
			}
			else {
				// amount and the rate are also set directly, because during onCreate the watcher
				// is not attached yet and setText alone would leave amount unchanged.
				amountInput.setText(String.valueOf(AppConfig.chargeAmount));
				amount = String.valueOf(AppConfig.chargeAmount);
				Spannable netrateSp = buildRateSpan();
				rateText.setText(netrateSp);
				return true;
			}
		}
	}

	/**
	 * ctcc has two face values, 50 and 100. Radios 3 to 8 are made INVISIBLE, which keeps their
	 * layout space and their old labels, and selectAmountByValue only ever picks radio 1 or 2 for
	 * this type.
	 */
	private void showCtccCards() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_ctcc);
		setCardIntro(selPayType);
		amountRadio1.setText("50元");
		amountRadio2.setText("100元");
		amountRadio3.setVisibility(View.INVISIBLE);
		amountRadio4.setVisibility(View.INVISIBLE);
		amountRadio5.setVisibility(View.INVISIBLE);
		amountRadio6.setVisibility(View.INVISIBLE);
		amountRadio7.setVisibility(View.INVISIBLE);
		amountRadio8.setVisibility(View.INVISIBLE);

		selectAmountByValue();
	}

	/**
	 * Same colouring as setIntroText, applied to the card panel's intro view.
	 */
	private void setCardIntro(String selPayType) {
		String intro = getResources().getString(Res.string.pay_type_intro, selPayType);
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardIntroText.setText(rateSp);
	}

	/**
	 * cucc shows six face values from 20 to 500, with radios 7 and 8 hidden.
	 */
	private void showCucCards() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_cucc);
		setCardIntro(selPayType);

		amountRadio1.setText("20元");
		amountRadio2.setText("30元");
		amountRadio3.setText("50元");
		amountRadio4.setText("100元");
		amountRadio5.setText("300元");
		amountRadio6.setText("500元");

		amountRadio3.setVisibility(View.VISIBLE);
		amountRadio4.setVisibility(View.VISIBLE);
		amountRadio5.setVisibility(View.VISIBLE);
		amountRadio6.setVisibility(View.VISIBLE);
		amountRadio7.setVisibility(View.INVISIBLE);
		amountRadio8.setVisibility(View.INVISIBLE);

		selectAmountByValue();
	}

	/**
	 * cmcc shows six face values from 10 to 500, with radios 7 and 8 hidden.
	 */
	private void showCmccCards() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_cmcc);
		setCardIntro(selPayType);
		amountRadio1.setText("10元");
		amountRadio2.setText("30元");
		amountRadio3.setText("50元");
		amountRadio4.setText("100元");
		amountRadio5.setText("300元");
		amountRadio6.setText("500元");

		amountRadio3.setVisibility(View.VISIBLE);
		amountRadio4.setVisibility(View.VISIBLE);
		amountRadio5.setVisibility(View.VISIBLE);
		amountRadio6.setVisibility(View.VISIBLE);
		amountRadio7.setVisibility(View.INVISIBLE);
		amountRadio8.setVisibility(View.INVISIBLE);
		selectAmountByValue();
	}

	/**
	 * jcard uses all eight radios: 10, 15, 20, 30, 50, 100, 500 and 1000.
	 */
	private void showJcardCards() {
		clearIntro();
		String selPayType = getResources().getString(Res.string.pay_type_jcard);
		setCardIntro(selPayType);
		amountRadio1.setText("10元");
		amountRadio2.setText("15元");
		amountRadio3.setText("20元");
		amountRadio4.setText("30元");
		amountRadio5.setText("50元");
		amountRadio6.setText("100元");
		amountRadio7.setText("500元");
		amountRadio8.setText("1000元");

		amountRadio3.setVisibility(View.VISIBLE);
		amountRadio4.setVisibility(View.VISIBLE);
		amountRadio5.setVisibility(View.VISIBLE);
		amountRadio6.setVisibility(View.VISIBLE);
		amountRadio7.setVisibility(View.VISIBLE);
		amountRadio8.setVisibility(View.VISIBLE);
		selectAmountByValue();
	}

	/**
	 * 按预设充值金额选中不小于它的最小面额
	 */
	private boolean selectAmountByValue() {
		// With cmcc labels: a charge of 0 picks radio 1 (10), 25 falls to the last else and picks
		// radio 2 (30), and 40 picks radio 3 (50). Charges above the largest shown value take the
		// top one, so cmcc at 1000 picks radio 6 (500), ctcc at 200 picks radio 2 (100), and jcard
		// at 800 picks radio 8 (1000). The method always returns true.
		if (AppConfig.chargeAmount <= parseRadioAmount(amountRadio1)) {
			setAmountChecked(false);
			amountRadio1.setChecked(true);
			onAmountChecked(amountRadio1);
		} else if (!PayType.ctcc.equals(payType)
				&& (AppConfig.chargeAmount > parseRadioAmount(amountRadio2))) {
			if (AppConfig.chargeAmount <= parseRadioAmount(amountRadio3)) {
				setAmountChecked(false);
				amountRadio3.setChecked(true);
				onAmountChecked(amountRadio3);
			} else if (AppConfig.chargeAmount <= parseRadioAmount(amountRadio4)) {
				setAmountChecked(false);
				amountRadio4.setChecked(true);
				onAmountChecked(amountRadio4);
			} else if (AppConfig.chargeAmount <= parseRadioAmount(amountRadio5)) {
				setAmountChecked(false);
				amountRadio5.setChecked(true);
				onAmountChecked(amountRadio5);
			} else if (!PayType.cmcc.equals(payType)
					&& !PayType.cucc.equals(payType)
					&& (AppConfig.chargeAmount > parseRadioAmount(amountRadio6))) {
				if (AppConfig.chargeAmount <= parseRadioAmount(amountRadio7)) {
					setAmountChecked(false);
					amountRadio7.setChecked(true);
					onAmountChecked(amountRadio7);
				} else {
					setAmountChecked(false);
					amountRadio8.setChecked(true);
					onAmountChecked(amountRadio8);
				}
			} else {
				setAmountChecked(false);
				amountRadio6.setChecked(true);
				onAmountChecked(amountRadio6);
			}
		} else {
			setAmountChecked(false);
			amountRadio2.setChecked(true);
			onAmountChecked(amountRadio2);
		}
		return true;
	}

	/**
	 * Sends an online-channel order with empty card fields; takeOrderNo is called once per request
	 * and removes one queued order number.
	 */
	final void submitPayRequest() {
		showLoading("支付请求中...");
		String subject = (int) (Float.parseFloat(amount) * AccountManager.getUpdateInfo(
				this).getRate())
				+ AccountManager.getUpdateInfo(this).getCurrencyName();
		ApiRequests.pay(this, AccountManager.getInstance(this).getUserId(), AccountManager.getInstance(
				this).getSessionId(), payType, subject, AccountManager.getInstance()
				.getServerId(), amount, "", "",takeOrderNo(), new ApiCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				hideLoading();
				// For every channel except unionpay, ActivityStack.finishAll is posted to the UI
				// thread; unionpay keeps this activity so onActivityResult can read the plugin's
				// pay_result.
				if (!PayType.unionpay.equals(payType)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ActivityStack.finishAll();
						}
					});
				}
				if (response instanceof PayOrder) {
					PayOrder pay = (PayOrder) response;
					// The order's url, param, callback, order number and method travel as extras
					// to the channel activity; unionpay passes only the order number to
					// startUnionPay.
					Intent urlIntent = new Intent();
					urlIntent.putExtra("url", pay.getUrl());
					urlIntent.putExtra("param", pay.getParam());
					urlIntent.putExtra("callback", pay.getCallback());
					urlIntent.putExtra("orderno", pay.getOrderNo());
					urlIntent.putExtra("method", pay.getMethod());
					if (PayType.alipay.equals(payType)) {
						urlIntent.setClass(PayCenterActivity.this,
								AliPayActivity.class);
						startActivity(urlIntent);
					} else if (PayType.tenpay.equals(payType)) {
						urlIntent.setClass(PayCenterActivity.this,
								TenpayActivity.class);
						startActivity(urlIntent);
					} else if (PayType.unionpay.equals(payType)) {
						Logger.debug(TAG, "unionpay=" + pay.getOrderNo());
						startUnionPay(pay.getOrderNo());
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				// A pay-type error formats its message with the channel's display name; all other
				// codes go to showErrorToast.
				if (ErrorCodes.PAY_TYPE_ERROR == errorCode) {
					showToast(String.format(ErrorCodes
							.getMessage(ErrorCodes.PAY_TYPE_ERROR),
							PayType.getDisplayName(payType)));
				} else {
					PayCenterActivity.this.showErrorToast(errorCode);
				}
			}
		});
	}

	/**
	 * Reads the card inputs when the request is sent. On success the order's provider string,
	 * mapped through the platform's own PayType, chooses the card request helper. The loading view
	 * stays up until that helper's callback hides it.
	 */
	final void submitCardPayment() {
		final String cardNo = cardNoInput.getText().toString();
		String cardPwd = cardPwdInput.getText().toString();
		showLoading("支付请求中...");
		String subject = (int) (Float.parseFloat(amount) * AccountManager.getUpdateInfo(
				this).getRate())
				+ AccountManager.getUpdateInfo(this).getCurrencyName();
		ApiRequests.pay(this, AccountManager.getInstance(this).getUserId(), AccountManager.getInstance(
				this).getSessionId(), payType, subject, AccountManager.getInstance()
				.getServerId(), amount, cardNo, cardPwd,takeOrderNo(), new ApiCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof PayOrder) {
					PayOrder pay = (PayOrder) response;
					switch (com.cw.platform.model.PayType.fromTypeString(pay.getProvider())) {
					case shenzhoufu:
						callPayRequest(pay);
						break;
					case yeepay:
						callGbkPayRequest(pay);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorToast(errorCode);
			}
		});
	}

	@Deprecated
	private void clearIntro() {
	}

	/**
	 * 设置支付渠道选中情况
	 */
	private void setChannelChecked(boolean cancel) {
		if (cancel) {
			channelRadio1.setChecked(true);
		} else {
			channelRadio1.setChecked(false);
		}
		channelRadio2.setChecked(false);
		channelRadio3.setChecked(false);
		channelRadio4.setChecked(false);
		channelRadio5.setChecked(false);
		channelRadio6.setChecked(false);
		channelRadio7.setChecked(false);
		channelRadio8.setChecked(false);
		channelRadio9.setChecked(false);
		channelRadio10.setChecked(false);
		channelRadio11.setChecked(false);
		channelRadio12.setChecked(false);
	}

	/**
	 * 根据充值渠道更新支付面板
	 */
	final void refreshPayPanel() {
		switch (payType) {
		case alipay:
			contentLayout.removeAllViews();
			contentLayout.addView(channelPanel);
			showAlipayIntro();
			break;
		case tenpay:
			contentLayout.removeAllViews();
			contentLayout.addView(channelPanel);
			showTenpayIntro();
			break;
		case cmcc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCmccCards();
			cardNoInput.setText(cardNo);
			cardPwdInput.setText(cardPwd);
			break;
		case ctcc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCtccCards();
			cardNoInput.setText(cardNo);
			cardPwdInput.setText(cardPwd);
			break;
		case cucc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCucCards();
			cardNoInput.setText(cardNo);
			cardPwdInput.setText(cardPwd);
			break;
		case jcard:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showJcardCards();
			cardNoInput.setText(cardNo);
			cardPwdInput.setText(cardPwd);
			break;
		case unionpay:
			contentLayout.removeAllViews();
			contentLayout.addView(channelPanel);
			showUnionIntro();
			break;
		default:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCmccCards();
			break;
		}
	}

	/**
	 * 设置充值金额选中情况
	 */
	private void setAmountChecked(boolean cancel) {
		if (cancel) {
			amountRadio1.setChecked(true);
		} else {
			amountRadio1.setChecked(false);
		}

		amountRadio2.setChecked(false);
		amountRadio3.setChecked(false);
		amountRadio4.setChecked(false);
		amountRadio5.setChecked(false);
		amountRadio6.setChecked(false);
		amountRadio7.setChecked(false);
		amountRadio8.setChecked(false);
	}

	/**
	 * Takes the text before 元 as the amount, so "50元" gives "50", then redraws the rate hint on
	 * the panel that matches payType.
	 */
	private void onAmountChecked(RadioButton checkRb) {
		String[] strs = checkRb.getText().toString().split("元");
		if (strs != null && strs.length > 0) {
			amount = strs[0];
		} else {
			amount = "0";
		}

		switch (payType) {
		case alipay:
		case tenpay:
		case unionpay: {
			Spannable netrateSp = buildRateSpan();
			rateText.setText(netrateSp);
		}
			break;
		case cmcc:
		case ctcc:
		case cucc:
		case jcard: {
			Spannable rateSp = buildRateSpan();
			cardRateText.setText(rateSp);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The card number and password are read from the inputs rather than the fields, so unsent
		// typing survives recreation.
		outState.putInt(SAVE_PAY_TYPE, payType.getType());
		String cardNo = cardNoInput.getText().toString();
		String cardPwd = cardPwdInput.getText().toString();
		outState.putString(SAVE_CARD_NO, cardNo);
		outState.putString(SAVE_CARD_PWD, cardPwd);
		outState.putString(SAVE_PAY_AMOUNT, amount);
		outState.putInt(SAVE_PAY_POSITION, position);
	}

	/**
	 * Strips 元 and parses the rest, so "100元" gives 100; a label that does not parse is logged and
	 * gives 0.
	 */
	private int parseRadioAmount(RadioButton radioButton) {
		String str = radioButton.getText().toString();
		int charge = 0;
		try {
			charge = Integer.parseInt(str.replace("元", ""));
		} catch (Exception e) {
			Logger.debug(TAG, "按钮获取金额失败。");
		}
		return charge;
	}

	/**
	 * Computes the converted value as the amount times the rate, truncated to an int; amount "30"
	 * with a rate of 0.5 gives "15". The first occurrence of that text in the formatted tip is
	 * coloured red. amount must hold an integer string, because Integer.parseInt is applied to it.
	 */
	private Spannable buildRateSpan() {
		String rate = String.valueOf((int) (Integer.parseInt(amount) * AccountManager
				.getUpdateInfo(this).getRate()));
		String str = getResources()
				.getString(Res.string.pay_rate_tip, amount,
						rate, AccountManager.getUpdateInfo(this).getCurrencyName());
		int start = str.indexOf(rate);

		Spannable rateSp = new SpannableString(str);
		rateSp.setSpan(new ForegroundColorSpan(Color.RED), start, start
				+ rate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return rateSp;
	}

	/**
	 * Removes the front of the queue when there is one; otherwise the previous orderNo is returned
	 * again. The platform pay listener receives the number on every call. With custominfo "a,b"
	 * the first request gets "a", the second "b", and the third "b" again.
	 */
	private String takeOrderNo() {
		if (orderQueue != null && !orderQueue.isEmpty()) {
			this.orderNo = orderQueue.remove(0);
			Logger.debug(TAG, "获得游戏定单=" + orderNo);
		}
		if (AnzhiPlatform.getInstance().getPayListener() != null) {
			AnzhiPlatform.getInstance().getPayListener().callback(orderNo);
		}
		return orderNo;
	}

	/**
	 * Any JSONException, from text that is not JSON or from a missing custominfo key, makes the
	 * raw string the order number. Arrays.asList gives a fixed-size list, so it is copied into an
	 * ArrayList, which lets takeOrderNo call remove(0). Because split drops trailing empty
	 * strings, "a,b," yields two entries.
	 */
	private void parseCustomInfo(String customStr) {
		if (!StringUtils.isEmpty(customStr)) {
			try {
				JSONObject obj = new JSONObject(customStr);
				String[] customArr = obj.getString("custominfo").split(
						",");
				List<String> customs = Arrays.asList(customArr);
				orderQueue = new ArrayList<String>();
				orderQueue.addAll(customs);
				Logger.debug(TAG, "定单个数=" + orderQueue.size());
			} catch (JSONException e) {
				Logger.debug(TAG, "充值自定义字段=" + customStr);
				this.orderNo = customStr;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result must carry a pay_result extra. success, fail and cancel are matched
		// ignoring case, any other value shows an empty tip, and ActivityStack.finishAll is posted
		// in every case.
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
			showTip(msg);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActivityStack.finishAll();
				}
			});
		}

	}

	/**
	 * Posted to the UI thread because the card request callbacks call it; confirming dismisses the
	 * dialog and calls ActivityStack.finishAll.
	 */
	private void showPaySuccess() {
		runOnUiThread(new Runnable() {
			public void run() {
				showMessageDialog(false, 0, "提交成功",
						"预计到账时间1-5分钟\n如果长时间没到账，请致电客服020-55550123", "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ActivityStack.finishAll();
							}
						}, "", null);
			}
		});
	}

	private void startUnionPay(final String ordernum) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int ret = UPPayAssistEx.startPay(PayCenterActivity.this, null,
						null, ordernum, "00");
				// 2：控件需要升级，-1：未安装控件
				if (ret == 2 || ret == -1) {
					Log.e(TAG, " plugin not found or need upgrade!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PayCenterActivity.this);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

					// The negative button carries the confirm label and installs the plugin; the
					// positive button carries the cancel label and only dismisses.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UPPayAssistEx
											.installUPPayPlugin(PayCenterActivity.this);
									dialog.dismiss();
								}
							});

					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * Only Integer results are handled. 200 shows the success dialog, and any other code shows a
	 * toast, using a generic text when the lookup gives "-1". The code is then reported to the
	 * server in both cases, and the report's callbacks ignore its outcome.
	 */
	private void callPayRequest(final PayOrder pay) {
		CardPayRequest.send(this, pay, new ResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				if (obj instanceof Integer) {
					hideLoading();
					Integer ret = (Integer) obj;
					if (200 == ret) {
						// 充值成功
						showPaySuccess();
					} else {
						if ("-1".equals(ErrorMessages.getErrorMessage(ret))) {
							showToast("支付失败,请稍后重试.");
						} else {
							showToast("支付失败(原因:" + ErrorMessages.getErrorMessage(ret) + ").");
						}
					}
					ApiRequests.reportPayResult(PayCenterActivity.this,
							AccountManager.getInstance(PayCenterActivity.this).getUserId(),
							AccountManager.getInstance(PayCenterActivity.this).getSessionId(),
							AccountManager.getInstance()
									.getServerId(),
							pay.getOrderNo(), String.valueOf(ret),
							new ApiCallback() {

								@Override
								public void onSuccess(BaseResponse response) {
								}

								@Override
								public void onFailure(int errorCode,
										String msg) {
								}
							});
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				hideLoading();
				PayCenterActivity.this.showErrorToast(errorCode);
			}
		});
	}

	/**
	 * The report sends the order number taken from the response object rather than from pay, and
	 * its callbacks ignore the outcome; an error hides the loading view and shows the error code.
	 */
	private void callGbkPayRequest(final PayOrder pay) {
		GbkPayRequest.send(this, pay, new ResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				hideLoading();
				// Any returned PayResponse is treated as submitted. Its text is URL-encoded as UTF-8
				// before being reported. Java guarantees UTF-8 support, so the fallback to the raw
				// text is only a formality.
				if (obj instanceof PayResponse) {
					PayResponse submitRet = (PayResponse) obj;
					showPaySuccess();
					String result;
					String resultStr = submitRet.toString();
					try {
						result = URLEncoder.encode(resultStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						result = submitRet.toString();
					}
					ApiRequests.reportPayResult(PayCenterActivity.this,
							AccountManager.getInstance(PayCenterActivity.this).getUserId(),
							AccountManager.getInstance(PayCenterActivity.this).getSessionId(),
							AccountManager.getInstance()
									.getServerId(),
							submitRet.getOrder(), result,
							new ApiCallback() {

								@Override
								public void onSuccess(
										BaseResponse response) {
								}

								@Override
								public void onFailure(int errorCode,
										String msg) {
								}
							});
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				hideLoading();
				PayCenterActivity.this.showErrorToast(errorCode);
			}
		});
	}

}
