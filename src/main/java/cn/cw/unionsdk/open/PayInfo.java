package cn.cw.unionsdk.open;

/**
 * 支付实体类
 */
public class PayInfo {

	/** 商品价格 **/
	private float price;
	/** 商品分服id **/
	private String serverId;
	/** 商品名称 **/
	private String productName;
	/** 商品描述 **/
	private String productDesc;
	/** 自定义信息 **/
	private String customInfo;

	/**
	 * 构造方法
	 */
	public PayInfo() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param price
	 *            商品价格
	 * @param serverId
	 *            分服id
	 * @param productName
	 *            商品名称
	 * @param productDesc
	 *            商品描述
	 * @param cutsomInfo
	 *            自定义参数
	 */
	public PayInfo(float price, String serverId, String productName, String productDesc, String cutsomInfo) {
		super();
		this.price = price;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.customInfo = cutsomInfo;
	}

	/**
	 * 获取商品价格
	 */
	public float getPrice() {
		return price;
	}

	/**
	 * 设置商品价格
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * 获取服务器id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 设置服务器id
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 获取商品名称
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * 设置商品名称
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * 获取商品描述
	 */
	public String getProductDesc() {
		return productDesc;
	}

	/**
	 * 设置商品描述
	 */
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	
	/** 
	 * 获取自定义参数 
	 */
	public String getCutsomInfo() {
		return customInfo;
	}
	
	/** 
	 * 设置自定义参数 
	 */
	public void setCutsomInfo(String cutsomInfo) {
		this.customInfo = cutsomInfo;
	}

}
