/*
 * Checks the role id, payment amount and server id, and throws the matching DataException subclass
 * with its message on bad input. Logging happens only when debug is on, except for the final
 * server id failure, which always logs.
 */
package com.ixlero.sdk.exception;

import android.util.Log;

import com.ixlero.sdk.util.PublicDefine;

/**
 * 表示数据校验，把错误信息以DataException异常形式抛出去
 *
 */
public class DataVerification{
	public static void verifyRoleId(String _roleid) throws RoleIdException{
		if(_roleid==null||_roleid.length()==0){
			if(PublicDefine.isDebug){
				Log.i("pps-sdk", "verifyRoleId error");
			}
			throw new RoleIdException(DataException.ROLEREXCEPTION);
		}else{
			if(PublicDefine.isDebug){
				Log.i("pps-sdk", "verifyRoleId");
			}
			return;
		}
		
	}
	/**
	 * Zero and negative amounts throw; a valid amount returns nothing.
	 */
	public static void verifyPayment(int _payment) throws PaymentMoneyException{
		if(_payment<=0){
			if(PublicDefine.isDebug){
				Log.i("pps-sdk", "verifyPayment error");
			}
			throw new PaymentMoneyException(DataException.PAYMENTMONEYEXCEPTION);
		}
		if(PublicDefine.isDebug){
			Log.i("pps-sdk", "verifyPayment");
		}
	}
	/**
	 * Both accepted prefixes are 11 characters long, so cutting that length strips either one:
	 * "ppsmobile_s12" returns "12". Any other non-empty id is rejected.
	 */
	public static String verifyServerId(String _serverid) throws ServerIdException{
		if(_serverid == null||_serverid.length()==0){//如果服务器id是空的就抛出服务器是空的
			if(PublicDefine.isDebug){
				Log.i("pps-sdk", "verifyServerId is Empty");
			}
			throw new ServerIdException(DataException.SERVERIDEXCEPTION);	
		}else if(_serverid.startsWith("ppsmobile_s")||_serverid.startsWith("ppsmobile_x")){
			if(PublicDefine.isDebug){
				Log.i("pps-sdk", "verifyServerId");
			}
			return _serverid.substring("ppsmobile_s".length());
		}
		Log.i("pps-sdk","verifyServerId is error");
		throw new ServerIdException(DataException.SERVERIDEXCEPTION);
		
	}

}
