/*
 * Plain holder for a user's profile fields; PPSMobileStatus reads uid from it when reporting
 * events.
 */
package com.ixlero.sdk.services;

/**
 * 用户类实体
 * 
 * 
 */
public class PPSUser {

	public String uid;//用户ID
	public String name;//用户名
	public String nickName;//昵称
	public String face;//头像
	public String level;//等级
	public String ppsDou;//PPS豆
	public String sign; //签名
	
	public int timestamp;//时间戳

	/**
	 * Prints one field per line but leaves out sign and timestamp.
	 */
	@Override
	public String toString() {
		StringBuffer info = new StringBuffer();
		info.append("uid => ").append(this.uid).append("\n");
		info.append("name => ").append(this.name).append("\n");
		info.append("nickName => ").append(this.nickName).append("\n");
		info.append("face => ").append(this.face).append("\n");
		info.append("level => ").append(this.level).append("\n");
		info.append("ppsDou => ").append(this.ppsDou);
		return info.toString();
	}
}
