package com.ixlero.sdk.services;

/**
 * 游戏更新信息封装类
 * 
 * 
 */
public class PPSNewAppVersionInfo {

	public String tip_title; // title
	public String tip_content; // 具体内容
	public String tip_url; // 新版本的下载url
	public String game_version;// 新版本的版本号
	public int force_update = 0;// 0：不强制 1：强制
}
