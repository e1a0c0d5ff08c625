/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: it only logs the call
 * and shows nothing.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	public static void init(Activity activity, String appId, boolean returnAds) {
		Log.i("StartAppStandIn", "init " + appId);
	}
}
