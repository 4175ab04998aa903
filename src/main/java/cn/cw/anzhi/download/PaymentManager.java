/*
 * Passes pay requests to the AnzhiPayments library and receives its callbacks. getInstance hands
 * out one shared instance. pay builds the payments object on its first call, registers this
 * instance for callbacks, turns off auto upgrade and starts the payment with a prompt that states
 * the price and ten coins per yuan. The callbacks only print to standard output.
 */
package cn.cw.anzhi.download;

import android.content.Context;

import com.priravan.pay.utils.AnzhiPayments;
import com.priravan.pay.utils.PaymentsInterface;

/**
 * 支付请求管理类
 * 
 */
public class PaymentManager implements PaymentsInterface {

	/**
	 * 支付请求服务初次实例化,单例模式
	 */
	private AnzhiPayments payments;
	private static PaymentManager instance;

	/**
	 * 支付请求管理类
	 * 
	 */
	public synchronized static PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 */
	public void pay(Context context, String appID, String appSecretKey,
			float price, String customInfo) {
		if (payments == null) {
			// Later calls reuse this object, so the appID and key they pass are ignored.
			payments = AnzhiPayments.getInstance(context, appID, appSecretKey);
		}
		payments.registerPaymentsCallBack(this);
		payments.setAutoUpgrade(false);
		float appPrice = price;
		// For a price of 6.0 the prompt shows 6.0 yuan and 60.0 coins.
		float gameMoneyCount = price * 10;
		payments.pay(1, appPrice, "安智提示：\n您准备支付 的金额为" + appPrice
				+ "元，总共可兑换" + gameMoneyCount + "个金币", customInfo);
	}

	@Override
	public void onPaymentsBegin() {
		System.out.println("onPaymentsBegin");
	}

	@Override
	public void onPaymentsSuccess(int which, String cpOrderId, float cost) {
		System.out.println("onPaymentsSuccess:which:" + which + ";orderId:"
				+ cpOrderId + ";price:" + cost);
	}

	@Override
	public void onPaymentsFail(int which, String cpOrderId, String cause) {
		System.out.println("onPaymentsFail:which:" + which + ";orderId:"
				+ cpOrderId + ";failMsg:" + cause);
	}

	@Override
	public void onPaymentsEnd() {
		System.out.println("onPaymentsEnd");
	}
}
