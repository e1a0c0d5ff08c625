/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: the splash call is
 * logged and no ad or splash screen is shown.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public final class StartAppAd {
	private StartAppAd() {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		Log.i("StartAppStandIn", "showSplash");
	}
}
