/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * What the SDK asks the game for: its server, role, game id and order numbers.
 */
package com.kugou.pay.android;

import java.util.HashMap;

public interface IClient {
	int getServerId();

	String getRole();

	int getGameId();

	String createNewOutOrderId();

	HashMap<String, Object> getExtendParams();

	boolean getIsRebootGameAfterAccountChange();

	boolean getGameCloseMethod();
}
