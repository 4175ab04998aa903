package cn.cw.unionsdk.open;

/**
 * 游戏数据实体类
 */
public class CollectInfo {

	/** 数据类型 **/
	private int dataType;
	/** 服务器id **/
	private String serverid;
	/** 角色名 **/
	private String roleName;
	/** 扩展字段 **/
	private String extend;

	/**
	 * 构造方法
	 */
	public CollectInfo() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param dataType
	 *            数据类型
	 * @param serverid
	 *            服务器id
	 * @param rolename
	 *            角色名
	 * @param extend
	 *            扩展字段
	 */
	public CollectInfo(int dataType, String serverid, String rolename, String extend) {
		super();
		this.dataType = dataType;
		this.serverid = serverid;
		this.roleName = rolename;
		this.extend = extend;
	}

	/**
	 * 获取数据类型
	 * 
	 * @return
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * 设置数据类型
	 * 
	 * @param dataType
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * 获取服务器id
	 */
	public String getServerid() {
		return serverid;
	}

	/**
	 * 设置服务器id
	 */
	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	/**
	 * 获取角色名称
	 */
	public String getRolename() {
		return roleName;
	}

	/**
	 * 设置角色名称
	 */
	public void setRolename(String rolename) {
		this.roleName = rolename;
	}

	/**
	 * 获取扩展字段
	 */
	public String getExtend() {
		return extend;
	}

	/**
	 * 设置扩展字段
	 */
	public void setExtend(String extend) {
		this.extend = extend;
	}

}
