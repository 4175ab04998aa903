package com.example.game;

import android.app.Activity;

/** Plays the user on the screens that one part of the SDK opens, for ExampleStart. */
interface Player {
	/** Called once when a screen opens; returns false if the screen is not this player's. */
	boolean play(Activity screen) throws Exception;

	/** Called on every turn of the device loop, e.g. to print progress or answer a dialog. */
	default void tick() throws Exception {
	}
}
