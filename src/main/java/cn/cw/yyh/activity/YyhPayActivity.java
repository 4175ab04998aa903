/*
 * Hands a purchase to the pay library and reports the outcome. onCreate parses a comma-separated
 * string from the extras into a PayRequest and opens PayProxyActivity for a result.
 * onActivityResult checks the returned sign against the stored order number. It then calls the
 * YyhPlatform pay listener with 0 for a legal sign and 1 for every other outcome, and finishes.
 */
package cn.cw.yyh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.Logger;

import com.selrovan.pay.api.android.PayProxyActivity;
import com.selrovan.pay.api.android.PayRequest;
import com.selrovan.pay.api.android.PayUtil;

public class YyhPayActivity extends BaseActivity {

	String TAG = YyhPayActivity.class.getSimpleName();
	
	/**
	 * Kept for the sign check in onActivityResult. Because onCreate parses the intent again after
	 * recreation, the field is set again before the result arrives.
	 */
	private String exOrderNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			Bundle b = getIntent().getExtras();
			if(b == null){
				finish();
			}else{
				// The extras must carry this key: a null string throws at split.
				String strCustom = b.getString("enterPayCenterViewPara");
				Logger.info(TAG,"strCustom received");
				// Field order is order number, app key, mod key, resp key, ware id, price, so at
				// least six fields are needed. Example: "A1,k1,k2,k3,w1,100" gives exOrderNo A1,
				// waresid w1 and price 100.
				String[] strPara = strCustom.split(",");
				Logger.info(TAG,"strPara.length"+strPara.length);
				Intent intent = new Intent(this, PayProxyActivity.class);
		        PayRequest payRequest = new PayRequest(this);
		        payRequest.addParam("appkey", strPara[1]);
		        Logger.info(TAG,"appkey set");
		        payRequest.addParam("appmodkey", strPara[2]);
		        Logger.info(TAG,"appmodkey set");
		        payRequest.addParam("appresppkey", strPara[3]);
		        Logger.info(TAG,"appresppkey set");
		        payRequest.addParam("waresid", strPara[4]);
		        Logger.info(TAG,"waresid"+strPara[4]);
		        payRequest.addParam("ChargePoint", "YOUR_CHARGE_POINT");
		        payRequest.addParam("Quantity", "1");
		        payRequest.addParam("exOrderNo", strPara[0]);
		        exOrderNo = strPara[0];
		        Logger.info(TAG,"exOrderNo"+strPara[0]);
		        payRequest.addParam("price", strPara[5]);
		        Logger.info(TAG,"price"+strPara[5]);
		        payRequest.addParam("keyFlag", "1");
				intent.putExtra("pay_url", payRequest.toString());
		        // 199 is the request code matched in onActivityResult. A recreated activity keeps
		        // waiting for the pay page that is already open.
		        if (savedInstanceState == null) {
		        	startActivityForResult(intent, 199);
		        }
			}
		}
	}

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // Results for other request codes report nothing, but the activity still finishes below.
		 if (requestCode == 199) {
        	if (Activity.RESULT_OK == resultCode && data != null) {
                String signValue = data.getStringExtra("signvalue");
                // A successful result without a sign counts as a failure (1).
                if (null == signValue) {
                	if(YyhPlatform.getInstance().getPayResultListener() != null){
                		YyhPlatform.getInstance().getPayResultListener().callback(1);
                	}
                } else {
                    if (PayUtil.isLegalSign(signValue, exOrderNo, this)) {
                    	if(YyhPlatform.getInstance().getPayResultListener() != null){
                    		YyhPlatform.getInstance().getPayResultListener().callback(0);
                    	}
                    } else {
                    	if(YyhPlatform.getInstance().getPayResultListener() != null){
                    		YyhPlatform.getInstance().getPayResultListener().callback(1);
                    	}
                    }
                }
            } else {
                if (YyhPlatform.getInstance().getPayResultListener() != null){
                	YyhPlatform.getInstance().getPayResultListener().callback(1);
                }
            }
        }
		// Finishes after every result, successful or not.
		finish();
	}
}
