/*
 * Answers whether a network is connected and runs GET requests whose whole body comes back to a
 * callback on the main thread. init must run first, because isNetworkConnected reads the stored
 * context.
 */
package com.daldaren.cybevan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and fire-and-forget GET requests; FSFDApplication hands it the context.
 */
public class FSFDHttpUtil {

	private static Context context;

	public interface HttpRequestCallback {
		void onSuccess(String response);

		void onFail();
	}

	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Runs the GET on its own thread; the callback runs on the UI thread.
	 */
	public static void get(final String url, final HttpRequestCallback callback) {
		// Bound to the main looper rather than the caller's, so get can be called from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					in.close();
					// Decoded as UTF-8, whatever charset the server declares.
					body = out.toString("UTF-8");
				} catch (IOException e) {
					// no body: onFail
				}
				// Any IOException, including one from an HTTP error status, leaves body null, so
				// exactly one of onSuccess and onFail runs.
				final String response = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							callback.onSuccess(response);
						} else {
							callback.onFail();
						}
					}
				});
			}
		}).start();
	}
}
