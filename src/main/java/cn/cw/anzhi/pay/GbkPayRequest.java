package cn.cw.anzhi.pay;

import android.content.Context;

import cn.cw.anzhi.model.PayOrder;

import com.cw.platform.pay.GbkPaySender;
import com.cw.platform.pay.ResultCallback;

/**
 * 易宝(骏网一卡通)的支付请求: GBK 的应答逐行为 r0_Cmd、r1_Code 等, 成为 cw 平台的 pay.PayResponse. 收发同 GbkPaySender.
 */
public class GbkPayRequest {
	public static void send(Context context, PayOrder pay, ResultCallback callback) {
		GbkPaySender.send(context, CardPayRequest.toGateway(pay), callback);
	}
}
