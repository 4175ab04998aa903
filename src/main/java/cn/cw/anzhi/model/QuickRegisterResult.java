/*
 * Extends the login info with the password that quick registration generated.
 */
package cn.cw.anzhi.model;

/**
 * 一键注册(100008)的应答: 登录信息与生成的密码
 */
public class QuickRegisterResult extends LoginInfo {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
