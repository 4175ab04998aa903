/*
 * Creates an order on the game payment server, hands it to the installed Alipay client, and then
 * reports the outcome. pay checks that the secure-pay client exists. doPay signs the request with
 * an MD5 of user and game values plus a timestamp, and sends it asynchronously. The JSON reply
 * becomes an AlixPayOrder, whose string form goes to MobileSecurePayer. That payer posts its
 * result to mHandler under RQF_PAY, which shows a dialog and tells the platform listener 2 for
 * success or 3 for failure. Every step uses mActivity for its dialogs and toasts.
 */
package com.ixlero.sdk.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.services.PPSMobileStatus;
import com.ixlero.sdk.util.PPSHttpClient;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;
import com.ixlero.sdk.util.SimpleCrypto;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交订单，调用支付宝资源
 */
public class AlixPay {
	static String TAG = "AlixPay";
	/**
	 * Receives the raw result string that MobileSecurePayer posts under RQF_PAY. Messages with any
	 * other what value skip the switch and go straight to the superclass.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;

				switch (msg.what) {
				case AlixId.RQF_PAY: {
					BaseHelper.log(TAG, strRet);
					try {
						// Takes the status between the two markers. For
						// "resultStatus={9000};memo={}", the start is the index of resultStatus=
						// plus 14, which lands just after the brace, and the end is the index of
						// };memo=, so the result is "9000".
						String memo = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf("};memo=");
						memo = strRet.substring(imemoStart, imemoEnd);
						// Only 9000 counts as success; any other code is reported to the listener
						// as 3.
						if (memo.equals("9000")) {
							BaseHelper.showDialog(mActivity, "提示", "支付成功。交易状态码："
									+ memo, PPSResourcesUtil.getDrawableId(
									mActivity, "pps_info"));
							PPSPlatform.getInstance().getListener().paymentResult(2);
						} else {
							BaseHelper.showDialog(mActivity, "提示",
									"支付失败。交易状态码:" + memo, PPSResourcesUtil
											.getDrawableId(mActivity, "pps_info"));
							PPSPlatform.getInstance().getListener().paymentResult(3);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(mActivity, "提示", strRet,
								PPSResourcesUtil.getDrawableId(mActivity,
										"pps_info"));
					}
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private Activity mActivity;

	public AlixPay(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Payment goes ahead only when the Alipay secure-pay client is detected. Otherwise the user
	 * sees a toast, and no listener call is made.
	 */
	public void pay(String money, String customParameter)  {
		// Check to see if the MobileSecurePay is already installed.
		// 查看MobileSecurePay是否已安装
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		if(isMobile_spExist){
			doPay(money,customParameter);
		}
		else{
			Toast.makeText(mActivity, "请安装支付宝快捷支付",Toast.LENGTH_LONG).show();
		}
	}

	private void doPay(String money, String return_dev_info) {


		// Computed once, so the signed string and the time parameter carry the same value.
		String timer = String.valueOf(System.currentTimeMillis());
		// The signature is the MD5 of uid, gameId, serverId, qudaoId, money and time, joined in
		// this exact order with no separators. dev_serverId, roleId and the other parameters are
		// not part of it.
		StringBuilder md5Sb = new StringBuilder();

		md5Sb.append(LoginService.getUser().uid);
		md5Sb.append(PublicDefine.gameId);
		md5Sb.append(PublicDefine.serverId);
		md5Sb.append(PublicDefine.qudaoId);
		md5Sb.append(money);
		md5Sb.append(timer);
		String key = md5Sb.toString();
		String sign = SimpleCrypto.toMd5(key);
		
		Map<String, String> getParams = new HashMap<String, String>();
		getParams.put("user_id", LoginService.getUser().uid);
		getParams.put("game_id", PublicDefine.gameId);
		getParams.put("server_id", PublicDefine.serverId);
		getParams.put("dev_server_id", PublicDefine.dev_serverId);
		getParams.put("qudao_id", PublicDefine.qudaoId);
		getParams.put("money", money);
		getParams.put("time", timer);
		getParams.put("device", "android");
		getParams.put("sign", sign);
		getParams.put("role_id", PublicDefine.roleId);
		getParams.put("pay_ad_source", PPSMobileStatus.SOURCE);
		// Both null and the literal text "null" are sent as an empty value.
		if(return_dev_info == null){
			return_dev_info ="";
		}else if(return_dev_info.equals("null")){
			return_dev_info ="";
		}
		getParams.put("return_dev_info", return_dev_info);
		getParams.put("sdk_version", PPSPlatform.getSDKVersion());
		
		String urlString = PublicDefine.url("http://pay.game.example/payment/api/alipayclient?" + PPSHttpClient.buildParam(getParams));

		if(PublicDefine.isDebug){
			Log.i("alixpay", urlString);
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The callbacks run later, so pay returns before the order exists.
		client.get(urlString, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				if (PublicDefine.isDebug) {
					Log.i("alixpay order", response);
				}

				// Only fields marked @Expose in AlixPayOrder are filled from the reply.
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();

				/** 再一次对sign进行URLencode **/
				AlixPayOrder orderString = gson.fromJson(response, AlixPayOrder.class);
				// URLEncoder.encode without a charset argument uses the platform default encoding.
				orderString.sign = URLEncoder.encode(orderString.sign);
				if (PublicDefine.isDebug) {
					Log.i("alixpay orderString", orderString.toString());
				}

				/** 开启支付宝客户端 **/
				MobileSecurePayer msp = new MobileSecurePayer();
				// Passing RQF_PAY makes the payer's result arrive in the RQF_PAY case of mHandler.
				msp.pay(orderString.toString(), mHandler,AlixId.RQF_PAY, mActivity);
			}
			
			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(mActivity, "创建订单失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Cancelling a dialog becomes a back-key press on the activity, passed with a null KeyEvent.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
