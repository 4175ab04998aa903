/*
 * Plain holder for one recommended app, filled field by field by NewsListCallback.
 */
package cn.cw.anzhi.model;

/**
 * 推荐的应用(100009)
 */
public class App {
	/**
	 * id, name, description, version and iconUrl are copied from the reply fields id, name,
	 * description, version and iconurl.
	 */
	private int id;
	private String name;
	private String description;
	private String version;
	private String iconUrl;
	/** 该应用的会话验证地址(100010) */
	private String packageName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
