/*
 * Shows flashing guides in a grid and adds a page each time the user stops scrolling at its end.
 * The first page comes from videosUrl, and later ones from ConfigHowFlash.NEW filled with the
 * offset from and the page length. DownloadXmlTask fetches and parses each page off the UI thread
 * and hands it to bindView, which starts or extends the list behind the adapter. The fragment is
 * retained, so filmData and from outlive a rotation; after a restore only videosUrl comes back.
 */
package com.alberio.cybevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.MainActivity;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDImageUtil;
import com.daldaren.cybevan.FSFDXmlParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Grid of flashing guides, loaded in pages from XML and extended when scrolled to the end; a guide
 * opens HowFlashDetail.
 */
public class HowFlash_Frag extends Fragment {

	/**
	 * Set again in onCreateView to the current host. The task casts it to MainActivity, so the
	 * host must be one.
	 */
	private Activity context;
	private RelativeLayout layout;
	private GridView gridView;
	/**
	 * URL of the first page only; it is saved in the instance state so a restore can load it
	 * again.
	 */
	private String videosUrl;
	private HowFlashAdapter videoAdapter;
	/**
	 * Null until a page arrives; from then on the same list backs each adapter made for the grid.
	 */
	private List<HowFlashItem> filmData;
	/**
	 * Offset of the last page asked for, in items. It moves by LENGTH_OF_LOAD per page and moves
	 * back when that page fails.
	 */
	private int from = 0;
	/**
	 * Set when the grid reaches its end and cleared when a load finishes.
	 */
	private boolean loadMore = false;

	public HowFlash_Frag() {
	}

	public HowFlash_Frag(Activity context, String videosUrl) {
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
		layout.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		layout.findViewById(R.id.layout_top_thongtin).setVisibility(View.GONE);

		// A retained instance gives the guides it holds to the new grid instead of loading the
		// first page again.
		if (filmData == null) {
			loadVideo(videosUrl);
		} else {
			videoAdapter = new HowFlashAdapter(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last item is on screen: with 20 guides, first visible 16 and 4
				// visible, 16 + 4 >= 20. An empty grid passes too, as 0 + 0 >= 0.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0) {
					loadMore = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMore) {
					// The offset moves before the request, so the first scroll to the end fills
					// NEW with from equal to LENGTH_OF_LOAD and the same length.
					from += ConfigHowFlash.LENGTH_OF_LOAD;
					loadVideo(String.format(ConfigHowFlash.NEW, from, ConfigHowFlash.LENGTH_OF_LOAD));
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
		// Keeps this instance through a configuration change while its view is made again.
		setRetainInstance(true);
	}

	private void loadVideo(String url) {
		new DownloadXmlTask().execute(url);
	}

	/**
	 * Appending and notifying is enough because the adapter holds filmData itself; the else branch
	 * runs for the first page.
	 */
	public void bindView(List<HowFlashItem> result) {
		if (filmData != null && videoAdapter != null) {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			filmData = new LinkedList<HowFlashItem>();
			filmData.addAll(result);
			videoAdapter = new HowFlashAdapter(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<HowFlashItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) context).setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<HowFlashItem> doInBackground(String... urls) {
			try {
				return loadXmlFromNetwork(urls[0]);
			} catch (IOException e) {
				// Each failure shows a toast and returns null, which onPostExecute treats as no
				// page.
				toast(R.string.connection_error);
			} catch (XmlPullParserException e) {
				toast(R.string.connection_xml_error);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<HowFlashItem> result) {
			loadMore = false;
			((MainActivity) context).setSupportProgressBarIndeterminateVisibility(false);
			// Null comes from a failure or from a retCode of 0. The offset steps back so the next
			// try asks for the same items: with length L, a failed second page turns from from L
			// back to 0, and a failed first page leaves it at 0.
			if (result != null) {
				bindView(result);
			} else if (from > 0) {
				from -= ConfigHowFlash.LENGTH_OF_LOAD;
			}
		}
	}

	/**
	 * doInBackground calls this from a worker thread, so the Toast is posted to the UI thread.
	 */
	private void toast(final int message) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reads time out after 10 s and connects after 15 s; an HTTP error status makes getInputStream
	 * throw IOException.
	 */
	private List<HowFlashItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		InputStream stream = conn.getInputStream();
		try {
			return parse(stream);
		} finally {
			// Closed even when parsing throws.
			stream.close();
		}
	}

	/**
	 * Reads a "fileInfo" document with one "film" element per guide; null when retCode is "0".
	 */
	static List<HowFlashItem> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "fileInfo");
		List<HowFlashItem> guides = new ArrayList<HowFlashItem>();
		// Runs until the end tag of fileInfo, which relies on each branch leaving the parser on
		// the end tag of the element it read.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("retCode")) {
				// A retCode of 0 drops any guides already read; any other value lets parsing go
				// on.
				if (FSFDXmlParserUtil.readText(parser).equals("0")) {
					return null;
				}
			} else if (name.equals("film")) {
				guides.add(readGuide(parser));
			} else {
				FSFDXmlParserUtil.skip(parser);
			}
		}
		return guides;
	}

	/**
	 * Starts on a film start tag and returns at its end tag. Children may come in any order, and a
	 * missing child leaves its field untouched.
	 */
	private static HowFlashItem readGuide(XmlPullParser parser) throws XmlPullParserException, IOException {
		HowFlashItem item = new HowFlashItem();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("flash_id")) {
				item.flash_id = FSFDXmlParserUtil.readText(parser);
			} else if (name.equals("flash_name")) {
				item.flash_name = FSFDXmlParserUtil.readText(parser);
			} else if (name.equals("flash_image")) {
				item.flash_image = FSFDXmlParserUtil.readText(parser);
			} else if (name.equals("flash_noidung")) {
				item.flash_noidung = FSFDXmlParserUtil.readText(parser);
			} else if (name.equals("viewer")) {
				item.viewer = FSFDXmlParserUtil.readText(parser);
			} else {
				FSFDXmlParserUtil.skip(parser);
			}
		}
		return item;
	}

	/**
	 * One guide per cell: its name, view count and picture.
	 */
	private static class HowFlashAdapter extends ArrayAdapter<HowFlashItem> {

		HowFlashAdapter(Context context, List<HowFlashItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, so the texts, picture and click listener are set on every call for
			// the guide now at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_news_listview, null);
			}
			final HowFlashItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.txtTieude)).setText(item.flash_name);
			((TextView) convertView.findViewById(R.id.txtViewer)).setText(item.viewer);
			FSFDImageUtil.getInstance(getContext()).displayImage(
					String.format(ConfigHowFlash.IMAGE_HOST, item.flash_image),
					(ImageView) convertView.findViewById(R.id.imgHinh), R.drawable.ic_action_phone, null,
					ConfigHowFlash.LIST_ITEM_IMAGE_SIZE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), HowFlashDetail.class);
					intent.putExtra(ConfigHowFlash.VIDEO_SEARCH_URL, item.flash_name);
					intent.putExtra(ConfigHowFlash.VIDEO_OBJECT, item);
					getContext().startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
