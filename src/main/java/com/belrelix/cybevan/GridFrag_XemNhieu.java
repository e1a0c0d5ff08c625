/*
 * Shows a grid of items fetched page by page as XML over HTTP and adds each page to one list
 * behind a single adapter. onCreateView inflates the layout and either starts the first load from
 * videosUrl or rebinds items the retained instance already holds. The scroll listener sets
 * loadMore at the end of the grid and, when scrolling goes idle, advances from and requests the
 * next page. DownloadXmlTask downloads and parses off the UI thread, or reads the cache when
 * offline, and onPostExecute hands the items to bindView or steps from back. The hosting activity
 * must be an FSFDDetail, since the task casts context to it.
 */
package com.belrelix.cybevan;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.FSFDDetail;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDListAdapter_2;
import com.daldaren.cybevan.FSFDXmlParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GridFrag_XemNhieu extends Fragment {
	private Activity context;

	private RelativeLayout layout, relativeLayout1, layout_top_thongtin;

	private TextView txtTieude;

	private GridView gridView;

	/**
	 * Item offset of the last page requested; it moves one page per scroll request, returns to 0
	 * on refresh, and steps back when a request yields nothing.
	 */
	private int from = 0;

	private String videosUrl;

	/**
	 * Set once the last item is in view and cleared when a load finishes or is cancelled; a page
	 * is only requested while it is true.
	 */
	private boolean loadMore = false;

	/**
	 * Every item loaded so far, in load order; null until the first result arrives and again after
	 * refresh.
	 */
	private List<FSFDItem> filmData;

	private FSFDListAdapter_2 videoAdapter;

	private ProgressBar progressBar;

	public GridFrag_XemNhieu() {

	}

	/**
	 * The no-argument constructor, as the system restores an instance, leaves context to the
	 * hosting activity in onCreateView and videosUrl to the saved state.
	 */
	public GridFrag_XemNhieu(Activity context, String videosUrl) {
		this.context = context;
		this.videosUrl = videosUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the page url of the first load, since the no-argument constructor leaves it
			// unset.
			videosUrl = savedInstanceState.getString("videosUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The hosting activity, which is a new one after a configuration change or a restore.
		context = getActivity();
		layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.layout_gridview_setting, null);
		gridView = (GridView) layout.findViewById(R.id.listVideoView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		txtTieude = (TextView) layout.findViewById(R.id.txtTieude);
		layout_top_thongtin = (RelativeLayout) layout.findViewById(R.id.layout_top_thongtin);
		relativeLayout1 = (RelativeLayout) layout.findViewById(R.id.relativeLayout1);
		txtTieude.setText(getResources().getString(R.string.nhieu_nguoi_xem));
		relativeLayout1.setVisibility(View.GONE);

		// A retained instance gives the items it holds to the new grid instead of loading the
		// first page again.
		if (filmData == null) {
			loadVideo();
		} else {
			videoAdapter = new FSFDListAdapter_2(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with item 36 first, 6 visible and 42 in total, 36 + 6 >= 42, so the
				// end is reached.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0) {
					loadMore = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Fetch the next page of 42 items once scrolling stops at the end of the list
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && loadMore) {
					// The offset grows by 42 per page. For example, it goes 0, then 42, then 84,
					// refresh() returns it to 0, and a page that brings nothing back undoes its step.
					from = from + FSFDConfig.LENGTH_OF_LOAD;
					if (videosUrl.contains("hot")) {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?hot=xxx&from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					} else if (videosUrl.contains("random")) {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?random=xxx&from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					} else {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					}

				}
				// The info header is hidden on every scroll state change, whether or not a page is
				// requested.
				layout_top_thongtin.setVisibility(View.GONE);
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
		// Retaining the instance keeps filmData, from and videosUrl across activity recreation,
		// which lets onCreateView rebind filmData instead of loading again.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadVideo() {
		new DownloadXmlTask().execute(videosUrl);
	}

	/**
	 * The parameter hides the field, so this requests one page without changing the url that the
	 * first load and refresh use.
	 */
	private void loadVideo(String videosUrl) {
		new DownloadXmlTask().execute(videosUrl);
	}

	public void refresh() {
		// With from at 0 and filmData null, the next result goes to bindView as a first page and
		// gets a new list and adapter.
		from = 0;

		if (filmData != null) {
			filmData.clear();
			filmData = null;
		}

		loadVideo();
	}

	/**
	 * The stream is closed in the finally block even when parsing fails, and both exceptions pass
	 * up to doInBackground.
	 */
	private List<FSFDItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		InputStream stream = null;
		FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(getActivity());
		List<FSFDItem> videos;

		try {
			stream = downloadUrl(urlString);
			videos = videoXmlParser.parse(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return videos;
	}

	public void bindView(List<FSFDItem> result) {
		// A first page, or the first after refresh, builds a new list and adapter; later pages are
		// appended and the grid is notified, so 42 items plus a page of 42 shows 84.
		if (filmData == null || videoAdapter == null) {
			filmData = new LinkedList<FSFDItem>();
			filmData.addAll(result);
			videoAdapter = new FSFDListAdapter_2(context, filmData);
			gridView.setAdapter(videoAdapter);
		} else {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		}
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Same clean-up as onPostExecute, so the indicator does not stay on after a cancelled
			// load.
			loadMore = false;
			((FSFDDetail) context).setSupportProgressBarIndeterminateVisibility(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((FSFDDetail) context).setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FSFDItem> doInBackground(String... urls) {
			// Stays null when either exception is caught, so onPostExecute treats a failed request
			// like an empty page.
			List<FSFDItem> result = null;
			// Without a network, cached items are returned in place of the first page; they are all
			// there, so a later page brings nothing.
			if (!FSFDHttpUtil.isNetworkConnected()) {
				result = from == 0 ? FSFDDbUtils.getAllCached() : null;
			} else {
				try {
					result = loadXmlFromNetwork(urls[0]);
				} catch (IOException e) {
					// doInBackground runs off the UI thread, so the toast is posted to the
					// activity's UI thread.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
						}
					});
				} catch (XmlPullParserException e) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_xml_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<FSFDItem> result) {
			// Cleared after every finished load, failed or not, so another idle scroll at the end
			// is needed to request again.
			loadMore = false;
			((FSFDDetail) context).setSupportProgressBarIndeterminateVisibility(false);
			if (result != null) {
				bindView(result);
			} else if (from > 0) {
				from -= FSFDConfig.LENGTH_OF_LOAD;
			}
		}
	}

	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A read over 10 seconds or a connect over 15 seconds throws an IOException, which is
		// shown as a connection error.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		// The caller closes this stream; getInputStream throws an IOException for an HTTP error
		// status.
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
