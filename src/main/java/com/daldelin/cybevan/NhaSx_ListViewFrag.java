/*
 * Shows a grid of FSFDItems downloaded as XML, loading the first page from videosUrl and appending
 * further pages as the user scrolls to the end. Each page is fetched and parsed by a
 * DownloadXmlTask off the UI thread, whose onPostExecute hands the items to bindView to append or
 * to build the adapter. The offset from and the loadMore flag are shared between the scroll
 * listener and the task. The instance is retained so filmData and from survive a configuration
 * change, and videosUrl is also saved to the bundle.
 */
package com.daldelin.cybevan;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybevan.MainActivity;
import com.cybevan.R;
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

public class NhaSx_ListViewFrag extends Fragment {
	public static boolean refreshDisplay = true; 
	/**
	 * Null until the first page arrives and again after refresh; bindView treats null as the
	 * signal to build a new adapter.
	 */
	private List<FSFDItem> filmData;
    private NhaSx_ListAdapter videoAdapter;
    private Activity context;

    private String videosUrl;

    private ProgressBar progressBar;
    private WebView webView;
    private RelativeLayout layout,layout_ads;
    /**
     * The framework re-creates fragments through this public no-argument constructor, leaving
     * videosUrl to come from the saved state in onCreate.
     */
    public NhaSx_ListViewFrag()
    {
    	
    }
    public NhaSx_ListViewFrag(Activity context,String videosUrl)
    {
    	this.context=context;
    	this.videosUrl= videosUrl;
    }
    
    private GridView gridView;
    /**
     * Offset of the most recently requested page; loadMore is set when the grid reaches its end
     * and cleared when a task finishes or is cancelled.
     */
    private int from=0;
    private boolean loadMore =false;
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        	videosUrl = savedInstanceState.getString("videosUrl");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    
	    // the hosting activity, a new one after a configuration change or a restore
	    context = getActivity();
	    layout = (RelativeLayout)context.getLayoutInflater().inflate(R.layout.nhasx_gridview_setting, null);
	    
	    gridView = (GridView)layout.findViewById(R.id.listVideoView);
	    progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
	    
	    layout_ads = (RelativeLayout)layout.findViewById(R.id.layout_ads);
	   
	    // a retained instance gives its items to the new grid instead of loading the first page again
	    if (filmData == null)
	    	loadVideo();
	    else
	    {
	    	videoAdapter = new NhaSx_ListAdapter(context,filmData);
	    	gridView.setAdapter(videoAdapter);
	    }
		webView = (WebView)layout.findViewById(R.id.webView1);
		String data="<html><head></head><body><center><img style=\"max-width:100%\" src=\"home.png\"/></center></body></html>";
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSaveFormData(false);
		
		// An ARGB colour with a low alpha, so the view is almost transparent; the asset base URL
		// below lets home.png resolve from the assets folder.
		webView.setBackgroundColor(Color.parseColor("#10000000"));
		webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
		
		
	    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				
				// True when the last visible position reaches the item count: first 30, visible
				// 12, total 42 gives 42 >= 42.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0)
				{
					 loadMore=true;
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only once scrolling comes to rest, not on each onScroll
				// call; the ads layout below is hidden on every scroll state change, idle or not.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
				 if(loadMore)
				 {
					 
					 // Advances to the next page before the request, so from 0 becomes 42 and the
					 // request asks for items 42 to 83; paging uses the random template when the
					 // starting URL contains random.
					 from+=FSFDConfig.LENGTH_OF_LOAD;
					 if(videosUrl.contains("random"))
						 loadVideo(String.format(FSFDConfig.RANDOM_NHASX,from,FSFDConfig.LENGTH_OF_LOAD));
					 else loadVideo(String.format(FSFDConfig.NEW_NHASX,from,FSFDConfig.LENGTH_OF_LOAD));
			    	
				 }
				layout_ads.setVisibility(View.GONE);
			}
		});
	    
     return layout;
       
    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putString("videosUrl", videosUrl);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps filmData, from and videosUrl when the activity is re-created,
        // so onCreateView can rebind the old items instead of downloading again.
        setRetainInstance(true); 
    }

    @Override public void onResume() {
        super.onResume();
    }


    private void loadVideo() {
        new DownloadXmlTask().execute(videosUrl);
    }
    private void loadVideo(String url) {
        new DownloadXmlTask().execute(url);
    }

    
    /**
     * Clearing the list before dropping it empties the grid at once, since the current adapter
     * still holds the same list; the null then makes bindView create a new adapter for the first
     * page.
     */
    public void refresh() {
		from = 0;
		if(filmData!=null)
		{
			filmData.clear();
			filmData=null;
			
		}
		loadVideo();
       
    }
    

    private List<FSFDItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
          
        
        InputStream stream = null;
        // Instantiate the parser
        FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(getActivity());
        List<FSFDItem> videos = null;
       // The finally block closes the stream whether parsing succeeds or throws; the exception
       // still reaches doInBackground.
       try {
            stream = downloadUrl(urlString);        
            videos = videoXmlParser.parse(stream);
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (stream != null) {
                stream.close();
            } 
        }
        return videos;
    }
    

    
    public void bindView(List<FSFDItem> result)
    {
    	// Called from onPostExecute, so the list and adapter change on the UI thread that the grid
    	// reads them from.
    	if (filmData!=null && videoAdapter!=null) {
            filmData.addAll(result);
            videoAdapter.notifyDataSetChanged();
        } else
        {
        	filmData = new LinkedList<>();
            filmData.addAll(result);
            videoAdapter = new NhaSx_ListAdapter(context,filmData);
            gridView.setAdapter(videoAdapter);
        
            
        }
    }
   

    // Given a string representation of a URL, sets up a connection and gets an input stream.
    private InputStream downloadUrl(String urlString) throws IOException {

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Exceeding these limits throws a SocketTimeoutException, an IOException, which
        // doInBackground turns into the connection error toast.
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
    public void onDestroy(){
        super.onDestroy();
    }
  
    
    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * An AsyncTask runs only once, so each page load creates a new task.
     */
    private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> 
    {
    	 @Override
  		protected void onCancelled() {
  			super.onCancelled();
  			loadMore =false;
  			((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
  		}

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              
              ((MainActivity)context).setSupportProgressBarIndeterminateVisibility(true);
              
          }

          @Override
          protected List<FSFDItem> doInBackground(String... urls) {
              List<FSFDItem> videos = null;
              try {
                    videos = loadXmlFromNetwork(urls[0]);
              } catch (IOException e) {
                  // Toasts need the UI thread, so failures are posted there; videos stays null and
                  // onPostExecute rolls the offset back.
                  context.runOnUiThread(new Runnable() {
                	    @Override public void run() 
                	    {
                	    	Toast.makeText(context, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                	    }
                	});

              } catch (XmlPullParserException e) {
                  context.runOnUiThread(new Runnable() {
                	    @Override public void run() 
                	    {
                	    	Toast.makeText(context, getResources().getString(R.string.connection_xml_error), Toast.LENGTH_SHORT).show();
                	    }
                	});
              }
              return videos;
          }

          @Override
          protected void onPostExecute(List<FSFDItem> result) {
        	  loadMore =false;
        	  ((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
              // On a failed page the offset moves back one page so the next scroll retries it, for
              // example 42 back to 0; the first page stays at 0.
              if (result != null) {
            	  bindView(result);
            	   
              }
              else if (from > 0)
            	  from -= FSFDConfig.LENGTH_OF_LOAD;
          }
    }
    
}
