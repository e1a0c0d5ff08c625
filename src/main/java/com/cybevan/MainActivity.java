/*
 * Builds the app's main screen. On creation it starts a background service and shows an ad splash.
 * When no network is detected it opens MainListOffline and finishes. It then fills a five-tab
 * ViewPager whose pages are fragments built once in initTabs and handed to the pager through
 * getTabForPosition. The action bar menu holds a search view that URL-encodes a submitted query
 * into a request for FSFDSearch, plus items that restart this activity or open other screens and
 * the store page. Dialogs cover a start-up notice that a stored flag can suppress, an exit
 * confirmation shown on back, and a WebView notice opened from the Home button.
 */
package com.cybevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.renvavo.cybevan.FavoriteListFrag;
import com.alberio.cybevan.ConfigHowFlash;
import com.alberio.cybevan.HowFlash_Frag;
import com.daldelin.cybevan.NhaSx_GridviewFrag;
import com.daldelin.cybevan.NhaSx_ListViewFrag;
import com.fenvitro.cybevan.MainListOffline;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDStartService;
import com.daldaren.cybevan.FSFDSuggestionsAdap;
import com.daldaren.cybevan.Frag_LatestFirmware;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends SherlockFragmentActivity implements
		SearchView.OnSuggestionListener {

	/**
	 * Both the write in the notice's button and the read in Warning_Now_Start pass this as the
	 * preferences file name, so they see the same skipMessage flag.
	 */
	protected static final String PREFS_NAME = null;
	/**
	 * Set to this activity at the start of onCreate, before any menu listener, fragment
	 * constructor or dialog uses it.
	 */
	private Activity context;
	private NhaSx_GridviewFrag nhasx_list_gridview;
	private NhaSx_ListViewFrag nhasx_list;
	private FavoriteListFrag yeuthich;
	private Frag_LatestFirmware latest_firmware;
	private HowFlash_Frag how_to;
	private FSFDSuggestionsAdap mSuggestionsAdapter;
	/**
	 * GioiThieu wraps the notice text between this head and bottom_html; the CSS loads a font from
	 * the app's assets and colours headings and table borders.
	 */
	private String top_html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;" +
			"src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: MyFont;" +
			"font-size: 1.0em;text-align: justify;}table {border-color: #cccccc;" +
			"border-width: 1px;border-style: dotted;padding: 3px;}h1 {color: #CC0000;}h2,h3 {color: #1962f7;}" +
			"</style></head><body>";
	private String bottom_html = "</body></html>";

	/**
	 * Pager adapter that supplies the fragment and title of each main tab.
	 */
	public class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created in initTabs, so initTabs must run before this adapter
			// is attached. FragmentPagerAdapter calls getItem only the first time a page needs its
			// fragment.
			return getTabForPosition(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position stays in 0..4 because getCount reports CONTENT.length.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * The order of these titles must match the cases in getTabForPosition: 0 is the grid fragment,
	 * 1 the list fragment, 2 latest firmware, 3 the how-to fragment and 4 favorites.
	 */
	private static final String[] CONTENT = new String[] { "HOME", "BRANDS",
			"LATEST", "HOW TO FLASH",
			"FAVORITES" };
	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	private void startService() {
		// Runs on every onCreate; if the service is already running, Android delivers another
		// start command instead of creating a second instance.
		Intent inten_service = new Intent(this, FSFDStartService.class);
		startService(inten_service);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The SearchView is built with the action bar's themed context so it matches the bar's
		// styling rather than the window's.
		SearchView sv = new SearchView(getSupportActionBar().getThemedContext());
		sv.setQueryHint(getResources().getString(R.string.str_searching_movies));
		// Add item search
		menu.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search)
				.setActionView(sv)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Add item Refreash
		menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)))
				.setIcon(R.drawable.ic_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Restarts the screen by finishing this instance and starting its own
						// launch intent again; returning false leaves the item to normal menu
						// handling.
						finish();
						startActivity(getIntent());
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Add item favorites
		menu.add(getResources().getString(R.string.yeuthich))
				.setIcon(R.drawable.ic_favorite)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent in_favorite = new Intent(context,
								FSFDFavorite.class);
						// CLEAR_TOP removes any activities above an existing FSFDFavorite in the
						// task instead of stacking a second copy.
						in_favorite
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in_favorite);
						return false;
					}
				})
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		// Suggestion taps are routed to onSuggestionClick and onSuggestionSelect below.
		sv.setOnSuggestionListener(this);
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is encoded before it goes into the URL; for example "note 4" becomes
				// "note+4", because URLEncoder turns spaces into plus signs.
				try {
					// encode từ khóa tìm kiếm theo đúng
					// format của server
					String keyword = URLEncoder.encode(query, "utf-8");
					
					// tạo Intent dẫn đến Activity FSFDSearch
					Intent intent = new Intent();
					intent.setClass(context, FSFDSearch.class);
					
					// add key-value vào Intent
					String requestUrl = String.format(
							"http://firmware-mirror.example/APP-FSFD/phone_listall.php?title=%s", keyword);
					// NhaSx and ROM_TYPE pass their request URLs under this same extra key to the
					// same activity.
					intent.putExtra("VIDEO_SEARCH_URL", requestUrl);

					intent.putExtra("title", query);
					intent.putExtra("mieuta", "");
					// With NO_HISTORY the search screen is not kept in the back stack once the
					// user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					// chuyển đến activity FSFDSearch
					context.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	
				// Returning false lets the SearchView also carry out its own default submit
				// handling.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// No live filtering happens while the user types; only a submit starts a search.
				return false;
			}
		});

		// Add item MoiNhat
		menu.add(Html.fromHtml(getResources().getString(R.string.str_moi_capnhat)))
				.setIcon(R.drawable.ic_new)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent in_moinhat = new Intent(context,
								MoiNhat.class);
						in_moinhat
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(in_moinhat);
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Add item bình chọn
		menu.add(Html.fromHtml(getResources().getString(R.string.str_pls_rate)))
				.setIcon(R.drawable.ic_binhchon)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The store link comes from a string resource, and ACTION_VIEW lets
						// whichever app claims that URI open it.
						Intent myAppLinkToMarket = new Intent(
								Intent.ACTION_VIEW);
						myAppLinkToMarket
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myAppLinkToMarket.setData(Uri
								.parse(getResources().getString(
										R.string.str_google_play_url)));
						startActivity(myAppLinkToMarket);
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Returning true makes the menu show.
		return true;
	}
	//---------------------------------------------------------
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested, and the theme set, before super.onCreate and
		// setContentView, or they do not take effect.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);

		context = this;
		// The cast requires the resource to be a bitmap drawable.
		BitmapDrawable bg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_main_top_bg);
		getSupportActionBar().setBackgroundDrawable(bg);
        // Enables the Home button that onOptionsItemSelected maps to GioiThieu.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The service is started before the network check, so it runs in both the online and the
		// offline branch.
		startService();
		setContentView(R.layout.layout_news_main);
		// -----------------------------------------------------------------
		// init the StartAppSDK with the application ID and show the splash screen
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		// The splash uses the app's own layout through the user-defined theme instead of the ad
		// SDK's built-in look.
		StartAppAd.showSplash(this, savedInstanceState, 
				new SplashConfig()
		.setTheme(SplashConfig.Theme.USER_DEFINED)
		.setCustomScreen(R.layout.layout_splash)
				);
		
		// With no network the offline list replaces this screen, and finish removes this activity
		// from the task.
		if (!FSFDHttpUtil.isNetworkConnected()) {
			// -- Offline--
			Intent in_off = new Intent(context, MainListOffline
					.class);
			in_off.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(in_off);
			context.finish();
		}
		
		// set icon actionbar
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='#f2f2f2'><b>"
								+ getResources().getString(R.string.app_name_2)
								+ "</b></font>"));
		// The spinner enabled by the requested window feature starts hidden.
		setSupportProgressBarIndeterminateVisibility(false); // Tắt bánh xe quay
														// mặc định
		// -- Active Tabs--
		initTabs();
		// nav
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		// The pager opens on page 1, the list fragment, not page 0. The indicator gets the same
		// index so the highlighted tab matches the page shown.
		mPager.setCurrentItem(1);
		// A limit of 5 is more than the four other pages, so all five fragments stay alive and
		// switching tabs never recreates them.
		mPager.setOffscreenPageLimit(5);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager, 1);
		
		// load the content font asset (the result is not used)
		Typeface.createFromAsset(getAssets() , getResources().getString(R.string.font_noidung));		
		// Called last so the notice dialog appears over the finished tab layout.
		Warning_Now_Start();
	}


	public void onListitemClick(String s) {
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Home button is handled here; the other items use their own click listeners, and
		// every item still reaches super.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			GioiThieu();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Each URL asks for the first page, from=0, with the page size from FSFDConfig.LENGTH_OF_LOAD.
	 * The how-to tab uses ConfigHowFlash's own size. The grid and list fragments query the same
	 * script with different parameters.
	 */
	public void initTabs() {
		// Initialise Fragment pages
		nhasx_list_gridview = new NhaSx_GridviewFrag(context, String.format(
				"http://firmware-mirror.example/APP-FSFD/nhasx_list.php?hot=xxx&from=%d&length=%d", 0, FSFDConfig.LENGTH_OF_LOAD));
		nhasx_list = new NhaSx_ListViewFrag(context, String.format(
				"http://firmware-mirror.example/APP-FSFD/nhasx_list.php?random=xxx&from=%d&length=%d", 0, FSFDConfig.LENGTH_OF_LOAD));
		latest_firmware = new Frag_LatestFirmware(context, String.format(
				"http://firmware-mirror.example/APP-FSFD/phone_listall.php?from=%d&length=%d", 0, FSFDConfig.LENGTH_OF_LOAD));
		how_to = new HowFlash_Frag(context,
				String.format(
						"http://flash-guide.example/APP-FSFD/flashhow_list.php?from=%d&length=%d",
						0, ConfigHowFlash.LENGTH_OF_LOAD));
		yeuthich = new FavoriteListFrag(context);
		// ---------------------------------------------------------
	}
	public Fragment getTabForPosition(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = nhasx_list_gridview;
			break;
		case 1:
			fragment = nhasx_list;
			break;

		case 2:
			fragment = latest_firmware;
			break;
		case 3:
			fragment = how_to;
			break;
		case 4:
			fragment = yeuthich;
			break;

		// Positions from the adapter are 0..4, so this fallback to the list fragment is only
		// reached for out-of-range values.
		default:
			fragment = nhasx_list;
			break;
		}
		return fragment;

	}
	// ---------------------------------------------------------------------
	// -- End Tabs--
	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves a highlighted suggestion to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Reads the first text column of the suggestion row at this position and shows it in a
		// toast. Returning true marks the click handled, so the SearchView does not also apply the
		// suggestion.
		Cursor cursor = (Cursor) mSuggestionsAdapter.getItem(position);
		String query = cursor
				.getString(cursor
						.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(MainActivity.this, "Suggestion clicked: " + query,
				Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it only opens the exit dialog, whose Yes
		// button calls finish.
		thoat();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (event.getRepeatCount() == 0) {

			}

		}
		return super.onKeyDown(keyCode, event);
	}

		/**
		 * The dialog is built before the flag is read, then shown only when skipMessage is false.
		 * A ticked box stores true, so later launches return early. An unticked box stores false,
		 * so the notice shows again next launch.
		 */
		public void Warning_Now_Start() {
		final Dialog dialog = new Dialog(context,R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_warning_start);
		dialog.setTitle(getResources().getString(R.string.ghi_chu)); 
		final CheckBox dontShowAgain = (CheckBox) dialog.findViewById(R.id.checkbox);
		TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		TextView txtPlsNote = (TextView) dialog.findViewById(R.id.txtPlsNote);
		txtPlsNote.setText(Html.fromHtml(getResources().getString(R.string.str_update)));
		Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 boolean checkBoxResult = false;
			        if (dontShowAgain.isChecked())
			            checkBoxResult = true;

			        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			        SharedPreferences.Editor editor = settings.edit();
			        editor.putBoolean("skipMessage", checkBoxResult);
			        // commit writes the preference synchronously before the dialog closes.
			        editor.commit();
			        dialog.dismiss();

			}
		});
        
		// Read checkbox value from preferences and show the message
		// unless it was set to be skipped.
		SharedPreferences settings;
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Defaults to false, so the notice shows on first launch before anything has been stored.
		if (settings.getBoolean("skipMessage", false)) {
			return;
		}else {
			dialog.show();
		}
	}
		/**
		 * Reuses the favorite-removal dialog layout. The button with id btnCancel is labelled Yes
		 * and exits; btnGot_it is labelled No and only closes the dialog.
		 */
		private void thoat() {
		final Dialog dialog = new Dialog(context,R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_remove_favorite_item_layout);
		dialog.setTitle(context.getResources().getString(R.string.ghi_chu));
		TextView txtTitle_Top = (TextView) dialog
				.findViewById(R.id.txtTitle_Top);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtReminder_favorite = (TextView) dialog
				.findViewById(R.id.txtReminder_favorite);
		txtTitle_Top.setText(getResources().getString(R.string.str_exit_now)); // Set
																	// title
																	// dialog
		txtTitle.setText("");
		txtTitle.setBackgroundResource(R.drawable.ic_sad);
		txtReminder_favorite.setText(Html
				.fromHtml(getResources().getString(R.string.str_pls_rate)));
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnCancel.setText(getResources().getString(R.string.str_yes));
		btnGot_it.setText(getResources().getString(R.string.str_no));
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the activity and also dismisses the dialog.
				context.finish();
				dialog.dismiss();
			}
		});
		btnGot_it.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel closes the dialog like dismiss would and leaves the activity running.
				dialog.cancel();
			}
		});
		dialog.show();

	}
	
	
	
	/**
	 * Builds the request from the nhasx_url string resource plus the encoded title; for example "A
	 * B" gives that prefix followed by "A+B". Unlike a menu search, it sets no NO_HISTORY flag and
	 * no "mieuta" extra.
	 */
	public void NhaSx(String title){
		try {
			// encode từ khóa tìm kiếm theo đúng
			// format của server
			String keyword = URLEncoder.encode(title, "utf-8");

			// tạo Intent dẫn đến Activity FSFDSearch
			Intent intent = new Intent();
			intent.setClass(context, FSFDSearch.class);

			// add key-value vào Intent
			intent.putExtra("VIDEO_SEARCH_URL", getResources().getString(R.string.nhasx_url) + keyword);
			intent.putExtra("title", title);

			// chuyển đến activity FSFDSearch
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Works the same way as NhaSx but takes its prefix from the rom_type_url string resource.
	 */
	public void ROM_TYPE(String title){
		try {
			// encode từ khóa tìm kiếm theo đúng
			// format của server
			String keyword = URLEncoder.encode(title, "utf-8");

			// tạo Intent dẫn đến Activity FSFDSearch
			Intent intent = new Intent();
			intent.setClass(context, FSFDSearch.class);

			// add key-value vào Intent
			intent.putExtra("VIDEO_SEARCH_URL", getResources().getString(R.string.rom_type_url) + keyword);
			intent.putExtra("title", title);

			// chuyển đến activity FSFDSearch
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Shows the str_update text as styled HTML inside a WebView dialog, opened from the action
	 * bar's Home button.
	 */
	public void GioiThieu(){
		final Dialog dialog = new Dialog(context,R.style.PauseDialog
				);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(context.getResources().getString(
				R.string.str_please_note));
		TextView txtTitle_Top = (TextView) dialog
				.findViewById(R.id.txtTitle_Top);
		android.webkit.WebView mPageEN = (android.webkit.WebView) dialog
				.findViewById(R.id.webView1);
		txtTitle_Top.setText(Html.fromHtml(context.getResources().getString(
				R.string.str_please_note)));
		// A transparent page lets the dialog background show through.
		mPageEN.setBackgroundColor(Color.TRANSPARENT);
		mPageEN.getSettings().setJavaScriptEnabled(true);
		mPageEN.getSettings().setBuiltInZoomControls(true);
		mPageEN.getSettings().setDisplayZoomControls(false);
		// The page is local, so caching, form saving, geolocation and initial focus are turned
		// off, while images may still load.
		mPageEN.getSettings().setAppCacheEnabled(false);
		mPageEN.getSettings().setBlockNetworkImage(false);
		mPageEN.getSettings().setLoadsImagesAutomatically(true);
		mPageEN.getSettings().setGeolocationEnabled(false);
		mPageEN.getSettings().setNeedInitialFocus(false);
		mPageEN.getSettings().setSaveFormData(false);
		String summary = top_html
				+ getResources().getString(R.string.str_update)
				+ bottom_html;
		// loadDataWithBaseURL is used because plain loadData would need the '#' colour values in
		// the style block escaped.
		mPageEN.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; the WebView is discarded with it.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	// --------------------------------------
}
