/*
 * Lists distribution channels, each with a numeric id. SdkConfig.channel's id is sent as
 * cooperationid.
 */
package cn.cw.unionsdk.download;

/**
 * 平台编号
 *
 */
public enum Channel {
	DuoKu(1010), SouHu(1009), KuGou(1008), BaiDu(1007), Yyh(1006), PPS(1005), anzhi(
			1004), gfan(1003), wandoujia(1002), dorrevik(1001), changwan(
			1000), none(0);
	private int id;

	private Channel(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
