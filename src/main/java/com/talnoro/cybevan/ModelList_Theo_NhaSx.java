/*
 * Shows a paged grid of FSFDItem entries fetched as XML from the URL in the VIDEO_SEARCH_URL
 * extra, with a search box that opens FSFDSearch for a typed query. onCreate reads the extras and
 * requests the first page. loadVideo runs DownloadXmlTask, which downloads and parses off the UI
 * thread, or reads the cache when offline, and passes the list to bindView. bindView creates the
 * adapter once and appends later pages. The fields from and loadMore carry paging state between
 * the scroll listener and the task, while Thuoctinh and Chitietluat show a title or given HTML in
 * a styled WebView dialog.
 */
package com.talnoro.cybevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.cybevan.FSFDSearch;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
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

public class ModelList_Theo_NhaSx extends SherlockActivity {
    /**
     * Both are assigned the same R.id.listVideoView grid in onCreate; listView receives the
     * adapter and scroll listener, listVideoView the margins.
     */
    private GridView listView, listVideoView;
    private RelativeLayout layout_top;

    private Bundle extras;
    /**
     * Created on the first bindView and appended to on later calls; the adapter is built over this
     * same list.
     */
    private List<FSFDItem> phone_data;
    /**
     * Static, so it is shared by every instance; when false, onCreate requests no first page.
     */
    public static boolean refreshDisplay = true;
    private PhonesModelListAdapter videoAdapter;
    private Activity context;
    private String videoSearchUrl, title, modelListSearch;
    /**
     * Set by onScroll when the end of the list is visible and cleared in onPostExecute; an idle
     * scroll requests another page only while it is true.
     */
    private boolean loadMore = false;
    /**
     * Offset of the last requested page, advanced by LENGTH_OF_LOAD per page and stepped back when
     * a page brings nothing.
     */
    private int from = 0;

    /**
     * Opening markup for the dialogs' WebView, with a font loaded from the app assets; dialog
     * content goes between this and bottom_html.
     */
    private String top_html = "<html><head><style type=\"text/css\">"
            + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
            + "body {font-family: MyFont;font-size: 0.8em;text-align: justify;}"
            + "table,th,td {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
            + "h1 {color: #CC0000;}h2,h3 {color: #1962f7;}"
            + "</style></head><body>";

    private String bottom_html = "</body></html>";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Built with the action bar's themed context so that the view matches the bar's styling.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));

        menu.add(getResources().getString(R.string.search))
                .setIcon(R.drawable.ic_search)
                .setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)))
                .setIcon(R.drawable.ic_refresh)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Restarts the activity with the same intent, so a fresh instance begins
                        // again at from 0 with an empty list.
                        finish();
                        startActivity(getIntent());
                        return false;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            public boolean onQueryTextSubmit(String query) {

                try {
                    // UTF-8 is always supported in Java, so the catch below is not reached in
                    // practice.
                    String videoSearchParam = URLEncoder.encode(query, "utf-8");
                    Intent intent = new Intent();
                    intent.setClass(context, FSFDSearch.class);
                    // Unlike the listing URL read in onCreate, this one is a fixed string, and the
                    // encoded query fills its title parameter.
                    String videoSearchUrl = String.format("http://firmware.example/@owner/APP-FSFD/phone_listall.php?title=%s", videoSearchParam);
                    intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
                    intent.putExtra("title", query);
                    intent.putExtra("mieuta", "");
                    // NO_HISTORY keeps FSFDSearch out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Loads the next page once the list is scrolled to its end
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the item count, e.g. first 10 plus 10
                // visible with 20 items; an empty grid also passes, since 0 + 0 >= 0.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (firstVisibleItem >= 0) {
                        loadMore = true;
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging waits until scrolling stops, and from advances before the request, so
                // onPostExecute steps it back if that page fails. This listener is attached only
                // when the options menu is built, and it relies on listView having been set in
                // onCreate.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMore) {
                    from = from + FSFDConfig.LENGTH_OF_LOAD;
                    loadVideo(String.format("%s&from=%s&length=%s", videoSearchUrl, from, FSFDConfig.LENGTH_OF_LOAD));
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // context is this activity, so the Up button ends it; the call still falls through
                // to the superclass.
                context.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes before
        // setContentView; it enables the spinner shown while a page loads.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setTheme(R.style.Theme_Styled);
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.layout_search);
        extras = getIntent().getExtras();
        // Without extras both fields stay null, and the title then renders as the text null.
        if (extras != null) {
            videoSearchUrl = extras.getString("VIDEO_SEARCH_URL");
            title = extras.getString("model_name");
        }

        getSupportActionBar().setIcon(com.actionbarsherlock.R.drawable.ic_launcher);
        setSupportProgressBarIndeterminateVisibility(false);
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#f2f2f2'><b>" + title + "</b></font> PHONES"));
        getSupportActionBar().setBackgroundDrawable(bg);

        this.listVideoView = (GridView) findViewById(R.id.listVideoView);
        this.layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_top.setVisibility(View.GONE);
        // Margins are in pixels and take effect only if the grid's layout params support margins.
        setMargins(listVideoView, 5, 5, 5, 5);

        String server_url = getResources().getString(R.string.server_url);
        // Requires VIDEO_SEARCH_URL; strips the server_url plus listing prefix and turns '+' back
        // into spaces, so a URL ending in model_list=a+b yields a b.
        this.modelListSearch = this.videoSearchUrl.replace(server_url + "phone_listall?model_list=", "").replace("+", " ");

        listView = (GridView) findViewById(R.id.listVideoView);

        // The first page starts at from 0 and asks for LENGTH_OF_LOAD items; the scroll listener
        // requests later pages.
        if (refreshDisplay) {
            loadVideo(String.format("%s&from=%s&length=%s", videoSearchUrl, from, FSFDConfig.LENGTH_OF_LOAD));
        }
    }

    /**
     * Shows the title, HTML-escaped so that any markup in it appears as plain text, in a styled
     * WebView dialog; a null title shows the word null.
     */
    public void Thuoctinh() {
        final Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thuoctinh_file);
        dialog.setTitle(title);

        TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
        WebView webView = (WebView) dialog.findViewById(R.id.webView1);
        txtTitle_Top.setText(title);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSaveFormData(false);
        String myHtmlString = top_html + TextUtils.htmlEncode(title == null ? "null" : title) + bottom_html;
        webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);

        Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
        btnGot_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like Thuoctinh but for given text: noidung1 goes into the page unescaped, so its tags
     * are rendered as HTML, and title1 heads the dialog.
     */
    public void Chitietluat(String title1, String noidung1) {
        final Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thuoctinh_file);
        dialog.setTitle(title1);

        TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
        WebView webView = (WebView) dialog.findViewById(R.id.webView1);
        txtTitle_Top.setText(title1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSaveFormData(false);
        String myHtmlString = top_html + noidung1 + bottom_html;
        webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);

        Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
        btnGot_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts a new DownloadXmlTask for the given page URL; the task object is not kept.
     */
    private void loadVideo(String videoSearchUrl) {
        DownloadXmlTask downloadXmlTask = new DownloadXmlTask();
        downloadXmlTask.execute(videoSearchUrl);
    }

    /**
     * Closes the stream in finally even when parsing throws; both IOException and
     * XmlPullParserException propagate to doInBackground, which turns them into toasts.
     */
    private List<FSFDItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(context);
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

    private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected List<FSFDItem> doInBackground(String... urls) {
            List<FSFDItem> result = null;
            // offline, the whole cache comes with the first page and a later page brings nothing
            if (!FSFDHttpUtil.isNetworkConnected()) {
                result = from == 0 ? FSFDDbUtils.getAllCached() : null;
            } else {
                try {
                    // Any exception here leaves result null; the toasts are posted to the UI
                    // thread because this method runs in the background.
                    result = loadXmlFromNetwork(urls[0]);
                } catch (IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    getResources().getString(R.string.connection_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (XmlPullParserException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    getResources().getString(R.string.connection_xml_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<FSFDItem> result) {
            // loadMore is cleared whatever the outcome, so the next page needs a fresh scroll to
            // the end.
            loadMore = false;
            setSupportProgressBarIndeterminateVisibility(false);
            if (result != null) {
                bindView(result);
            } else if (from > 0) {
                from = from - FSFDConfig.LENGTH_OF_LOAD;
            }

        }
    }

    /**
     * Runs on the UI thread from onPostExecute. When the list or adapter is missing, it makes both
     * and sets the adapter; otherwise it appends and refreshes, so pages accumulate in load order.
     */
    public void bindView(List<FSFDItem> result) {
        if (phone_data == null || videoAdapter == null) {
            phone_data = new LinkedList<FSFDItem>();
            phone_data.addAll(result);
            videoAdapter = new PhonesModelListAdapter(this.context, phone_data);
            listView.setAdapter(videoAdapter);
        } else {
            phone_data.addAll(result);
            videoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Timeouts are in milliseconds: 15 s to connect and 10 s between reads; an HTTP error status
     * makes getInputStream throw an IOException.
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 );
        conn.setConnectTimeout(15000 );
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        InputStream stream = conn.getInputStream();
        return stream;
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        // Only MarginLayoutParams carry margins, so other params are left untouched; requestLayout
        // makes the change take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
