/*
 * Shows a paged grid of items that share the nhasx value of the item taken from the hosting
 * FSFDDetail screen. onCreateView builds the grid, then either starts the first download or hands
 * retained items to a new adapter, and its scroll listener raises from by LENGTH_OF_LOAD and asks
 * for the next page. DownloadXmlTask fetches that page off the UI thread, or reads the cache when
 * offline, and onPostExecute appends it through bindView or, on failure, rolls from back. The
 * state shared between these steps is from, loadMore, filmData and videoAdapter.
 */
package com.renvavo.cybevan;

import android.annotation.SuppressLint;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ValidFragment")
public final class SameNhaSx extends Fragment {
	public static boolean refreshDisplay = true;

	public static final String ANY = "Any";
	public static final String WIFI = "Wi-Fi";
	
	private RelativeLayout layout;
	private ProgressBar progressBar;
	private GridView listView;
	private FSFDListAdapter_2 videoAdapter;
	private List<FSFDItem> filmData;
	/**
	 * Set by onScroll once the last item is visible, and cleared in onPostExecute when a load
	 * ends.
	 */
	private boolean loadMore = false;
	/**
	 * Offset of the page being asked for. If LENGTH_OF_LOAD were 20, the pages would be asked for
	 * at 0, 20, 40 and so on.
	 */
	private int from = 0;
	private Activity context;
	private FSFDItem filmItem;

	public SameNhaSx() {
		super();
	}

	/**
	 * The activity must be an FSFDDetail, because the download task casts it to toggle the
	 * progress indicator. A fragment that the system restores takes both from the hosting
	 * FSFDDetail in onCreateView.
	 */
	public SameNhaSx(Activity activity, FSFDItem filmItem) {
		this.context = activity;
		this.filmItem = filmItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The hosting activity, which is a new one after a configuration change or a restore.
		context = getActivity();
		if (filmItem == null) {
			filmItem = ((FSFDDetail) context).getFilmItem();
		}

		LayoutInflater mInflater = context.getLayoutInflater();
		layout = (RelativeLayout) mInflater.inflate(R.layout.layout_same_cat_subcat_setting, null);

		listView = (GridView) layout.findViewById(R.id.listVideoView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);


		// The first page starts at offset 0. A retained instance gives the items it holds to the
		// new grid instead.
		if (filmData == null) {
			loadVideo(filmItem.nhasx, filmItem.bvId);
		} else {
			videoAdapter = new FSFDListAdapter_2(context, filmData);
			listView.setAdapter(videoAdapter);
		}

		// load more when the list stops scrolling at the bottom
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount,int totalItemCount) {
				//reach bottom
				if(firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0) {
					// loadMore is reset when the load finishes, so only an idle state at the
					// bottom fetches again.
					loadMore = true;
				}				
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Only the change to idle triggers a fetch, so one stop at the bottom starts one
				// request, not one per scroll event.
				if(arg1 == SCROLL_STATE_IDLE && loadMore){
					// from is raised before loadVideo because loadVideo reads it to build the URL.
					// Example: from 20 becomes 40, and the URL asks for items from 40.
					from = from + FSFDConfig.LENGTH_OF_LOAD;
					loadVideo(filmItem.nhasx, filmItem.bvId);
				}
			}


		});

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps from and filmData across configuration changes;
		// onCreateView takes the new activity.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadVideo(String nhasx, String bvId) {
		try {
			// Encoding keeps spaces and symbols in nhasx valid inside the query string. UTF-8 is a
			// charset every Java platform must support, so the catch below is not expected to run.
			String _nhasx = URLEncoder.encode(nhasx, "utf-8");

			String query = String.format("http://firmware-list.example/app/phone_listall.php?nhasx=%s", _nhasx, bvId);

			// With from 40 the URL ends in "&from=40&length=" followed by LENGTH_OF_LOAD.
			String urlString = query + "&from=" + from + "&length="
					+ FSFDConfig.LENGTH_OF_LOAD;

			DownloadXmlTask downloadXmlTask = new DownloadXmlTask();
			downloadXmlTask.execute(urlString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the background thread. The finally block closes the stream even when parse throws,
	 * and the exception still reaches doInBackground.
	 */
	private List<FSFDItem> loadXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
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

	/**
	 * The first call creates the list and its adapter. Later calls append to the same list, and
	 * notifyDataSetChanged redraws the grid. result must not be null, since addAll would throw, so
	 * onPostExecute checks it first.
	 */
	public void bindView(List<FSFDItem> result) {
		if (filmData != null && videoAdapter != null) {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			filmData = new LinkedList<FSFDItem>();
			filmData.addAll(result);
			videoAdapter = new FSFDListAdapter_2(context, filmData);
			listView.setAdapter(videoAdapter);
		}
	}


	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Times are in milliseconds: 15 s to connect and 10 s for each read. A timeout surfaces as
		// an IOException and is shown as a connection error toast.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		InputStream stream = conn.getInputStream();
		return stream;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker, so
	 * only the first two touch views.
	 */
	private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((FSFDDetail) context).setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FSFDItem> doInBackground(String... urls) {
			List<FSFDItem> entries = null;
			// When offline, cached items are returned instead, all with the first page, so a
			// load-more brings nothing.
			if (!FSFDHttpUtil.isNetworkConnected()) {
				entries = from == 0 ? FSFDDbUtils.getAllCached() : null;
			} else {
				try {

					entries = loadXmlFromNetwork(urls[0]);
				} catch (IOException e) {
					// A Toast has to be shown from the UI thread, so it is posted there. entries
					// stays null.
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
						}
					});
				} catch (XmlPullParserException e) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_xml_error),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return entries;
		}

		@Override
		protected void onPostExecute(List<FSFDItem> result) {
			loadMore = false;
			((FSFDDetail) context).setSupportProgressBarIndeterminateVisibility(false);

			// A null result means an error was already toasted, or a later page was asked for
			// while offline. The grid is left as it is and from goes back, for example from 40 to
			// 20, so the next idle stop at the bottom asks for 40 again.
			if (null != result) {
				bindView(result);
			} else if (from > 0) {
				from = from - FSFDConfig.LENGTH_OF_LOAD;
			}
		}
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
