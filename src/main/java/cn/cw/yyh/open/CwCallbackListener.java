/*
 * Callback that receives one int result code, such as a CwErrorCode value.
 */
package cn.cw.yyh.open;

public interface CwCallbackListener {

	public void callback(int code);
}
