/*
 * Loads pages of manufacturer items from an XML feed on a background task and shows them in a grid
 * through NhaSx_GridAdapter, adding a further page each time the user scrolls to the end and
 * stops. The feed URL comes from the constructor or from the saved state. The fields from and
 * loadMore track paging and are changed only by the scroll listener and the task callbacks, which
 * all run on the UI thread. filmData holds every item loaded so far and is the list the adapter
 * shows, so later pages are appended to it rather than replacing it. The instance is retained, so
 * the list and paging state outlive a configuration change while onCreateView rebuilds the views;
 * refresh empties the list and loads the first page again.
 */
package com.daldelin.cybevan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.MainActivity;
import com.cybevan.R;
import com.cybevan.Request_Firmware;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDXmlParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class NhaSx_GridviewFrag extends Fragment {
	/**
	 * The task callbacks cast this to MainActivity, so the fragment must be hosted by that
	 * activity.
	 */
	private Activity context;
	/**
	 * Null until the first page binds and again after refresh; bindView uses that null to choose
	 * between building an adapter and appending.
	 */
	private List<FSFDItem> filmData;
	private RelativeLayout layout, layout_ads;
	private String videosUrl;
	private GridView gridView;
	private NhaSx_GridAdapter videoAdapter;
	/**
	 * Offset of the last page requested; raised on scroll, lowered when that page fails, and reset
	 * to 0 by refresh.
	 */
	private int from = 0;
	/**
	 * Marks that the grid has reached its end; a page is requested only once scrolling then comes
	 * to rest.
	 */
	private boolean loadMore = false;
	private WebView webView;
	public static boolean refreshDisplay = true;
	private TextView txtUpdateEveryday, txtRequest;
	private ProgressBar progressBar;
	private Typeface tf_txtUngho;

	public NhaSx_GridviewFrag() {
	}

	/**
	 * The empty constructor, as the system restores an instance, leaves the activity to
	 * onCreateView and the feed URL to the saved state.
	 */
	public NhaSx_GridviewFrag(Activity context, String videoserviceUrl) {
		this.context = context;
		this.videosUrl = videoserviceUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key matches the one written in onSaveInstanceState; without a saved state videosUrl
		// keeps the constructor's value.
		if (savedInstanceState != null) {
			videosUrl = savedInstanceState.getString("videosUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The hosting activity, which is a new one after a configuration change or a restore.
		context = getActivity();
		// Inflated without a parent because this layout is returned whole as the fragment's view.
		layout = (RelativeLayout) context.getLayoutInflater().inflate(
				R.layout.layout_gridview, null);
		layout_ads = (RelativeLayout) layout.findViewById(R.id.layout_ads);
		gridView = (GridView) layout.findViewById(R.id.listVideoView);
		txtRequest = (TextView) layout.findViewById(R.id.txtRequest);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		txtUpdateEveryday = (TextView) layout
				.findViewById(R.id.txtUpdateEveryday);
		txtUpdateEveryday.setText(Html.fromHtml(getResources().getString(
				R.string.welcome_to_fsfd_web)));
		// The font path is read from the font_noidung string and loaded from the app's assets.
		tf_txtUngho = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_noidung));
		txtRequest.setTypeface(tf_txtUngho);
		// A retained instance gives the items it holds to the new grid instead of loading the
		// first page again.
		if (filmData == null) {
			loadVideo();
		} else {
			videoAdapter = new NhaSx_GridAdapter(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
		webView = (WebView) layout.findViewById(R.id.webView1);
		String html_header = "<html><head></head><body>";
		String html_footer = "</body></html>";
		// The asset base URL given below is what lets the relative fsfd.png load from the app's
		// assets.
		String webViewHTMLData = "<center><img style=\"max-width:100%\" src=\"fsfd.png\"/></center>";
		String video_title = html_header + webViewHTMLData + html_footer;

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSaveFormData(false);
		// The #AARRGGBB form gives black with low alpha, so the page lies almost transparent over
		// the layout.
		webView.setBackgroundColor(Color.parseColor("#10000000"));
		webView.loadDataWithBaseURL("file:///android_asset/", video_title,
				"text/html", "utf-8", null);

		gridView.setOnScrollListener((new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible index reaches the item count, e.g. 12 first visible
				// plus 30 visible against 42 items; an empty grid also passes, since 0 + 0 >= 0.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount
						&& firstVisibleItem >= 0) {
					loadMore = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loadMore) {
					// Each idle stop after reaching the end advances by 42, e.g. from 0 to 42 to
					// 84, and a failed page steps back; loadMore is cleared only when a task
					// finishes or is cancelled.
					from += FSFDConfig.LENGTH_OF_LOAD;
					// A feed URL containing "random" keeps the random query on later pages; any
					// other feed pages through the plain list, so videosUrl itself is used only
					// for the first page.
					if (videosUrl.contains("random")) {
						loadVideo(String
								.format("http://firmware.example/app/nhasx_list.php?random=xxx&from=%d&length=%d",
										from, FSFDConfig.LENGTH_OF_LOAD));
					} else {
						loadVideo(String
								.format("http://firmware.example/app/nhasx_list.php?from=%d&length=%d",
										from, FSFDConfig.LENGTH_OF_LOAD));
					}
				}
				// Any scroll state change hides the ad layout, whether or not a page is requested.
				layout_ads.setVisibility(View.GONE);
			}
		}));

		txtRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent nextScreen = new Intent(context, Request_Firmware.class);
				// CLEAR_TOP removes activities above an existing Request_Firmware in the task
				// instead of stacking a second copy.
				nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(nextScreen);
			}
		});

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("videosUrl", videosUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps filmData and from across activity recreation, which is what
		// lets onCreateView reuse the loaded items.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starts a separate task for the configured feed URL; the overload below takes an already
	 * built page URL.
	 */
	private void loadVideo() {
		DownloadXmlTask task = new DownloadXmlTask();
		task.execute(videosUrl);
	}

	private void loadVideo(String format) {
		DownloadXmlTask task = new DownloadXmlTask();
		task.execute(format);
	}

	/**
	 * Dropping the list to null makes the next bindView build a fresh adapter for the reloaded
	 * first page.
	 */
	public void refresh() {
		from = 0;
		if (filmData != null) {
			filmData.clear();
			filmData = null;
		}
		loadVideo();
	}

	private class DownloadXmlTask extends
			AsyncTask<String, Void, List<FSFDItem>> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing loadMore here as well stops a cancelled task from leaving paging marked as
			// pending.
			loadMore = false;
			((MainActivity) context)
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) context)
					.setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FSFDItem> doInBackground(String... params) {
			// Stays null on either failure; each error is shown by a toast posted to the UI
			// thread, because doInBackground runs off it.
			List<FSFDItem> result = null;
			try {
				result = loadXmlFromNetwork(params[0]);
			} catch (IOException e) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context,
								getResources()
										.getString(R.string.connection_error),
								Toast.LENGTH_SHORT).show();
					}
				});
			} catch (XmlPullParserException e) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.connection_xml_error),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<FSFDItem> result) {
			loadMore = false;
			((MainActivity) context)
					.setSupportProgressBarIndeterminateVisibility(false);
			// A null result marks a failed page, so the offset steps back and the next idle scroll
			// asks for the same page; on the first page from is 0 and stays there.
			if (result != null) {
				bindView(result);
			} else if (from > 0) {
				from -= FSFDConfig.LENGTH_OF_LOAD;
			}
		}
	}

	private List<FSFDItem> loadXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(getActivity());
		List<FSFDItem> news = null;
		try {
			stream = downloadUrl(urlString);
			news = videoXmlParser.parse(stream);
		} finally {
			// The finally block closes the stream whether parsing finishes or throws, and the
			// exception still reaches doInBackground.
			if (stream != null) {
				stream.close();
			}
		}
		return news;
	}

	public void bindView(List<FSFDItem> result) {
		// Appending to the list the adapter already holds and notifying keeps the grid's scroll
		// position, which a new setAdapter would reset.
		if (filmData != null && videoAdapter != null) {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			// A new list is filled from result so later pages can be added to it.
			filmData = new LinkedList<FSFDItem>();
			filmData.addAll(result);
			videoAdapter = new NhaSx_GridAdapter(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
	}

	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A read stalled for 10 s or a connect taking 15 s throws an IOException subclass, which
		// doInBackground reports as a connection error.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		// For an error status such as 404, getInputStream throws an IOException, so the parser
		// only ever sees a successful response body.
		InputStream stream = conn.getInputStream();
		return stream;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
