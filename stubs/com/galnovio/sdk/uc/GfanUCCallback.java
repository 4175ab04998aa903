/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * Told how a user-centre page ended.
 */
package com.galnovio.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {
	void onSuccess(User user, int type);

	void onError(int type);
}
