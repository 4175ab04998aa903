package com.example.game;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obsatix.ane.context.UnFREExtension;

import java.util.Arrays;
import java.util.Map;

/**
 * The AIR host (-Dhost=air): plays the AIR runtime and an AIR game for the extension com.obsatix.ane.
 * It creates UnFREExtension and its context, gives the context the game's Activity, prints every
 * status event, and calls the functions by name: UnInit for the channel named by "channel" (default
 * cw), then, once the event before has come (or, for a call that sends none, after a while),
 * UnLogin, UnPay, UnCollgame with UnUserInfo, and UnLogout.
 */
class AirHost implements FREContext.StatusListener {
	private static final int INIT = 0;
	private static final int LOGIN = 1;
	private static final int PAY = 2;
	private static final int PLATFORM = 3;
	private final GameActivity game;
	private FREContext context;
	private Map<String, FREFunction> functions;
	private int stage = INIT;

	AirHost(GameActivity game) {
		this.game = game;
	}

	void start() {
		FREExtension extension = new UnFREExtension();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(game);
		context.setStatusListener(this);
		functions = context.getFunctions();
		String channel = System.getProperty("channel", "cw");
		call("UnInit", System.getProperty("appid", "10001"), "game-sign-key", 1, "1", channel);
		awaitOrGoOn(INIT, 30000, () -> stop("no init_result")); // a refused init sends no event
	}

	@Override
	public void onStatusEvent(String code, String level) {
		GameActivity.print("status event: " + code + " " + level);
		if (code.equals("init_result")) {
			advance(INIT, this::login);
		} else if (code.equals("login_result")) {
			advance(LOGIN, this::pay);
			advance(PLATFORM, this::logout);
		} else if (code.equals("pay_result") && !level.contains("<code>112</code>")) {
			advance(PAY, this::platform); // a created order (112) is no result
		} else if (code.equals("logout_result")) {
			advance(PLATFORM, this::logout);
		}
	}

	private void login() {
		call("UnLogin");
		awaitOrGoOn(LOGIN, 30000, () -> stop("no login_result")); // a login error sends no event
	}

	private void pay() {
		call("UnPay", 6, "1", "元宝", "60元宝", "role-1");
		awaitOrGoOn(PAY, 5000, this::platform);
	}

	private void platform() {
		call("UnCollgame", 1, "1", "hero", "level 1");
		call("UnUserInfo");
		awaitOrGoOn(PLATFORM, 5000, this::logout);
	}

	private void logout() {
		call("UnLogout");
		game.done = true;
	}

	private void stop(String why) {
		GameActivity.print(why + ": the game stops");
		game.done = true;
	}

	/** Calls the function of that name with the arguments as FREObjects (Integer or String). */
	private void call(String name, Object... args) {
		GameActivity.print("air: " + name + " " + Arrays.toString(args));
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		}
		functions.get(name).call(context, objects);
	}

	/** Runs the step of the stage once, on the UI thread, where the runtime calls the functions. */
	private synchronized void advance(int at, Runnable step) {
		if (stage == at) {
			stage++;
			game.runOnUiThread(step);
		}
	}

	private void awaitOrGoOn(final int at, final long millis, final Runnable step) {
		new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				return;
			}
			advance(at, step);
		}).start();
	}
}
