/*
 * Charge-center screen where a logged-in user picks a payment type, chooses or types an amount,
 * confirms, and submits a payment request. onCreate restores saved fields and then builds the
 * screen. Two panels are inflated once, an online panel and a card panel, and updateLayoutForType
 * swaps whichever one matches payType into contentLayout. Preset buttons and the custom amount
 * field all feed the shared chargeAmount string, which buildRateSpan turns into a
 * converted-currency preview and the submit methods send to AccountApi.pay. Order numbers come
 * from the custom-info extra, either as a queue parsed from JSON or as one plain value, and each
 * submission consumes one.
 */
package com.cw.platform.activity;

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

import com.cw.platform.adapter.PaymentAdapter;
import com.cw.platform.base.ActivityRegistry;
import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.pay.ErrorMessages;
import com.cw.platform.pay.GbkPaySender;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.pay.Utf8PaySender;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.PayResponse;
import com.cw.platform.model.PayType;
import com.cw.platform.model.PayType2;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.TitleBarView;
import com.cw.platform.util.Config;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds.IdRes;
import com.cw.platform.util.ResourceIds.LayoutRes;
import com.cw.platform.util.ResourceIds.StringRes;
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
 * 充值中心，用户充值入口。
 */
public class PayCenterActivity extends BaseActivity implements View.OnClickListener {

	/** 充值额度参数key */
	public static final String EXTRA_CHARGE = "charge";
	/**
	 * Intent extra passed to parseCustomInfo by initData. It is either a JSON object whose
	 * custominfo field holds a comma-separated list of order numbers, or a plain order number
	 * string.
	 */
	public static final String EXTRA_CUSTOM_INFO = "custom_info";

	/** Log tag */
	protected static final String TAG = PayCenterActivity.class.getSimpleName();
	/** 无效id */
	private static final int INVALID_ID = -1;

	/**
	 * Intent extra holding the server identifier. initData stores it on
	 * AccountCache.getChannels(), and both submit paths and the result reports read it back from
	 * there. An empty value opens a dialog that finishes the activity.
	 */
	public static final String EXTRA_SERVER_ID = "server_id";
	private static final int TRANSCRIPT_SCROLL = 2;

	/** 保存支付方式key */
	private static String keyPayType = "save_pay_type";
	/** 保存支付账单key */
	private static String keyPayBill = "save_pay_bill";
	/** 保存卡号key */
	private static String keyCardNo = "save_card_no";
	/** 保存密码key */
	private static String keyCardPwd = "save_card_pwd";
	/** 保存第三方支付方式位置key */
	private static String keyPosition = "save_pay_position";

	/** 中国移动充值卡面值 */
	public static final Integer[] CMCC_AMOUNTS = { 10, 30, 50, 100, 300, 500 };
	/** 中国联通充值卡面值 */
	public static final Integer[] CUCC_AMOUNTS = { 20, 30, 50, 100, 300, 500 };
	/** 中国电信充值卡面值 */
	public static final Integer[] CTCC_AMOUNTS = { 50, 100 };
	/** 骏网一卡通面值 */
	public static final Integer[] JCARD_AMOUNTS = { 5, 10, 20, 30, 50, 100,
			200, 300, 500, 1000, 1500, 2000 };

	/** 关闭按钮 */
	private Button closeBtn;
	/**
	 * Rate preview for the card panel, filled from buildRateSpan. netRateTv plays the same role in
	 * the online panel.
	 */
	private TextView cardRateTv;
	// ---------------------------------卡号充值相关组件Begin
	/** 充值限额面值，单位 人民币：元 */
	private RadioButton cardAmountRb1;
	/**
	 * Buttons 1 to 8 are relabelled by each card apply*Mode method, and the ones a type does not
	 * use are set INVISIBLE. onAmountSelected and getAmountFromButton parse these labels back into
	 * numbers, so every label must stay in the form number followed by 元.
	 */
	private RadioButton cardAmountRb2;
	private RadioButton cardAmountRb3;
	private RadioButton cardAmountRb4;
	private RadioButton cardAmountRb5;
	private RadioButton cardAmountRb6;
	private RadioButton cardAmountRb7;
	private RadioButton cardAmountRb8;
	// ---------------------------------卡号充值相关组件End

	// ---------------------------------网页充值相关组件Begin
	/** 充值限额面值，单位 人民币：元 */
	private RadioButton payAmountRb1;
	/**
	 * The twelve online preset labels come from the payOnline layout rather than from code.
	 * selectDefaultAmount compares Config.requestedCharge against each label through
	 * getAmountFromButton.
	 */
	private RadioButton payAmountRb2;
	private RadioButton payAmountRb3;
	private RadioButton payAmountRb4;
	private RadioButton payAmountRb5;
	private RadioButton payAmountRb6;
	private RadioButton payAmountRb7;
	private RadioButton payAmountRb8;
	private RadioButton payAmountRb9;
	private RadioButton payAmountRb10;
	private RadioButton payAmountRb11;
	private RadioButton payAmountRb12;
	/** 网银支付实时汇率TextView */
	private TextView netRateTv;
	/** 第三方网页支付类型listview */
	ListView payTypeList;
	/** 第三方网页支付类型adapter */
	PaymentAdapter payTypeAdapter;
	// ---------------------------------网页充值相关组件End

	/** 充值卡说明TV */
	private TextView cardIntroTv;
	/** 充值说明TextView */
	private TextView onlineIntroTv;

	/** 标题TextView */
	private TextView titleTv;
	/** 前往查询按钮 */
	private Button rightBtn;

	/** 充值mode选择容器 */
	private LinearLayout contentLayout;

	/** 网页充值选择页面 */
	private RelativeLayout onlineLayout;
	/** 充值卡充值选择页面 */
	private RelativeLayout cardLayout;
	/** 充值卡充值卡号输入框 */
	private EditText cardNoEt;
	/** 充值卡充值密码输入框 */
	private EditText cardPwdEt;
	/** 充值卡充值提交按钮 */
	private Button cardSubmitBtn;
	/** 网页充值提交按钮 */
	private Button onlineSubmitBtn;
	/** 充值说明 */
	private TextView instructionTv;
	/** 前往第三方支付自定义金额输入框 */
	private EditText amountEt;
	/** 最近一次充值信息，用于自动填充 */
	String savedCardNo;
	/**
	 * Restored from the bundle and written into cardNoEt and cardPwdEt by the card cases of
	 * updateLayoutForType. The pay-type list clears both when the user switches to cmcc, ctcc or
	 * cucc.
	 */
	String savedCardPwd;
	/**
	 * Charge amount restored from the bundle. When it is non-empty, initData copies it into
	 * chargeAmount and shows its rate preview before the layout is built.
	 */
	private String savedBill;
	/**
	 * Queue of order numbers parsed from JSON custom info; nextOrderNo removes its head on each
	 * submission. It stays null when no JSON list was supplied.
	 */
	private ArrayList<String> orderList;
	/** 充值金额 */
	private String chargeAmount = "0";
	/** 支付类型 */
	PayType2 payType = PayType2.cmcc;
	/** 第三方网页支付平台改变位置 */
	int position = 0;
	/**
	 * Order number sent with the next pay request. It is set either from the plain custom-info
	 * string or from the head of orderList, and it is returned again unchanged once the list runs
	 * out.
	 */
	private String currentOrderNo = "";

	/**
	 * Order matters here: saved state goes into fields before setContentView and initViews,
	 * because initData and updateLayoutForType read payType, savedBill and the saved card fields
	 * to build the first layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs further down in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With no login token, the dialog's button finishes the activity. The setup below still
		// runs, so the screen is fully built behind the dialog.
		if (StringUtils.isEmpty(AccountCache.getLoginInfo(this).getToken())) {
			showDialog(false, 0, "提示", "请先登录账号再操作.", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PayCenterActivity.this.finish();
						}
					}, "", null);
		}
		// 恢复数据
		if (savedInstanceState != null) {
			// 恢复支付类型
			int curType = savedInstanceState.getInt(keyPayType, 0);
			// fromType maps the int written by onSaveInstanceState (payType.getType()) back to the
			// enum. It receives 0 when the key is absent.
			payType = PayType2.fromType(curType);
			savedCardNo = savedInstanceState.getString(keyCardNo);
			savedCardPwd = savedInstanceState.getString(keyCardPwd);
			savedBill = savedInstanceState.getString(keyPayBill);
			// 恢复第三方平台位置
			position = savedInstanceState.getInt(keyPosition, 0);
		}
		setContentView(LayoutRes.payCenter);
		// initViews must come before initData and bindListeners, because both of them use the
		// views it looks up.
		initViews();
		initData();
		bindListeners();
	}

	/**
	 * 初始化view对象
	 */
	protected void initViews() {
		// 加载标题
		LinearLayout titleLayout = (LinearLayout) findViewById(IdRes.titleLayout);
		// The title bar is built in code and added to titleLayout. Its 45 dp height is converted
		// to pixels for this device by DensityUtil.
		TitleBarView barView = new TitleBarView(this);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 45.0F));
		barView.setLayoutParams(titleParams);
		titleLayout.addView(barView);
		titleTv = barView.getTitleTv();
		closeBtn = barView.getLeftBtn();
		rightBtn = barView.getRightBtn();
		titleTv.setText("充值中心");
		closeBtn.setText("关闭");
		rightBtn.setText("充值记录");
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		contentLayout = (LinearLayout) findViewById(IdRes.contentLayout);

		// Inflated with a null parent and kept in a field. updateLayoutForType attaches this panel
		// or cardLayout to contentLayout as needed, so a panel's views and typed input persist
		// across type switches.
		onlineLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				LayoutRes.payOnline, null, false);
		// 充值按钮
		onlineSubmitBtn = (Button) onlineLayout.findViewById(IdRes.onlineSubmitBtn);
		// 充值说明
		onlineIntroTv = (TextView) onlineLayout.findViewById(IdRes.onlineIntroTv);
		// 充值限额面值
		payAmountRb1 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb1);
		payAmountRb2 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb2);
		payAmountRb3 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb3);
		payAmountRb4 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb4);

		payAmountRb5 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb5);
		payAmountRb6 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb6);
		payAmountRb7 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb7);
		payAmountRb8 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb8);

		payAmountRb9 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb9);
		payAmountRb10 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb10);
		payAmountRb11 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb11);
		payAmountRb12 = (RadioButton) onlineLayout.findViewById(IdRes.payAmountRb12);
		// 前往第三方网银支付汇率提示
		netRateTv = (TextView) onlineLayout.findViewById(IdRes.netRateTv);
		// 充值金额输入框
		amountEt = (EditText) onlineLayout.findViewById(IdRes.amountEt);

		cardLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				LayoutRes.payCard, null, false);
		// 卡号输入框
		cardNoEt = (EditText) cardLayout.findViewById(IdRes.cardNoEt);
		// 卡密码输入框
		cardPwdEt = (EditText) cardLayout.findViewById(IdRes.cardPwdEt);
		// 提交按钮
		cardSubmitBtn = (Button) cardLayout.findViewById(IdRes.cardSubmitBtn);
		// 充值限额面值
		cardAmountRb1 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb1);
		cardAmountRb2 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb2);
		cardAmountRb3 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb3);
		cardAmountRb4 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb4);
		cardAmountRb5 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb5);
		cardAmountRb6 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb6);
		cardAmountRb7 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb7);
		cardAmountRb8 = (RadioButton) cardLayout.findViewById(IdRes.cardAmountRb8);

		// 充值说明
		cardIntroTv = (TextView) cardLayout.findViewById(IdRes.cardIntroTv);
		// 充值卡充值说明
		instructionTv = (TextView) cardLayout.findViewById(IdRes.instructionTv);
		// 充值卡充值汇率提示
		cardRateTv = (TextView) cardLayout.findViewById(IdRes.cardRateTv);

		// 第三方网页支付选择
		payTypeList = (ListView) findViewById(IdRes.payTypeList);
		// This list is looked up on the activity itself, not on either detached panel, so it sits
		// outside both panels. The adapter's getPayType(position) is what maps a row to a payType.
		payTypeAdapter = new PaymentAdapter(this);
		payTypeList.setAdapter(payTypeAdapter);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// orderList starts null, so nextOrderNo returns currentOrderNo unless parseCustomInfo
		// below builds a list.
		orderList = null;
		// 获得充值面额
		if (getIntent() != null)
			Config.requestedCharge = getIntent().getIntExtra(EXTRA_CHARGE, 0);
		// Config.requestedCharge is a shared static. A negative extra is clamped to 0, which
		// selectDefaultAmount and selectCardAmount treat as "check the first button".
		if (Config.requestedCharge <= 0)
			Config.requestedCharge = 0;

		// 初始化
		if (!StringUtils.isEmpty(savedBill)) {
			// Restores the previous amount and shows its rate in the panel that matches payType.
			// The card types use cardRateTv and the online types use netRateTv.
			chargeAmount = savedBill;
			switch (payType) {
			// 第三方网页支付汇率
			case unionpay:
			case tenpay:
			case alipay: {
				Spannable netrateSp = buildRateSpan();
				netRateTv.setText(netrateSp);
			}
				break;
			case cucc: // 联通
			case jcard:
			case ctcc: // 电信
			case cmcc: { // 中国移动
				// 显示汇率
				Spannable rateSp = buildRateSpan();
				cardRateTv.setText(rateSp);
			}
				break;
			default:
				break;
			}

		}
		// Puts the panel for payType into contentLayout and applies its labels, intro text and
		// default amount selection.
		updateLayoutForType();
		// 充值卡充值说明加下划线
		instructionTv.getPaint().setFlags(instructionTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// 获取serverId
		if (getIntent() != null) {
			String serverId = getIntent().getStringExtra(EXTRA_SERVER_ID);
			// An empty server id opens a finishing dialog, but execution continues, so the empty
			// id is still stored and the custom info is still parsed.
			if (StringUtils.isEmpty(serverId)) {
				showDialog(false, 0, "提示", "服务器标识不能为空.", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PayCenterActivity.this.finish();
							}
						}, "", null);
			}
			// Stored in the shared AccountCache channels. submitOnlinePay, submitCardPay and both
			// reportPayResult calls read it back from there.
			AccountCache.getChannels().setServerId(serverId);
			String customStr = getIntent().getStringExtra(EXTRA_CUSTOM_INFO);
			parseCustomInfo(customStr);
		}
	}

	/**
	 * 设置监听
	 */
	private void bindListeners() {
		// The submit, record, instruction and close views all route to this activity's onClick,
		// which tells them apart by comparing the clicked view with each field.
		rightBtn.setOnClickListener(this);
		cardSubmitBtn.setOnClickListener(this);
		instructionTv.setOnClickListener(this);
		onlineSubmitBtn.setOnClickListener(this);
		// 充值卡金额
		cardAmountRb1.setOnClickListener(cardAmountListener);
		cardAmountRb2.setOnClickListener(cardAmountListener);
		cardAmountRb3.setOnClickListener(cardAmountListener);
		cardAmountRb4.setOnClickListener(cardAmountListener);
		cardAmountRb5.setOnClickListener(cardAmountListener);
		cardAmountRb6.setOnClickListener(cardAmountListener);
		cardAmountRb7.setOnClickListener(cardAmountListener);
		cardAmountRb8.setOnClickListener(cardAmountListener);

		// 网页支付直接金额输入
		payAmountRb1.setOnClickListener(payAmountListener);
		payAmountRb2.setOnClickListener(payAmountListener);
		payAmountRb3.setOnClickListener(payAmountListener);
		payAmountRb4.setOnClickListener(payAmountListener);
		payAmountRb5.setOnClickListener(payAmountListener);
		payAmountRb6.setOnClickListener(payAmountListener);
		payAmountRb7.setOnClickListener(payAmountListener);
		payAmountRb8.setOnClickListener(payAmountListener);
		payAmountRb9.setOnClickListener(payAmountListener);
		payAmountRb10.setOnClickListener(payAmountListener);
		payAmountRb11.setOnClickListener(payAmountListener);
		payAmountRb12.setOnClickListener(payAmountListener);
		// 监听关闭按钮
		closeBtn.setOnClickListener(this);
		// 第三方网页支付
		payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the row that is already selected is ignored. Any other row updates
				// the adapter highlight, the transcript mode, position and payType, and then
				// rebuilds the panel.
				if (PayCenterActivity.this.position != position) {
					// 记录选中
					payTypeAdapter.setSelectedPosition(position);
					// Rows past index 4 switch the list to TRANSCRIPT_SCROLL transcript mode; earlier rows
					// disable it.
					if (position > 4) {
						// 切换为支持滚动模式
						payTypeList.setTranscriptMode(TRANSCRIPT_SCROLL);
					} else {
						// 关闭滚动模式
						payTypeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
					PayCenterActivity.this.position = position;
					// 记录payType，方便后面提交
					switch (payTypeAdapter.getPayType(position)) {
					case alipay:
						payType = PayType2.alipay;
						break;
					case tenpay:
						payType = PayType2.tenpay;
						break;
					case cmcc:
						payType = PayType2.cmcc;
						savedCardNo = "";
						savedCardPwd = "";
						break;

					case ctcc:
						payType = PayType2.ctcc;
						savedCardNo = "";
						savedCardPwd = "";
						break;
					case cucc:
						payType = PayType2.cucc;
						savedCardNo = "";
						savedCardPwd = "";
						break;
					case jcard:
						payType = PayType2.jcard;
						break;
					case unionpay:
						payType = PayType2.unionpay;
						break;
					default:
						break;
					}
					// Rebuilding the panel also reselects a default amount, which recomputes
					// chargeAmount for the new type.
					updateLayoutForType();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the watcher before adding it keeps exactly one amountWatcher attached across
		// repeated onResume calls. Before the first onResume, text set on amountEt does not reach
		// the watcher.
		amountEt.removeTextChangedListener(amountWatcher);
		amountEt.addTextChangedListener(amountWatcher);
		// Reapplies the highlighted row and scroll position from position, which may have been
		// restored from the bundle.
		payTypeAdapter.setSelectedPosition(position);
		payTypeList.setSelection(position);
	}

	/**
	 * 事件统一处理方法
	 */
	@Override
	public void onClick(View v) {
		// Both submit buttons lead to the same confirm dialog. The card path first checks the card
		// number, the password and the login token; the online path only rejects an amount of "0".
		if (v.equals(cardSubmitBtn) || v.equals(onlineSubmitBtn)) {
			if (v.equals(cardSubmitBtn)) {
				String cardNo = cardNoEt.getText().toString();
				String cardPwd = cardPwdEt.getText().toString();
				if (StringUtils.isEmpty(cardNo)) {
					showError("请输入卡号.");
					return;
				}
				if (StringUtils.isEmpty(cardPwd)) {
					showError("请输入密码.");
					return;
				}
				String sessionId = AccountCache.getLoginInfo(this)
						.getToken();
				if (StringUtils.isEmpty(sessionId)) {
					showError("请先登录游戏再操作.");
					return;
				}
			} else {
				// 去除输入焦点
				amountEt.clearFocus();
				// 非卡号支付，充值金额为0，拒绝支付
				if ("0".equals(chargeAmount)) {
					// chargeAmount is "0" when the custom field is empty, non-numeric or too large
					// for an int, because amountWatcher falls back to 0 in those cases.
					showToast("请输入有效金额（1-99999）！");
					return;
				}
			}
			// 构建提示文案
			String subjectTip = (int) (Float.parseFloat(chargeAmount) * AccountCache
					.getInitInfo(this).getRate())
					+ AccountCache.getInitInfo(this).getCurrencyUnit();
			// subjectTip is chargeAmount times the init rate, truncated to an int, followed by the
			// currency unit. For example, amount 30 at rate 10.5 gives 315 plus the unit; the
			// dialog shows both numbers.
			showDialog(
					0,
					"确认您的购买",
					getResources().getString(StringRes.confirmPurchase, chargeAmount,
							subjectTip),
					"确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dispatch uses payType rather than which button was pressed, so it
							// depends on payType matching the panel on screen.
							switch (payType) {
							case alipay:
							case tenpay:
							case unionpay:
								submitOnlinePay();
								break;
							case jcard:
							case cmcc:
							case ctcc:
							case cucc:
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
		} else if (v.equals(rightBtn)) {// 前往查询
			// Viewing the charge records also requires a login token.
			if (StringUtils.isEmpty(AccountCache.getLoginInfo(this)
					.getToken())) {
				showError("请先登录账号再操作.");
				return;
			}
			Intent recordIntent = new Intent(this, PayRecordActivity.class);
			startActivity(recordIntent);
		} else if (v.equals(closeBtn)) {// 关闭按钮
			finish();
		} else if (v.equals(instructionTv)) {// 充值说明按钮
			// Only unionpay, jcard, cmcc, ctcc and cucc set texts here; unionpay sets a title
			// only. Any other type opens the dialog with an empty title and body.
			String title = "";
			String text = "";
			switch (payType) {
			case unionpay:
				title = "银联卡";
				break;
			case jcard:
				title = "骏网一卡通";
				text = "（1）本充值仅支持官方正式的骏网卡。\n"
						+ "（2）卡号、密码都是16位的阿拉伯数字。\n"
						+ "（3）充值金额必须与卡面金额保持一致，否则可能导致支付失败及财产损失。\n"
						+ "（4）不能使用特定游戏专属充值卡支付。 特定游戏包括大唐风云、传说、蜗牛、猫扑一卡通、九鼎、雅典娜、山河等游戏。";
				break;
			case cmcc: // 移动用户
				title = "中国移动充值卡";
				text = "（1）支持使用序列号为17位、密码18位阿拉伯数字的“中国移动”充值卡充值\n"
						+ "（2）目前只支持10元、30元、50元、100元、300元以及500元面额的移动充值卡\n"
						+ "（3）同时支持【浙江：卡号10位密码8位】【福建：卡号16位密码17位】【广东：卡号17位密码18位】【辽宁：卡号16位密码21位】四省地方中国移动充值卡充值，其他暂不支持\n"
						+ "（4）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（5）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（6）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（7）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			case ctcc: // 电信
				title = "中国电信充值卡";
				text = "（1）支持使用序列号为19位、密码18位阿拉伯数字，卡号第四位为1（全国卡）或2（广东卡）的中国电信11888充值卡\n"
						+ "（2）目前只支持50元和100元面额的电信充值卡\n"
						+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			case cucc: // 联通
				title = "中国联通一卡付";
				text = "（1）支持使用序列号为15位、密码19位阿拉伯数字的“中国联通”全国充值卡\n"
						+ "（2）目前只支持20元、30元、50元、100元、300元以及500元面额的联通一卡付\n"
						+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
						+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
						+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
						+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
				break;
			default:
				break;
			}
			showDialog(0, title, text, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "", null);
		}
	}

	/**
	 * 第三方网页支付汇率实时显示，方便用户自定义支付
	 */
	private TextWatcher amountWatcher = new TextWatcher() {

		// Runs on every edit. A leading 0 clears the field, which fires this method again with
		// empty text. Otherwise every online preset is unchecked and the typed number becomes
		// chargeAmount; for example, "" or "abc" gives "0" and "45" gives "45".
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String amount = amountEt.getText().toString();
			if (amount.startsWith("0")) {
				amountEt.setText("");
			} else {
				setPayAmountChecked(false);
				int money = 0;
				try {
					money = Integer.parseInt(amount);
				} catch (Exception e) {
				}
				// Passing a parsed int back to a string guarantees that buildRateSpan's
				// Integer.parseInt receives a number.
				chargeAmount = String.valueOf(money);
				// 获取汇率信息
				Spannable rateSp = buildRateSpan();
				netRateTv.setText(rateSp);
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
	 * 充值卡充值金额切换
	 */
	private View.OnClickListener cardAmountListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears all eight buttons, checks the clicked one, and lets onAmountSelected derive
			// chargeAmount from its label.
			setCardAmountChecked(false);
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
	 * 网页充值金额切换
	 */
	private View.OnClickListener payAmountListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The custom field is cleared first. While the watcher is attached, this runs the
			// watcher on empty text, setting chargeAmount to "0" and unchecking the presets. Only
			// after that is the clicked button checked and its amount applied, so the watcher
			// cannot undo the choice.
			amountEt.setText("");
			amountEt.clearFocus();
			setPayAmountChecked(false);
			if (v.equals(payAmountRb1)) {
				payAmountRb1.setChecked(true);
				onAmountSelected(payAmountRb1);
			} else if (v.equals(payAmountRb2)) {
				payAmountRb2.setChecked(true);
				onAmountSelected(payAmountRb2);
			} else if (v.equals(payAmountRb3)) {
				payAmountRb3.setChecked(true);
				onAmountSelected(payAmountRb3);
			} else if (v.equals(payAmountRb4)) {
				payAmountRb4.setChecked(true);
				onAmountSelected(payAmountRb4);
			} else if (v.equals(payAmountRb5)) {
				payAmountRb5.setChecked(true);
				onAmountSelected(payAmountRb5);
			} else if (v.equals(payAmountRb6)) {
				payAmountRb6.setChecked(true);
				onAmountSelected(payAmountRb6);
			} else if (v.equals(payAmountRb7)) {
				payAmountRb7.setChecked(true);
				onAmountSelected(payAmountRb7);
			} else if (v.equals(payAmountRb8)) {
				payAmountRb8.setChecked(true);
				onAmountSelected(payAmountRb8);
			} else if (v.equals(payAmountRb9)) {
				payAmountRb9.setChecked(true);
				onAmountSelected(payAmountRb9);
			} else if (v.equals(payAmountRb10)) {
				payAmountRb10.setChecked(true);
				onAmountSelected(payAmountRb10);
			} else if (v.equals(payAmountRb11)) {
				payAmountRb11.setChecked(true);
				onAmountSelected(payAmountRb11);
			} else if (v.equals(payAmountRb12)) {
				payAmountRb12.setChecked(true);
				onAmountSelected(payAmountRb12);
			}
		}
	};

	/**
	 * 应用财付通操作.
	 */
	private void applyTenpayMode() {
		// Follows the same sequence as the alipay and unionpay modes; only the name string placed
		// into the intro text differs.
		resetSelection();
		String selPayType = getResources().getString(StringRes.tenpayName);
		// 设置支付说明
		setOnlineIntro(selPayType);
		selectDefaultAmount();
	}

	/**
	 * 应用支付宝操作.
	 */
	private void applyAlipayMode() {
		resetSelection();
		String selPayType = getResources().getString(StringRes.alipayName);
		// 设置支付说明
		setOnlineIntro(selPayType);
		selectDefaultAmount();
	}

	/**
	 * 应用银联操作.
	 */
	private void applyUnionpayMode() {
		resetSelection();
		String selPayType = getResources().getString(StringRes.unionpayName);
		// 设置支付说明
		setOnlineIntro(selPayType);
		selectDefaultAmount();
	}

	/**
	 * 设置网页充值说明
	 */
	private void setOnlineIntro(String selPayType) {
		// 初始化充值说明
		String intro = getResources().getString(StringRes.payIntro, selPayType);
		// Colours the first occurrence of the payment name inside the formatted payIntro text. For
		// example, a name at index 5 with length 3 gets a span from 5 to 8.
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		onlineIntroTv.setText(rateSp);
	}

	/**
	 * 默认选择充值限额的选项
	 */
	private boolean selectDefaultAmount() {
		// Clears the presets, then checks the first button whose label equals
		// Config.requestedCharge, or button 1 when the request is 0, and empties the custom field.
		// When no label matches, the requested value is typed into amountEt instead. For example,
		// 30 checks the "30元" button if one exists, while 37 fills the field with 37.
		setPayAmountChecked(false);
		if (Config.requestedCharge == 0
				|| Config.requestedCharge == getAmountFromButton(payAmountRb1)) {
			// amountEt is emptied before any button is checked, so the watcher's unchecking runs
			// first and cannot clear the chosen preset.
			amountEt.setText("");
			payAmountRb1.setChecked(true);
			onAmountSelected(payAmountRb1);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb2)) {
			amountEt.setText("");
			payAmountRb2.setChecked(true);
			onAmountSelected(payAmountRb2);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb3)) {
			amountEt.setText("");
			payAmountRb3.setChecked(true);
			onAmountSelected(payAmountRb3);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb4)) {
			amountEt.setText("");
			payAmountRb4.setChecked(true);
			onAmountSelected(payAmountRb4);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb5)) {
			amountEt.setText("");
			payAmountRb5.setChecked(true);
			onAmountSelected(payAmountRb5);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb6)) {
			amountEt.setText("");
			payAmountRb6.setChecked(true);
			onAmountSelected(payAmountRb6);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb7)) {
			amountEt.setText("");
			payAmountRb7.setChecked(true);
			onAmountSelected(payAmountRb7);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb8)) {
			amountEt.setText("");
			payAmountRb8.setChecked(true);
			onAmountSelected(payAmountRb8);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb9)) {
			amountEt.setText("");
			payAmountRb9.setChecked(true);
			onAmountSelected(payAmountRb9);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb10)) {
			amountEt.setText("");
			payAmountRb10.setChecked(true);
			onAmountSelected(payAmountRb10);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb11)) {
			amountEt.setText("");
			payAmountRb11.setChecked(true);
			onAmountSelected(payAmountRb11);
		} else if (Config.requestedCharge == getAmountFromButton(payAmountRb12)) {
			amountEt.setText("");
			payAmountRb12.setChecked(true);
			onAmountSelected(payAmountRb12);
		} else {
			// This setText triggers amountWatcher, which also sets chargeAmount. The explicit
			// assignment below covers the first call from onCreate, before onResume has attached
			// the watcher.
			amountEt.setText(String.valueOf(Config.requestedCharge));
			chargeAmount = String.valueOf(Config.requestedCharge);
			// 获取汇率信息
			Spannable netrateSp = buildRateSpan();
			netRateTv.setText(netrateSp);
		}
		return true;
	}

	/**
	 * 应用电信充值卡操作.
	 */
	private void applyCtccMode() {
		// ctcc has only two denominations. Buttons 3 to 8 are hidden with INVISIBLE and the labels
		// of buttons 1 and 2 are overwritten.
		resetSelection();
		// 初始化充值说明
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
		// Must run after the labels are set, because selectCardAmount reads the amounts back from
		// the button text.
		selectCardAmount();
	}

	/**
	 * 设置充值卡充值说明
	 */
	private void setCardIntro(String selPayType) {
		// 初始化充值说明
		String intro = getResources().getString(StringRes.payIntro, selPayType);
		// Uses the same highlighting as setOnlineIntro, but writes the result into the card
		// panel's intro view.
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardIntroTv.setText(rateSp);
	}

	/**
	 * 应用联通充值卡操作.
	 */
	private void applyCuccMode() {
		resetSelection();
		// 初始化充值说明
		String selPayType = getResources().getString(StringRes.cuccName);
		setCardIntro(selPayType);

		// The labels match CUCC_AMOUNTS. Buttons 3 to 6 are made visible again because an earlier
		// ctcc switch may have hidden them, and buttons 7 and 8 stay hidden.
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

	/**
	 * 应用移动充值卡操作.
	 */
	private void applyCmccMode() {
		resetSelection();
		// 初始化充值说明
		String selPayType = getResources().getString(StringRes.cmccName);
		setCardIntro(selPayType);

		// The labels match CMCC_AMOUNTS. Buttons 3 to 6 are re-shown and buttons 7 and 8 are
		// hidden, as in the cucc mode.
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
	 * 应用骏网一卡通操作.
	 */
	private void applyJcardMode() {
		resetSelection();
		// 初始化充值说明
		String selPayType = getResources().getString(StringRes.jcardName);
		setCardIntro(selPayType);

		// jcard is the only type that uses all eight buttons. Its labels are written here directly
		// rather than read from JCARD_AMOUNTS.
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
	 * 根据请求选择卡号面值
	 */
	private boolean selectCardAmount() {
		// 选择不小于充值面额的最小面值
		if (Config.requestedCharge <= getAmountFromButton(cardAmountRb1)) {
			// Picks the smallest shown denomination that is at least Config.requestedCharge, and
			// falls back to the largest one the type shows. With cmcc labels 10, 30, 50, 100, 300
			// and 500: 0 or 8 picks 10, 20 picks 30, 40 picks 50, and 1000 picks 500.
			setCardAmountChecked(false);
			cardAmountRb1.setChecked(true);
			onAmountSelected(cardAmountRb1);
		} else if (!PayType2.ctcc.equals(payType)
				&& Config.requestedCharge > getAmountFromButton(cardAmountRb2)) {

			if (Config.requestedCharge <= getAmountFromButton(cardAmountRb3)) {
				setCardAmountChecked(false);
				cardAmountRb3.setChecked(true);
				onAmountSelected(cardAmountRb3);
			} else if (Config.requestedCharge <= getAmountFromButton(cardAmountRb4)) {
				setCardAmountChecked(false);
				cardAmountRb4.setChecked(true);
				onAmountSelected(cardAmountRb4);
			} else if (Config.requestedCharge <= getAmountFromButton(cardAmountRb5)) {
				setCardAmountChecked(false);
				cardAmountRb5.setChecked(true);
				onAmountSelected(cardAmountRb5);
			} else if (!PayType2.cmcc.equals(payType)
					&& !PayType2.cucc.equals(payType)
					&& Config.requestedCharge > getAmountFromButton(cardAmountRb6)) {
				// Only jcard reaches here, with buttons 7 and 8 labelled 500 and 1000. A request
				// of 400 picks 500, and anything above 500 picks 1000.
				if (Config.requestedCharge <= getAmountFromButton(cardAmountRb7)) {
					setCardAmountChecked(false);
					cardAmountRb7.setChecked(true);
					onAmountSelected(cardAmountRb7);
				} else {
					setCardAmountChecked(false);
					cardAmountRb8.setChecked(true);
					onAmountSelected(cardAmountRb8);
				}
			} else {
				// cmcc and cucc stop at button 6, their largest shown denomination.
				setCardAmountChecked(false);
				cardAmountRb6.setChecked(true);
				onAmountSelected(cardAmountRb6);
			}
		} else {
			// Requests above button 1 but no larger than button 2 land here. So does any ctcc
			// request above button 1; for example, ctcc with 80 or 500 picks the 100 button.
			setCardAmountChecked(false);
			cardAmountRb2.setChecked(true);
			onAmountSelected(cardAmountRb2);
		}
		return true;

	}

	/**
	 * 提交第三方网页支付
	 * */
	final void submitOnlinePay() {
		// Card number and password are sent as empty strings. nextOrderNo consumes one queued
		// order number and notifies the platform pay listener before the request goes out.
		showLoading("支付请求中...");
		// 构建提示文案
		String subject = (int) (Float.parseFloat(chargeAmount) * AccountCache
				.getInitInfo(this).getRate())
				+ AccountCache.getInitInfo(this).getCurrencyUnit();
		AccountApi.pay(this,
				AccountCache.getLoginInfo(this).getUserId(),
				AccountCache.getLoginInfo(this).getToken(),
				payType, subject,
				AccountCache.getChannels().getServerId(), chargeAmount, "", "",
				nextOrderNo(), new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						// On success, every type except unionpay closes all registered activities
						// before the pay screen opens. unionpay keeps this activity alive to host
						// UPPayAssistEx.startPay and to receive its reply in onActivityResult.
						dismissLoading();
						if (!PayType2.unionpay.equals(payType)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ActivityRegistry.finishAll();
								}
							});
						}
						// alipay and tenpay both open AliPayActivity, passing url, param,
						// callback, orderno and method extras copied from the server response.
						if (response instanceof PayResponse) {
							PayResponse pay = (PayResponse) response;
							Intent urlIntent = new Intent();
							urlIntent.putExtra("url", pay.getUrl());
							urlIntent.putExtra("param", pay.getParam());
							urlIntent.putExtra("callback", pay.getCallback());
							urlIntent.putExtra("orderno", pay.getOrderNo());
							urlIntent.putExtra("method", pay.getMethod());

							if (PayType2.alipay.equals(payType)) {
								urlIntent.setClass(PayCenterActivity.this,
										AliPayActivity.class);
								startActivity(urlIntent);
							} else if (PayType2.tenpay.equals(payType)) {
								urlIntent.setClass(PayCenterActivity.this,
										AliPayActivity.class);
								startActivity(urlIntent);
							} else if (PayType2.unionpay.equals(payType)) {
								Logger.logInfo(TAG,
										"unionpay=" + pay.getOrderNo());
								startUnionPay(pay.getOrderNo());

							}

						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						dismissLoading();
						// PAY_REQUEST_FAILED uses a format message filled in with the display name
						// of the current payType. All other codes go through showError(int).
						if (ErrorCodes.PAY_REQUEST_FAILED == errorCode) {
							showError(String.format(
									ErrorCodes
											.getErrorMessage(ErrorCodes.PAY_REQUEST_FAILED),
									PayType2.getDisplayName(payType)));
						} else {
							showError(errorCode);
						}
					}
				});

	}

	/**
	 * 提交充值卡支付
	 */
	final void submitCardPay() {
		String cardNo = cardNoEt.getText().toString();
		String cardPwd = cardPwdEt.getText().toString();

		// The loader stays up through the network call. The shenzhoufu and yeepay handlers dismiss
		// it once their sender reports back.
		showLoading("支付请求中...");
		// 构建提示文案
		String subject = (int) (Float.parseFloat(chargeAmount) * AccountCache
				.getInitInfo(this).getRate())
				+ AccountCache.getInitInfo(this).getCurrencyUnit();
		AccountApi.pay(this,
				AccountCache.getLoginInfo(this).getUserId(),
				AccountCache.getLoginInfo(this).getToken(),
				payType, subject,
				AccountCache.getChannels().getServerId(), chargeAmount, cardNo,
				cardPwd, nextOrderNo(), new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						if (response instanceof PayResponse) {
							PayResponse pay = (PayResponse) response;
							// The server response decides which card sender is used: shenzhoufu
							// goes to Utf8PaySender and yeepay goes to GbkPaySender.
							PayType type = PayType.fromTypeString(pay
									.getPayType());
							switch (type) {
							// 处理神州付支付
							case shenzhoufu:
								handleShenzhoufuResult(pay);
								break;
							// 处理易宝支付
							case yeepay:
								handleYeepayResult(pay);
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						dismissLoading();
						showError(errorCode);

					}
				});
	}

	/**
	 * 处理神州付结果
	 */
	private void handleShenzhoufuResult(final PayResponse pay) {
		Utf8PaySender.send(this, pay, new ResultCallback() {
			@Override
			public void onSuccess(Object obj) {
				// Only Integer results are handled. 200 shows the success dialog; a code whose
				// ErrorMessages lookup returns "-1" shows a generic failure; any other code shows
				// the looked-up reason. In all three cases the numeric result is then reported to
				// the server, with callbacks that ignore the outcome.
				if (obj instanceof Integer) {
					dismissLoading();
					Integer ret = (Integer) obj;
					if (200 == ret.intValue()) {
						showPaySuccess();
					} else if ("-1".equals(ErrorMessages.getErrorMessage(ret))) {
						showError("支付失败,请稍后重试.");
					} else {
						showError("支付失败(原因:"
								+ ErrorMessages.getErrorMessage(ret.intValue()) + ").");
					}
					AccountApi.reportPayResult(PayCenterActivity.this,
							AccountCache.getLoginInfo(PayCenterActivity.this)
									.getUserId(),
							AccountCache.getLoginInfo(PayCenterActivity.this)
									.getToken(), AccountCache
									.getChannels().getServerId(),
							pay.getOrderNo(), String.valueOf(ret),
							new ApiCallback() {

								@Override
								public void onSuccess(ApiResponse response) {

								}

								@Override
								public void onFailure(int errorCode, String msg) {

								}
							});

				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				dismissLoading();
				showError(errorCode);
			}
		});
	}

	/**
	 * 获取易宝支付结果
	 */
	private void handleYeepayResult(final PayResponse pay) {
		GbkPaySender.send(this, pay, new ResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				dismissLoading();
				// 易宝支付结果
				if (obj instanceof com.cw.platform.pay.PayResponse) {
					com.cw.platform.pay.PayResponse submitRet = (com.cw.platform.pay.PayResponse) obj;
					showPaySuccess();
					submitRet.toString();
					String result;
					try {
						result = URLEncoder.encode(submitRet.toString(),
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
						result = submitRet.toString();
					}
					AccountApi.reportPayResult(PayCenterActivity.this,
							AccountCache.getLoginInfo(PayCenterActivity.this)
									.getUserId(),
							AccountCache.getLoginInfo(PayCenterActivity.this)
									.getToken(), AccountCache
									.getChannels().getServerId(),
							submitRet.getOrder(), result, new ApiCallback() {

								@Override
								public void onSuccess(ApiResponse response) {

								}

								@Override
								public void onFailure(int errorCode, String msg) {

								}
							});
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				dismissLoading();
				showError(errorCode);
			}
		});
	}

	@Deprecated
	private void resetSelection() {

	}

	/**
	 * 重置网页充值面额选中状态，可选中第一个.
	 */
	private void setPayAmountChecked(boolean firstChecked) {
		// Button 1 takes the flag and buttons 2 to 12 are cleared. Every caller in this class
		// passes false.
		if (firstChecked) {
			payAmountRb1.setChecked(true);
		} else {
			payAmountRb1.setChecked(false);
		}
		payAmountRb2.setChecked(false);
		payAmountRb3.setChecked(false);
		payAmountRb4.setChecked(false);

		payAmountRb5.setChecked(false);
		payAmountRb6.setChecked(false);
		payAmountRb7.setChecked(false);
		payAmountRb8.setChecked(false);

		payAmountRb9.setChecked(false);
		payAmountRb10.setChecked(false);
		payAmountRb11.setChecked(false);
		payAmountRb12.setChecked(false);
	}

	/**
	 * 重置页面布局
	 */
	final void updateLayoutForType() {
		// 根据payType选择
		switch (payType) {
		// Each case removes all views before adding the panel. A panel is reused across switches,
		// and a view can only have one parent.
		case alipay:
			contentLayout.removeAllViews();
			contentLayout.addView(onlineLayout);
			applyAlipayMode();
			break;
		case tenpay:
			contentLayout.removeAllViews();
			contentLayout.addView(onlineLayout);
			applyTenpayMode();
			break;
		case cmcc: // 中国移动卡号
			contentLayout.removeAllViews();
			contentLayout.addView(cardLayout);
			applyCmccMode();
			// Card cases refill the inputs after apply*Mode. The default case shows the cmcc panel
			// without refilling them.
			cardNoEt.setText(savedCardNo);
			cardPwdEt.setText(savedCardPwd);
			break;
		case ctcc: // 中国电信卡号
			contentLayout.removeAllViews();
			contentLayout.addView(cardLayout);
			applyCtccMode();
			cardNoEt.setText(savedCardNo);
			cardPwdEt.setText(savedCardPwd);
			break;
		case cucc: // 中国联通卡号
			contentLayout.removeAllViews();
			contentLayout.addView(cardLayout);
			applyCuccMode();
			cardNoEt.setText(savedCardNo);
			cardPwdEt.setText(savedCardPwd);
			break;
		case jcard: // 骏网
			contentLayout.removeAllViews();
			contentLayout.addView(cardLayout);
			applyJcardMode();
			cardNoEt.setText(savedCardNo);
			cardPwdEt.setText(savedCardPwd);
			break;
		case unionpay: // 银联卡
			contentLayout.removeAllViews();
			contentLayout.addView(onlineLayout);
			applyUnionpayMode();
			break;
		default:
			contentLayout.removeAllViews();
			contentLayout.addView(cardLayout);
			applyCmccMode();
			break;
		}
	}

	/**
	 * 重置充值卡面额选中状态，可选中第一个.
	 */
	private void setCardAmountChecked(boolean firstChecked) {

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
	 * 金额选择触发事件.
	 */
	private void onAmountSelected(RadioButton checkRb) {
		// 25元 截取25
		String[] strs = checkRb.getText().toString().split("元");
		// split drops trailing empty strings, so "25元" yields ["25"] and a label of just "元"
		// yields an empty array, which sets chargeAmount to "0". A label without 元 is used whole.
		if (strs != null && strs.length > 0) {
			chargeAmount = strs[0];
		} else {
			chargeAmount = "0";
		}
		// Refreshes the rate preview in whichever panel matches payType.
		switch (payType) {
		// 第三方网页支付汇率
		case alipay:
		case tenpay:
		case unionpay:
			Spannable netrateSp = buildRateSpan();
			netRateTv.setText(netrateSp);
			break;
		case cmcc:
		case ctcc:
		case cucc:
		case jcard:
			// 显示汇率
			Spannable rateSp = buildRateSpan();
			cardRateTv.setText(rateSp);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存用户重要信息.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the type, the card inputs, chargeAmount and the list position under the static
		// keys that onCreate reads back when the activity is recreated.
		super.onSaveInstanceState(outState);
		// 保存类型
		outState.putInt(keyPayType, payType.getType());
		String cardNo = cardNoEt.getText().toString();
		String cardPwd = cardPwdEt.getText().toString();
		// 卡输入保存
		outState.putString(keyCardNo, cardNo);
		outState.putString(keyCardPwd, cardPwd);
		// 自定义充值金额保存
		outState.putString(keyPayBill, chargeAmount);
		// 第三方平台保存
		outState.putInt(keyPosition, position);
	}

	/**
	 * 获取金额.
	 */
	private int getAmountFromButton(RadioButton radioButton) {
		// Removes every 元 and parses what remains; for example, "100元" gives 100. Non-numeric text
		// is logged and yields 0.
		int charge = 0;
		// 金额解析
		String str = radioButton.getText().toString();
		try {
			charge = Integer.parseInt(str.replace("元", ""));
		} catch (Exception e) {
			Logger.logInfo(TAG, "按钮获取金额失败。");
		}
		return charge;
	}

	/**
	 * 生成汇率信息.
	 * 
	 * @return 汇率提示
	 */
	private Spannable buildRateSpan() {
		// The converted value is chargeAmount times the init rate, truncated to an int; for
		// example, "50" at rate 10 gives "500". The first occurrence of that number in the
		// formatted rateInfo text is coloured. chargeAmount must be an integer string here.
		String rate = String.valueOf((int) (Integer.parseInt(chargeAmount) * AccountCache
				.getInitInfo(this).getRate()));
		String str = getResources().getString(StringRes.rateInfo, chargeAmount, rate,
				AccountCache.getInitInfo(this).getCurrencyUnit());
		int start = str.indexOf(rate);
		Spannable rateSp = new SpannableString(str);
		rateSp.setSpan(new ForegroundColorSpan(-65536), start,
				rate.length() + start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return rateSp;
	}

	private String nextOrderNo() {
		// Pops the head of orderList while entries remain. Once the list is empty, the last order
		// number is returned again.
		if (orderList != null && !orderList.isEmpty()) {
			currentOrderNo = orderList.remove(0);
			Logger.logInfo(TAG, "获得游戏定单=" + currentOrderNo);
		}
		// The platform pay listener, if one is registered, receives each order number just before
		// it is sent.
		if (CwPlatform.getInstance().getPayListener() != null) {
			CwPlatform.getInstance().getPayListener()
					.callback(currentOrderNo);
		}
		return currentOrderNo;
	}

	private void parseCustomInfo(String customStr) {
		// {"custominfo":"a,b,c"} queues three order numbers. Text that is not a JSON object, or an
		// object with no custominfo field (getString throws JSONException), is stored whole as
		// currentOrderNo.
		if (!StringUtils.isEmpty(customStr)) {
			// 先尝试按JSON定单列表处理
			try {
				JSONObject jo_custominfo = new JSONObject(customStr);
				String[] customArr = jo_custominfo.getString("custominfo")
						.split(",");
				List<String> customs = Arrays.asList(customArr);
				orderList = new ArrayList<String>();
				orderList.addAll(customs);
				Logger.logInfo(TAG, "定单个数=" + orderList.size());
			} catch (JSONException e) {
				// 按普通模式处理
				Logger.logInfo(TAG, "充值自定义字段=" + customStr);
				currentOrderNo = customStr;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the pay_result extra from the reply, matching success, fail and cancel without
		// regard to case. Whenever data is non-null, whatever the request code, it shows a toast
		// and then closes all registered activities.
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// 支付成功
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				// 支付取消
				msg = "用户取消了支付";
			}
			showToast(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActivityRegistry.finishAll();
				}
			});
		}
	}

	private void showPaySuccess() {
		// Posting through runOnUiThread lets the sender callbacks show the dialog. Confirming it
		// dismisses the dialog and closes all registered activities.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(
						false,
						0,
						"提交成功",
						"预计到账时间1-5分钟\n如果长时间没到账，请致电客服000-00000000",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ActivityRegistry.finishAll();
							}
						}, "", null);
			}
		});
	}

	/**
	 * <pre>
	 *     	mode==00 正式环境  
	 * 		mode==01 测试环境   
	 * </pre>
	 */
	private void startUnionPay(final String orderNo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starts the UPPayAssistEx plugin with the server's order number and mode "00". A
				// missing or outdated plugin opens a prompt; the install action is wired to
				// setNegativeButton with the label 确定, and plain dismissal to setPositiveButton
				// with 取消.
				int ret = UPPayAssistEx.startPay(PayCenterActivity.this, null,
						null, orderNo, "00");
				if (ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE
						|| ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
					Log.e(TAG, " plugin not found or need upgrade!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PayCenterActivity.this);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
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
}
