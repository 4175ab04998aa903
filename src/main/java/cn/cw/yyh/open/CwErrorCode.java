package cn.cw.yyh.open;

public class CwErrorCode {

	private static final int CW_ERROR_DEFAULT = 100;//default error
	
	public static final int CW_NETWORK_ERROR = CW_ERROR_DEFAULT;//can not connect sever
	public static final int CW_SERVER_BUSY = CW_ERROR_DEFAULT + 1;	//server busy
	public static final int CW_OAUTH_FAIL = CW_ERROR_DEFAULT + 2;	//check fail
	public static final int CW_CANCEL_LOGIN = CW_ERROR_DEFAULT + 3;	//cancel login
	public static final int CW_LOGOUT = CW_ERROR_DEFAULT + 4;	//logout
	public static final int CW_SUCCESS = 200;	//success

}
