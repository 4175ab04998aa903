/*
 * Holds the app version reply: the communication key, whether the player must pick a server, and
 * the update details. updateMode picks no update, a forced update or an optional one, and
 * downloadUrl gives the package. rate and currencyName start at 1 and an empty string, so a reply
 * that leaves them out still gives one coin per yuan and no currency name.
 */
package cn.cw.anzhi.model;

/**
 * 应用版本信息(120020): 通讯密钥、是否选服与更新
 */
public class UpdateInfo extends BaseResponse {
	/** 通讯密钥; 为空时请求不加密 */
	private String content;
	/**
	 * True when a game server has to be chosen.
	 */
	private boolean selectServer;
	/** 更新包地址 */
	private String downloadUrl;
	/** 0 无更新, 1 强制更新, 2 可选更新 */
	private int updateMode;
	/**
	 * Text that describes the update.
	 */
	private String updateContent;
	/** 充值比例: 1 元兑换的游戏币 */
	private float rate = 1;
	/** 游戏币名称 */
	private String currencyName = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelectServer() {
		return selectServer;
	}

	public void setSelectServer(boolean selectServer) {
		this.selectServer = selectServer;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
}
