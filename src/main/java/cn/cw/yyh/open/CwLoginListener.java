package cn.cw.yyh.open;

public interface CwLoginListener {

	public void callback(CwLogin cwLogin);
}
