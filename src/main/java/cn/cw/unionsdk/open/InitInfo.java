/*
 * Holds the settings a game passes to a channel's init; the Anzhi and changwan adapters forward
 * appId, signKey, debugMode and packetid unchanged into their platform SDK's initSDK call.
 */
package cn.cw.unionsdk.open;

public class InitInfo{
	/** 应用ID  **/
	private String appId;
	/** 秘钥 **/
	private String signKey;
	/** 调试模式 **/
	private int debugMode;
	/** 联运SDK渠道号 **/
	private String packetid;
	
	/**
	 * 构造方法
	 */
	public InitInfo() {
		super();
	}

	/**
	 * 获取应用ID
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * 设置应用ID
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 获取秘钥
	 */
	public String getSignKey() {
		return signKey;
	}

	/**
	 * 设置秘钥
	 */
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}


	/**
	 * 获取调试模式
	 */
	public int getDebugMode() {
		return debugMode;
	}

	/**
	 * 设置调试模式
	 */
	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * 获取联运SDK渠道号
	 */
	public String getPacketid() {
		return packetid;
	}

	/**
	 * 设置联运SDK渠道号
	 */
	public void setPacketid(String packetid) {
		// The Baidu adapter ignores these values and reads appId and signKey from the config
		// stored in SessionStore instead.
		this.packetid = packetid;
	}
	
	
}
