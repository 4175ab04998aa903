/*
 * Listener that receives a CwLogin object once a login completes.
 */
package cn.cw.yyh.open;

import com.cw.platform.open.CwLogin;

public interface CwLoginListener {

	public void callback(CwLogin cwLogin);
}
