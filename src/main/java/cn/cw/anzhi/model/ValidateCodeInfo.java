/*
 * Response that carries a validation code. BindType gives each code purpose its string type value:
 * "0", "1" or "2".
 */
package cn.cw.anzhi.model;

public class ValidateCodeInfo extends BaseResponse{

	/**
	 * 验证码
	 */
	private String validateCode;

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validatecode) {
		this.validateCode = validatecode;
	}
	
	/**
	 * 获取验证码的类型
	 */
	public enum BindType {
		unbind("0"),	//没绑定
		bind("1"),	//绑定
		forget("2"); //忘记密码
		private String type;
		private BindType(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
	}
}
