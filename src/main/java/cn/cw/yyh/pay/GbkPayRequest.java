package cn.cw.yyh.pay;

import android.content.Context;

import cn.cw.yyh.model.PayResponse;
import com.cw.platform.pay.GbkPaySender;
import com.cw.platform.pay.ResultCallback;

/**
 * 易宝 (typeid 4): 以 GBK 把订单交给充值方, 其应答为 com.cw.platform.pay.PayResponse; 发送由 com.cw.platform 的
 * GbkPaySender 完成
 */
public class GbkPayRequest {

	public static void send(Context context, PayResponse pay, ResultCallback callback) {
		GbkPaySender.send(context, PayRequest2.toOrder(pay), callback);
	}
}
