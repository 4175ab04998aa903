/*
 * Closing opens PlLoginActivity instead of finishing this activity.
 */
package cn.cw.anzhi.activity;

/**
 * 平台标签页里的忘记密码: 关闭时回到标签页里的登录, 而不关闭平台
 */
public class PlForgetPwdActivity extends ForgetPwdActivity {
	@Override
	public void finish() {
		openActivity(this, PlLoginActivity.class);
	}
}
