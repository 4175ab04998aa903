/*
 * Receives a raw reply body, or a transport error code with its exception.
 */
package cn.cw.yyh.network;

public interface ResponseListener {

	void onResult(String ret,Object obj);
	void onError(int errorCode, Exception e);
}
