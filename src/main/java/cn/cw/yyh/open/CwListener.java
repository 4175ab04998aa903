/*
 * Generic listener that hands an untyped data object back to the caller.
 */
package cn.cw.yyh.open;

public interface CwListener {
	/**
	 * 这是一个通用的数据返回监听
	 */
	public void callback(Object data);
}
