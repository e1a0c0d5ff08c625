package com.daldaren.cybevan;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FSFDStartService extends IntentService {

	public FSFDStartService(String name) {
		super(name);
	}

	public FSFDStartService() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		long lastUpdateTime = pref.getLong("last_update_time", 0);
		// mỗi ngày update 1 lần
		if (System.currentTimeMillis() - lastUpdateTime >= (24 * 60 * 60 * 1000)) {
			try {
				loadXmlFromNetwork("http://fsfd-server.example/APP-FSFD/phone_listall.php"); // update database từ link này mỗi 24h
				// only a finished update waits a day; a failed one is tried again at the next start
				pref.edit().putLong("last_update_time", System.currentTimeMillis())
						.commit();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// xóa dữ liệu cũ
	private void deleteOldData() {
		List<FSFDItem> data = FSFDDbUtils.getAllCached();
		if (data != null && data.size() > 0) {
			Log.d("UpdateService", "remove old data ");
			for (FSFDItem item : data) {
				item.delete();
			}
		}
	}

	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET"); // có 2 cách gửi lên server là GET hoặc
										// POST
		conn.setDoInput(true);

		// Starts the query
		conn.connect();
		InputStream stream = conn.getInputStream();
		return stream;
	}

	// WorkerThread
	private List<FSFDItem> loadXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Instantiate the parser
		FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(
				getApplicationContext());
		List<FSFDItem> videos = null;
		try {
			stream = downloadUrl(urlString);
			videos = videoXmlParser.parse(stream);

			if (videos != null && videos.size() > 0) {
				deleteOldData();
				for (FSFDItem item : videos) {
					// lưu dữ liệu
					item.is_favorite = 0;
					item.save();
				}
				Log.d("UpdateService", " Finished update data");
			}
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return videos;
	}
}
