package cn.cw.unionsdk.open;

/**
 * 结果回调，code 见 UnionCode
 */
public interface UnionInitListener {
	void callback(int code, String msg);
}
