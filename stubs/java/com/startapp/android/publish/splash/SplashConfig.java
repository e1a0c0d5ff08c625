/*
 * Stand-in for the StartApp ad SDK's splash settings, an ad service that is not rebuilt here: it
 * keeps the values it is given and nothing reads them.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme {
		USER_DEFINED
	}

	private Theme mTheme;
	private int mCustomScreen;

	public SplashConfig setTheme(Theme theme) {
		mTheme = theme;
		return this;
	}

	public SplashConfig setCustomScreen(int layoutId) {
		mCustomScreen = layoutId;
		return this;
	}
}
