package com.daldaren.cybevan;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

/**
 * Opens the local store when the app starts and gives FSFDHttpUtil its context.
 */
public class FSFDApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		FSFDHttpUtil.init(this);
	}
}
