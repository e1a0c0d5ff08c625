/*
 * Shows a paged grid of firmware items fetched as XML over HTTP, together with a header text and
 * an image drawn from app assets in a WebView. loadVideo starts a DownloadXmlTask that downloads
 * on a background thread, parses the stream with FSFDXmlParserUtil and hands a non-null result to
 * bindView. bindView appends to filmData and refreshes the adapter, or builds both on first use.
 * Scrolling to the end and letting the grid go idle advances the from offset and requests the next
 * page, and a null result moves the offset back by one page while it is above zero. The fragment
 * is retained across configuration changes, so filmData survives and onCreateView rebinds it
 * instead of downloading again.
 */
package com.daldaren.cybevan;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Frag_LatestFirmware extends Fragment {

	/**
	 * Set again in each onCreateView; the background task uses it for toasts and the progress
	 * indicator and casts it to MainActivity, so the host must be that class.
	 */
	private Activity context;

	private RelativeLayout layout;

	private GridView gridView;
	private ProgressBar progressBar;

	/**
	 * First-page address, kept in the saved state so that a restored instance made through the
	 * empty constructor still has it.
	 */
	private String videosUrl;

	private FSFDListAdapter videoAdapter;

	/**
	 * Null until the first successful load and again after refresh; bindView takes null as the cue
	 * to build a new list and adapter.
	 */
	private List<FSFDItem> filmData;

	/**
	 * Offset of the last page requested, a multiple of FSFDConfig.LENGTH_OF_LOAD; 0 means only the
	 * first page.
	 */
	private int from = 0;

	/**
	 * Set by onScroll when the end of the grid is visible and cleared when a task finishes or is
	 * cancelled; it gates the request in onScrollStateChanged.
	 */
	private boolean loadMore = false;

	private RelativeLayout layout_ads;
	private TextView txtUpdateEveryday;

	private WebView webView;

	/**
	 * As the system restores an instance: onCreateView takes context from the hosting Activity
	 * and onCreate takes videosUrl from the saved state.
	 */
	public Frag_LatestFirmware(){

    }

	/**
	 * Used when the fragment is first created in code; a restore goes through the empty
	 * constructor and relies on onCreate and onCreateView to fill the same fields.
	 */
	public Frag_LatestFirmware(Activity context, String videosUrl){
		this.context = context;
		this.videosUrl = videosUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the first-page URL; on a fresh start the bundle is null and the constructor's
		// value stays.
		if (savedInstanceState != null) {
			videosUrl = savedInstanceState.getString("videosUrl");
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // The hosting Activity, which is a new one after a configuration change or a restore.
        context = getActivity();

        // Inflating with a null parent returns the layout's root without attaching it, and the
        // fragment system attaches the returned view.
        layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.nhasx_gridview_setting, null);
        gridView = (GridView) layout.findViewById(R.id.listVideoView);
        layout_ads = (RelativeLayout) layout.findViewById(R.id.layout_ads);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        txtUpdateEveryday = (TextView) layout.findViewById(R.id.txtUpdateEveryday);
        
        // A retained instance gives the items it holds to the new grid instead of loading the
        // first page again.
        if (filmData == null) {
            loadVideo();
        } else {
            videoAdapter = new FSFDListAdapter(context, filmData);
            gridView.setAdapter(videoAdapter);
        }
		// Html.fromHtml turns markup in the string resource into styled text.
		txtUpdateEveryday.setText(Html.fromHtml(getResources().getString(R.string.latest_list)));

		webView = (WebView) layout.findViewById(R.id.webView1);

		// The image path is relative, so it resolves against the base URL given to
		// loadDataWithBaseURL below and loads from the app's asset folder.
		String summary = "<html><head></head><body><center><img style=\"max-width:100%\" src=\"latest.png\"/></center></body></html>";
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSaveFormData(false);
		// Black with alpha 0x10, so the view stays mostly see-through over whatever lies behind
		// it.
		webView.setBackgroundColor(Color.parseColor("#10000000"));

		webView.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8",null);

        // Loads the next page of 42 items once the list has been scrolled to its end.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 42 items, firstVisibleItem 30 and 12 visible, lastInScreen is 42,
                // which reaches totalItemCount, so the end is on screen; an empty grid also passes
                // because 0 >= 0.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen >= totalItemCount) {
                    if (firstVisibleItem >= 0) {
                        loadMore = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loadMore) {
                        // Each idle scroll at the end moves "from" forward by one page. Example:
                        // first paging request uses from=42, the next from=84. A request that
                        // fails moves "from" back, so that page is asked for again.
                        from += FSFDConfig.LENGTH_OF_LOAD;
                        String url = String.format(
                                "http://firmware-list.example/app/phone_listall.php?from=%d&length=%d",
                                from, FSFDConfig.LENGTH_OF_LOAD);
                        loadVideo(url);
                    }
                }
                // Hides the ad area on every scroll state change, not only at the end of the list.
                layout_ads.setVisibility(View.GONE);

            }
        });
        
        return layout;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the URL is saved; the items are kept through setRetainInstance rather than the
		// bundle.
		outState.putString("videosUrl", videosUrl);
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Keeps this instance, and with it filmData and from, across activity recreation, so
		// onCreateView then finds a non-null filmData.
		setRetainInstance(true);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    private void loadVideo() {
        new DownloadXmlTask().execute(videosUrl);
    }
    
    private void loadVideo(String url) {
        new DownloadXmlTask().execute(url);
    }

    public static boolean refreshDisplay = true;
    
	/**
	 * Starts over from the first page: from is reset and filmData is nulled, so bindView creates a
	 * fresh list and adapter for the new result.
	 */
	public void refresh() {

		from = 0;
		if (filmData != null) {
            filmData.clear();
            filmData = null;
        }

		loadVideo();
	}

    private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> {
    	
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    		
    		// Cleared so that a new page needs a fresh scroll to the end before another request.
    		loadMore = false;
    		
    		((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		
    		((MainActivity) context).setSupportProgressBarIndeterminateVisibility(true);
    	}
    	
        @Override
        protected  List<FSFDItem> doInBackground(String... urls) {

            try {
                // Runs off the UI thread, so errors are reported by posting toasts to the activity
                // and returning null, which onPostExecute treats as a failed page.
                return loadXmlFromNetwork(urls[0]);
            } catch (final IOException e) {
            	context.runOnUiThread(new Runnable() {
            		
            		@Override
            		public void run() {
            			
            			Toast.makeText(context, 
            					getResources().getString(R.string.connection_error), 
            					Toast.LENGTH_SHORT).show();
            		}
            	});
            	return null;
            } catch (XmlPullParserException e) {
            	context.runOnUiThread(new Runnable() {
            		
            		@Override
            		public void run() {
            			
            			Toast.makeText(context, 
            					getResources().getString(R.string.connection_xml_error), 
            					Toast.LENGTH_SHORT).show();
            		}
            	});
            	return null;
            }

        }

        @Override
        protected void onPostExecute( List<FSFDItem> result) {
        	
        	// Runs on the UI thread after every completed download, whether it succeeded or not.
        	loadMore = false;
        	
        	((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
        	
            if (result != null) {
                bindView(result);
            } else if (from > 0) {
                from -= FSFDConfig.LENGTH_OF_LOAD;
            }
        }
    }

    /**
     * The finally block closes the stream on every path once downloadUrl has returned one.
     */
    private List<FSFDItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(getActivity());
        List<FSFDItem> videos= null;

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
     * Must run on the UI thread because it touches the adapter and the grid. The first result
     * creates a LinkedList and an adapter; later pages are appended and announced with
     * notifyDataSetChanged.
     */
    public void bindView( List<FSFDItem> result){
    	
    	if(filmData != null && videoAdapter != null){
    		filmData.addAll(result);
            videoAdapter.notifyDataSetChanged();
            
    	}else{
    		filmData = new LinkedList<FSFDItem>();
    		filmData.addAll(result);
    		
    		videoAdapter = new FSFDListAdapter(context, filmData);
    		gridView.setAdapter(videoAdapter);
    	}
    }
    
    /**
     * Timeouts are 15 s to connect and 10 s between reads; running out raises a
     * SocketTimeoutException, an IOException, which leads to the connection error toast.
     * getInputStream also throws for HTTP error statuses.
     */
    private InputStream downloadUrl(String urlString) throws IOException {

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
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
