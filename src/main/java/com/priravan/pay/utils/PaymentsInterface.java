/*
 * Callbacks that PaymentsReceiver calls once for each broadcast payment event: begin, success or
 * fail with which and the order info, and end.
 */
package com.priravan.pay.utils;

/**
 * 支付过程的回调: 开始、成功、失败与结束
 */
public interface PaymentsInterface {
	void onPaymentsBegin();

	void onPaymentsSuccess(int which, String cpOrderId, float cost);

	void onPaymentsFail(int which, String cpOrderId, String cause);

	void onPaymentsEnd();
}
