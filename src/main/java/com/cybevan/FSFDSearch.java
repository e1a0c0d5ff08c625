/*
 * Shows a grid of firmware items fetched as XML from a search URL passed in the launching intent,
 * and pages through more results in blocks of 42 as the grid is scrolled to its end. When the
 * title matches one of the brand resource strings, it also shows a header with an image and an
 * HTML description. onCreate reads the extras, builds the header, sets the click handlers and
 * starts the first load, while onCreateOptionsMenu adds the search and refresh actions and
 * installs the scroll listener that drives paging. Each load runs in DownloadXmlTask, which reads
 * the network through downloadUrl and loadXmlFromNetwork, or the cache when offline. The task
 * hands the list to bindView on the UI thread, which appends it to one shared list behind one
 * adapter.
 */
package com.cybevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDListAdapter;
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

/**
 * Activity state shared by onCreate, the menu callbacks and the background task's UI-thread
 * callbacks; the worker thread itself touches only context, to post toasts.
 */
public class FSFDSearch extends SherlockActivity {
	private Typeface tf2;
	/**
	 * videoSearchUrl, title and mieuta come from the intent extras; the others are derived from
	 * videoSearchUrl in onCreate. videoSearchUrl is also the base that the paging parameters are
	 * appended to.
	 */
	private String videoSearchUrl, namUrl, title, nhasxSearch, mieuta, full_firmware, subcatSearch, Model_Code, Model_Name;
	private Bundle extras;
	/**
	 * Set by the scroll listener once the last visible position reaches the end of the grid, and
	 * read when scrolling stops to decide whether to fetch the next page. Each finished load clears
	 * it, so one stop at the end asks for one page.
	 */
	private boolean loadMore = false;
	private TextView txtViewAllModel, txtNhaSx, txtGioithieuNhasx, txtFactoryFirmware;

	private ImageView imgNhaSX;
	private RelativeLayout layout_top;
	/**
	 * from is the offset of the next page and advances by 42 per page. chieucao is a height in dp
	 * that the scroll handler converts to pixels into chieu_cao; for example, 5 dp becomes 10 px
	 * on a screen with density 2.0.
	 */
	private int from = 0, chieu_cao, chieucao = 5;
	private FSFDListAdapter videoAdapter;
	/**
	 * Items gathered across all pages; created by the first bindView, appended to afterwards, and
	 * the same list the adapter displays.
	 */
	private List<FSFDItem> phone_data;
	private GridView listVideoView;
	/**
	 * Static, so every instance of this activity shares it; onCreate loads the first page only
	 * while it is true, and nothing here changes it.
	 */
	public static boolean refreshDisplay = true;
	/**
	 * Holds this activity, assigned in onCreate, so anonymous listeners and the background task
	 * can start activities, show toasts and post to the UI thread.
	 */
	private Activity context;
	/**
	 * Looked up by the same id as listVideoView, so both fields refer to one grid; this reference
	 * receives the adapter and the scroll listener.
	 */
	private GridView listView;

	private ViewGroup.MarginLayoutParams mlp;
	/**
	 * HTML head wrapped around description text before it is loaded into the dialog's WebView; it
	 * sets a font face from a bundled asset and styles body text, tables and headings. bottom_html
	 * closes the document.
	 */
	private String top_html = "<html><head>"
			+ "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
	          + "body {font-family: MyFont;font-size: 0.8em;text-align: justify;}"
	          + "table,th,td {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
	          + "h1 {color: #CC0000;}"
	          + "h2,h3 {color: #1962f7;}"
	          + "</style></head><body>";
	private String bottom_html = "</body></html>";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		// Uses the action bar's themed context so the search field matches the action bar styling.
		final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));

		// The search item shows as an icon and expands into the SearchView when tapped.
		menu.add(getResources().getString(R.string.search)).setIcon(R.drawable.ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem refresh = menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)));
		refresh.setIcon(R.drawable.ic_refresh);
		refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Refresh restarts the activity with the same intent, so the extras, page offset
				// and list all start over.
				finish();
				startActivity(getIntent());
				return false;
			}
		});
		refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// The query is URL-encoded as UTF-8 so spaces and non-ASCII characters survive
					// in the query string; for example, "a b" becomes "a+b".
					String nhasxParam = URLEncoder.encode(query, "utf-8");
					Intent intent = new Intent();
					intent.setClass(context, FSFDSearch.class);
					String urlback = String.format("http://firmware-host.example/app/phone_listall.php?title=%s", nhasxParam);
					intent.putExtra("VIDEO_SEARCH_URL", urlback);
					intent.putExtra("title", query);
					intent.putExtra("mieuta", "");
					// FLAG_ACTIVITY_NO_HISTORY keeps the started result screen off the back stack
					// once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Returning false lets the SearchView carry out its default handling of the
				// submit.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		// Paging listener: onScroll notes when the end has been reached, and onScrollStateChanged
		// fetches the next page when scrolling stops.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the visible range reaches the item count; for example, first 30 plus
				// 12 visible is at least 42 total. It also holds for an empty grid, where all
				// three values are 0.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (firstVisibleItem >= 0) {
						loadMore = true;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Waiting for the idle state gives one request per scroll gesture instead of one
				// per onScroll callback.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMore) {
					// The offset moves before the request, so the first page fetched here uses
					// from=42, after the from=0 page loaded in onCreate; later pages use 84, 126
					// and so on.
					from += FSFDConfig.LENGTH_OF_LOAD;
					loadVideo(videoSearchUrl + "&from=" + from + "&length=" + FSFDConfig.LENGTH_OF_LOAD);
				}

				// Runs on every scroll state change, not only when idle. It converts chieucao dp
				// to pixels, shrinks the header image to that height and sets the grid's top
				// margin to the same value.
				chieu_cao = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, chieucao, getResources().getDisplayMetrics());
				// The cast requires the grid's parent to supply MarginLayoutParams.
				mlp = (ViewGroup.MarginLayoutParams) listVideoView.getLayoutParams();
				imgNhaSX.getLayoutParams().height = chieu_cao;
				mlp.setMargins(0, chieu_cao, 0, 0);
			}
		});
		// Returning true makes the menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) arrow enabled in onCreateOptionsMenu finishes this activity; every item is
		// still passed to the superclass.
		case android.R.id.home:
			context.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, and the theme before
		// super.onCreate, which fixes this order.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_search);
		// The extras are VIDEO_SEARCH_URL, title and mieuta; without extras, the three fields stay
		// null.
		extras = getIntent().getExtras();
		if (extras != null) {
			videoSearchUrl = extras.getString("VIDEO_SEARCH_URL");
			title = extras.getString("title");
			mieuta = extras.getString("mieuta", "");
		}
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		// The spinner stays hidden until a load starts; DownloadXmlTask turns it on and off.
		setSupportProgressBarIndeterminateVisibility(false);

		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
		// The title is wrapped in bold, light-colored markup and inserted as it is, so any HTML in
		// the title is interpreted.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#f2f2f2'><b>" + title + "</b></font>"));
		getSupportActionBar().setBackgroundDrawable(bg);

		tf2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_noidung));
		listVideoView = (GridView) findViewById(R.id.listVideoView);
		txtViewAllModel = (TextView) findViewById(R.id.txtViewAllModel);
		imgNhaSX = (ImageView) findViewById(R.id.imgNhaSX);
		txtNhaSx = (TextView) findViewById(R.id.txtNhaSx);
		txtGioithieuNhasx = (TextView) findViewById(R.id.txtGioithieuNhasx);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		txtFactoryFirmware = (TextView) findViewById(R.id.txtFactoryFirmware);

		txtGioithieuNhasx.setTypeface(tf2);
		txtViewAllModel.setText(Html.fromHtml("<b>" + title + "</b> " + getResources().getString(R.string.view_all_models)));
		txtGioithieuNhasx.setMovementMethod(new ScrollingMovementMethod());

		// Each of the next lines strips a known prefix from videoSearchUrl and turns + back into
		// spaces. String.replace leaves the URL unchanged when the prefix is absent; for example,
		// a URL without "phone_listall?nhasx=" gives nhasxSearch equal to the whole URL.
		String server_url = getResources().getString(R.string.server_url);
		nhasxSearch = videoSearchUrl.replace(server_url + "phone_listall?nhasx=", "").replace("+", " ");
		Model_Code = videoSearchUrl.replace(server_url + "phone_listall?model_code=", "").replace("+", " ");
		Model_Name = videoSearchUrl.replace(server_url + "phone_listall?model_name=", "").replace("+", " ");
		namUrl = videoSearchUrl.replace(server_url + "phone_listall?nam=", "").replace("+", " ");
		full_firmware = videoSearchUrl.replace(server_url + "phone_listall?rom_type=", "").replace("+", " ");

		String nhasxfull = server_url + "phone_phone_listall.php?nhasx=";
		String model_code = server_url + "phone_listall.php?model_code=";
		String model_name = server_url + "phone_listall.php?model_name=";
		String url_nam = server_url + "phone_listall.php?nam=";
		String url_full_firmware = server_url + "phone_listall.php?rom_type=";
		String url_nguoiky = server_url + "phone_listall.php?nguoiky=";

		// Compares title with each brand name resource in turn. Any match shows the header with
		// the brand info image, the title and mieuta rendered as HTML. With no match, the header
		// is hidden and the grid gets small side margins.
		if (title.equals(getResources().getString(R.string.samsung_brands))) {
			imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
			txtNhaSx.setText(title);
			txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
			// Only this first brand branch reveals the factory-firmware link; the other branches
			// leave its visibility as the layout defines it.
			txtFactoryFirmware.setVisibility(View.VISIBLE);
		} else {
			if (title.equals(getResources().getString(R.string.lg_brands))) {
				imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
				txtNhaSx.setText(title);
				txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
			} else {
				if (title.equals(getResources().getString(R.string.htc_brands))) {
					imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
					txtNhaSx.setText(title);
					txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
				} else {
					if (title.equals(getResources().getString(R.string.lenovo_brands))) {
						imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
						txtNhaSx.setText(title);
						txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
					} else {
						if (title.equals(getResources().getString(R.string.sony_brands))) {
							imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
							txtNhaSx.setText(title);
							txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
						} else {
							if (title.equals(getResources().getString(R.string.oppo_brands))) {
								imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
								txtNhaSx.setText(title);
								txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
							} else {
								if (title.equals(getResources().getString(R.string.xiaomi_brands))) {
									imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
									txtNhaSx.setText(title);
									txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
								} else {
									if (title.equals(getResources().getString(R.string.acer_brands))) {
										imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
										txtNhaSx.setText(title);
										txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
									} else {
										if (title.equals(getResources().getString(R.string.adcom_brands))) {
											imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
											txtNhaSx.setText(title);
											txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
										} else {
											if (title.equals(getResources().getString(R.string.alcatel_brands))) {
												imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
												txtNhaSx.setText(title);
												txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
											} else {
												if (title.equals(getResources().getString(R.string.nokia_brands))) {
													imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
													txtNhaSx.setText(title);
													txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
												} else {
													if (title.equals(getResources().getString(R.string.motorola_brands))) {
														imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
														txtNhaSx.setText(title);
														txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
													} else {
														if (title.equals(getResources().getString(R.string.huawei_brands))) {
															imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
															txtNhaSx.setText(title);
															txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
														} else {
															if (title.equals(getResources().getString(R.string.asus_brands))) {
																imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																txtNhaSx.setText(title);
																txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
															} else {
																if (title.equals(getResources().getString(R.string.oneplus_brands))) {
																	imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																	txtNhaSx.setText(title);
																	txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																} else {
																	if (title.equals(getResources().getString(R.string.meizu_brands))) {
																		imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																		txtNhaSx.setText(title);
																		txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																	} else {
																		if (title.equals(getResources().getString(R.string.blackberry_brands))) {
																			imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																			txtNhaSx.setText(title);
																			txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																		} else {
																			if (title.equals(getResources().getString(R.string.zte_brands))) {
																				imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																				txtNhaSx.setText(title);
																				txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																			} else {
																				if (title.equals(getResources().getString(R.string.toshiba_brands))) {
																					imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																					txtNhaSx.setText(title);
																					txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																				} else {
																					if (title.equals(getResources().getString(R.string.gigabyte_brands))) {
																						imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																						txtNhaSx.setText(title);
																						txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																					} else {
																						if (title.equals(getResources().getString(R.string.pantech_brands))) {
																							imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																							txtNhaSx.setText(title);
																							txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																						} else {
																							if (title.equals(getResources().getString(R.string.micromax_brands))) {
																								imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																								txtNhaSx.setText(title);
																								txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																							} else {
																								if (title.equals(getResources().getString(R.string.blue_brands))) {
																									imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																									txtNhaSx.setText(title);
																									txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																								} else {
																									if (title.equals(getResources().getString(R.string.gionee_brands))) {
																										imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																										txtNhaSx.setText(title);
																										txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																									} else {
																										if (title.equals(getResources().getString(R.string.wiko_brands))) {
																											imgNhaSX.setImageResource(R.drawable.ic_mobile_brand_info);
																											txtNhaSx.setText(title);
																											txtGioithieuNhasx.setText(Html.fromHtml(mieuta));
																										} else {
																											// No brand matched: the header is removed from the
																											// layout, and the grid gets a 5 px margin on every
																											// side instead of sitting below it.
																											layout_top.setVisibility(View.GONE);
																											setMargins(listVideoView, 5, 5, 5, 5);
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Same view as listVideoView; assigned before the first load so bindView has a grid to
		// attach the adapter to.
		listView = (GridView) findViewById(R.id.listVideoView);
		if (refreshDisplay) {
			// The first page starts at offset 0 and asks for 42 items. The paging parameters are
			// joined with &, so the URL from the extras must already carry a query string.
			loadVideo(videoSearchUrl + "&from=" + from + "&length=" + FSFDConfig.LENGTH_OF_LOAD);
		}

		// Tapping the description, image or brand name opens the full description in a dialog.
		txtGioithieuNhasx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thuoctinh();
			}
		});
		txtViewAllModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ModelList_Theo_NhaSx.class);
				// The model-list URL is the resource prefix with the title appended without
				// encoding.
				intent.putExtra("VIDEO_SEARCH_URL", context.getResources().getString(R.string.model_list_all_url) + title);
				intent.putExtra("model_name", title);
				context.startActivity(intent);
			}
		});
		imgNhaSX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thuoctinh();
			}
		});
		txtNhaSx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thuoctinh();
			}
		});
		txtFactoryFirmware.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new instance of this activity filtered to the Full-Factory ROM type.
				// Unlike the search path, it sets no history flag, so that screen stays on the
				// back stack.
				String full_factory = "Full-Factory";
				Intent intent = new Intent();
				intent.setClass(context, FSFDSearch.class);
				intent.putExtra("VIDEO_SEARCH_URL", context.getResources().getString(R.string.rom_type_url) + full_factory);
				intent.putExtra("title", full_factory);
				intent.putExtra("mieuta", "");
				context.startActivity(intent);
				Toast.makeText(context, full_factory, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows mieuta, wrapped in top_html and bottom_html, in a WebView dialog headed by the current
	 * title. JavaScript, form-data saving and geolocation are off, and images load. The dialog's
	 * own title bar is removed, so txtTitle_Top carries the title.
	 */
	public void Thuoctinh() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		// On the dialog, requestWindowFeature must come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(title);
		TextView txtTitle_Top;
		WebView webView;
		txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		webView = (WebView) dialog.findViewById(R.id.webView1);

		txtTitle_Top.setText(title);
		// A transparent page background lets the dialog style show through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSaveFormData(false);
		String myHtmlString = top_html + mieuta + bottom_html;
		// loadDataWithBaseURL takes the HTML string as it is in UTF-8, with no percent-encoding
		// required.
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
	 * Same dialog as Thuoctinh but with a title and HTML body from the caller; for example,
	 * Chitietluat("T", "<p>x</p>") shows T above the styled paragraph.
	 */
	public void Chitietluat(String title1, String noidung1) {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(title1);
		TextView txtTitle_Top;
		WebView webView;
		txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		webView = (WebView) dialog.findViewById(R.id.webView1);

		txtTitle_Top.setText(title1);
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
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
	 * Each call creates a new task because an AsyncTask instance can be executed only once;
	 * bindView appends each result when its task finishes.
	 */
	private void loadVideo(String videoSearchUrl) {
		new DownloadXmlTask().execute(videoSearchUrl);
	}

	/**
	 * Fetches one page off the UI thread and binds it on the UI thread, showing the progress
	 * spinner while it runs.
	 */
	private class DownloadXmlTask extends AsyncTask<String, Void, List<FSFDItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FSFDItem> doInBackground(String... params) {
			List<FSFDItem> cacheOrNetwork = null;
			// Offline, the cached list from FSFDDbUtils is used for the first page and the URL is
			// ignored, and a later page brings nothing; online, the URL is fetched and parsed.
			if (!FSFDHttpUtil.isNetworkConnected()) {
				cacheOrNetwork = from == 0 ? FSFDDbUtils.getAllCached() : null;
			} else {
				try {
					cacheOrNetwork = loadXmlFromNetwork(params[0]);
				} catch (IOException e) {
					// A failure leaves the result null so nothing is bound. The toasts are posted
					// to the UI thread because this code runs on a worker thread.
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

			return cacheOrNetwork;
		}

		@Override
		protected void onPostExecute(List<FSFDItem> result) {
			loadMore = false;
			setSupportProgressBarIndeterminateVisibility(false);
			// A null result from a failed fetch leaves the grid unchanged, and that page is asked
			// for again on the next stop at the end.
			if (result != null) {
				bindView(result);
			} else if (from > 0) {
				from -= FSFDConfig.LENGTH_OF_LOAD;
			}
		}
	}

	/**
	 * Opens the URL, parses the stream with FSFDXmlParserUtil and closes the stream in finally,
	 * even when parsing throws. The exception then reaches doInBackground.
	 */
	private List<FSFDItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		InputStream stream = null;
		FSFDXmlParserUtil videoXmlParser = new FSFDXmlParserUtil(context);
		List<FSFDItem> videos = null;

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
	 * The first call creates the list and adapter and attaches them to listView; later calls
	 * append to the same list and notify the adapter, which is how pages build up. It must run on
	 * the UI thread because it touches the adapter and the view.
	 */
	public void bindView(List<FSFDItem> result) {
		if (phone_data != null && videoAdapter != null) {
			phone_data.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			phone_data = new LinkedList<FSFDItem>();
			phone_data.addAll(result);
			videoAdapter = new FSFDListAdapter(context, phone_data);
			listView.setAdapter(videoAdapter);
		}
	}

	/**
	 * Blocking GET with a 15 s connect timeout and a 10 s read timeout. getInputStream throws an
	 * IOException for an error status such as 404, which ends in the connection-error toast. The
	 * caller closes the returned stream.
	 */
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();

		InputStream stream = conn.getInputStream();
		return stream;
	}

	/** Margin **/
	private void setMargins(View view, int left, int top, int right, int bottom) {
		// Margins apply only when the parent gave the view MarginLayoutParams; otherwise nothing
		// changes. The values are raw pixels, not dp.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			// requestLayout makes the new margins take effect on the next layout pass.
			view.requestLayout();
		}
	}
}
