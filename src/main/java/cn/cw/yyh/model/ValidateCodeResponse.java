/*
 * Response model that adds a validation code string to the BaseResponse fields, with a BindAction
 * enum mapping unbind, bind and forget to the type strings "0", "1" and "2".
 */
package cn.cw.yyh.model;

/**
 * 绑定和解绑时要获取的验证码
 * 
 */
public class ValidateCodeResponse extends BaseResponse {

	private String validateCode;

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validatecode) {
		this.validateCode = validatecode;
	}

	public enum BindAction {
		unbind("0"), // 解绑
		bind("1"), // 绑定
		forget("2"); // 忘记密码
		private String type;

		private BindAction(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

}
