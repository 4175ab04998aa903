/*
 * Extends LoginInfo with one password string, which is null until set.
 */
package cn.cw.yyh.model;

/**
 * 快速注册应答(100008): 登录信息加上服务器生成的密码
 */
public class QuickRegisterInfo extends LoginInfo {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
