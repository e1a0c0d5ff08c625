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
import android.widget.Toast;

import com.cybevan.MoiNhat;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDListAdapter;
import com.daldaren.cybevan.FSFDXmlParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Grid of FSFDItem entries loaded page by page from videosUrl, with further pages of 42 appended
 * as the user scrolls to the end. The host Activity must be a MoiNhat, because the download task
 * casts context to it.
 */
public final class GridFragList extends Fragment {
	private Activity context;

	private RelativeLayout layout, relativeLayout1, layout_top_thongtin;

	private GridView gridView;

	private int from = 0;

	private String videosUrl;

	private boolean loadMore = false;

	private List<FSFDItem> filmData;

	private FSFDListAdapter videoAdapter;

	private ProgressBar progressBar;

	public GridFragList() {

	}

	/**
	 * An instance made with the no-argument constructor, as the system restores one, takes its
	 * context from the hosting activity in onCreateView and its videosUrl from the saved state.
	 */
	public GridFragList(Activity context, String videosUrl) {
		this.context = context;
		this.videosUrl = videosUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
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
		relativeLayout1 = (RelativeLayout) layout.findViewById(R.id.relativeLayout1);

		layout_top_thongtin = (RelativeLayout) layout.findViewById(R.id.layout_top_thongtin);
		layout_top_thongtin.setVisibility(View.GONE);

		relativeLayout1.setVisibility(View.GONE);

		// A retained instance gives the items it holds to the new grid instead of loading the
		// first page again.
		if (filmData == null) {
			loadVideo();
		} else {
			videoAdapter = new FSFDListAdapter(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// loadMore is only raised here, when the last item is visible. The load itself
				// waits until scrolling stops.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0) {
					loadMore = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Fetch the next page of 42 items once scrolling stops at the end of the list
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && loadMore) {
					// from advances by one page before the request. For example, the first load is
					// 0, then 42, then 84. refresh() sets it back to 0, and a page that brings
					// nothing back moves it back by one page.
					from = from + FSFDConfig.LENGTH_OF_LOAD;
					// The page URL is rebuilt from the kind named in the first videosUrl ("hot",
					// "random" or plain), not from videosUrl itself.
					if (videosUrl.contains("hot")) {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?hot=xxx&from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					} else if (videosUrl.contains("random")) {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?random=xxx&from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					} else {
						loadVideo(String.format("http://firmware-catalog.example/app/phone_listall.php?from=%d&length=%d", from, FSFDConfig.LENGTH_OF_LOAD));
					}

				}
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
		// The instance is kept across configuration changes, so from, filmData and the adapter
		// survive.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadVideo() {
		new DownloadXmlTask().execute(videosUrl);
	}

	private void loadVideo(String videosUrl) {
		new DownloadXmlTask().execute(videosUrl);
	}

	/**
	 * filmData is set to null so the next bindView builds a new list and adapter instead of
	 * appending to the old page set.
	 */
	public void refresh() {
		from = 0;

		if (filmData != null) {
			filmData.clear();
			filmData = null;
		}

		loadVideo();
	}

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
		// On the first result, or after refresh, a new list and adapter are built. Later pages are
		// appended in order and the same adapter is notified.
		if (filmData == null || videoAdapter == null) {
			filmData = new LinkedList<FSFDItem>();
			filmData.addAll(result);
			videoAdapter = new FSFDListAdapter(context, filmData);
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
			// loadMore is cleared so a cancelled load does not leave a pending page request set.
			loadMore = false;
			((MoiNhat) context).setSupportProgressBarIndeterminateVisibility(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MoiNhat) context).setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FSFDItem> doInBackground(String... urls) {
			List<FSFDItem> result = null;
			// When offline, the cached items are shown instead of requesting the URL. They all come
			// with the first page, so a later page brings nothing.
			if (!FSFDHttpUtil.isNetworkConnected()) {
				result = from == 0 ? FSFDDbUtils.getAllCached() : null;
			} else {
				try {
					result = loadXmlFromNetwork(urls[0]);
				} catch (IOException e) {
					// Errors are reported on the UI thread because a Toast cannot be shown from
					// this background thread. result stays null, so nothing is bound.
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
			// loadMore is cleared on every finished load, including failed ones, so another idle
			// scroll at the end is needed to request again, for the same page after a failure.
			loadMore = false;
			((MoiNhat) context).setSupportProgressBarIndeterminateVisibility(false);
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
		// A read stalling for over 10 s, or a connect taking over 15 s, throws IOException and
		// leads to the connection_error toast.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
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
