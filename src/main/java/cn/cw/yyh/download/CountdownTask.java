/*
 * Counts down once per second on the thread that runs it, posting each remaining count as arg1
 * with a fixed what code to the handler.
 */
package cn.cw.yyh.download;

import android.os.Handler;
import android.os.Message;

public class CountdownTask implements Runnable {
	private Handler mHandler;
	private int remaining;
	private int what;
	public CountdownTask(Handler mHandler, int tickTime, int what) {
		this.mHandler = mHandler;
		this.remaining = tickTime;
		this.what = what;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		while (remaining > 0) {
			try {
				Thread.sleep(1000);
				remaining--;
				Message msg = mHandler.obtainMessage();
				msg.arg1 = remaining;
				msg.what = what;
				mHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
				remaining = 0;
			}
		}
		// After a normal finish this sends arg1 0 a second time; after an interrupt it is the only
		// zero sent.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 0;
        msg.what = what;
        mHandler.sendMessage(msg);
	}
}
