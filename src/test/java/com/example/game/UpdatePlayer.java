/*
 * Plays the union update screen: play takes an UpdateActivity's root UpdateView, prints its text
 * and buttons and presses one, and each later tick prints the tip text whenever it changes, so the
 * progress shows once per distinct text.
 */
package com.example.game;

import android.app.Activity;
import android.view.ViewGroup;

import cn.cw.unionsdk.open.UpdateActivity;
import cn.cw.unionsdk.ui.UpdateView;

/** The union update screen: presses "立即更新" (or "稍后更新" with -Dupdate=later) and prints the progress. */
class UpdatePlayer implements Player {
	private UpdateView view;
	private String shown = "";

	@Override
	public boolean play(Activity screen) {
		if (!(screen instanceof UpdateActivity)) {
			return false;
		}
		view = (UpdateView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		GameActivity.print("update screen: " + view.getUpdateContentTv().getText() + " [" + view.getLeftBtn().getText()
				+ "] [" + view.getRightBtn().getText() + "]");
		(System.getProperty("update", "now").equals("later") ? view.getLeftBtn() : view.getRightBtn()).performClick();
		return true;
	}

	@Override
	public void tick() {
		// view stays null until play has run; comparing with shown keeps a repeated tip text from
		// printing twice.
		if (view != null && !shown.equals(view.getTipTv().getText().toString())) {
			shown = view.getTipTv().getText().toString();
			GameActivity.print("update screen: " + shown);
		}
	}
}
