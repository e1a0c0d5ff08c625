/*
 * Shows a detail screen for one FSFDItem passed in the launching intent, with three swipeable tabs
 * and action-bar search, refresh and "more" menus. onCreate reads the extras, builds the three tab
 * fragments through initTabs, and wires them to a ViewPager via the inner adapter, which serves
 * the prebuilt fragments by position. It also checks connectivity, sends a view-count GET and
 * prepares the Spanned subject and body texts that BaoLoi and ShareToAll pass to share intents.
 * filmItem and those texts must therefore be set before any menu action runs. The "more" dialog
 * routes to other screens, toggles favorites, shares, reports or shows a raw HTML help page.
 */
package com.cybevan;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.actionbarsherlock.widget.SearchView.OnSuggestionListener;
import com.renvavo.cybevan.FSFDChiTiet;
import com.renvavo.cybevan.SameNhaSx;
import com.belrelix.cybevan.GridFrag_XemNhieu;
import com.fenvitro.cybevan.MainListOffline;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDSuggestionsAdap;
import com.viewpagerindicator.TabPageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FSFDDetail extends SherlockFragmentActivity implements OnSuggestionListener {
	/**
	 * Tab titles in page order; the adapter also uses the array length as the page count, so
	 * positions 0..2 line up with the cases in getTabForPosition.
	 */
	private static final String[] CONTENT = new String[] { "DETAILS", "RELATED", "MOST VIEW" };
    FragmentPagerAdapter mAdapter;
    ViewPager mPager;
    TabPageIndicator mIndicator;

    /**
     * Set to this activity in onCreate; the anonymous listeners below start activities and build
     * dialogs through it.
     */
    private Activity context;
    
    /**
     * Read from the "VIDEO_OBJECT" extra; most methods dereference it directly, so the launching
     * intent must carry that extra.
     */
    private FSFDItem filmItem;
    private Bundle extras;
    /**
     * Holds the "VIDEO_SEARCH_URL" extra, which onCreate shows as the action-bar title.
     */
    private String video_title;
    /**
     * onSuggestionClick reads the clicked suggestion's cursor row from this adapter.
     */
    private FSFDSuggestionsAdap mSuggestionsAdapter;
    
    private FSFDChiTiet xemchitiet;
    private SameNhaSx related;
    private GridFrag_XemNhieu nhieunguoixem;
	private String share_via;
	/**
	 * The four Spanned texts are built at the end of onCreate: the report body, the share subject
	 * and the share body.
	 */
	Spanned noi_dung_chinh;
	Spanned tieude;
	Spanned mieuta;
	Spanned nguon;
	
    /**
     * Adds search, refresh and "more" items; returning true makes the menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
 
    	// Built from the action bar's themed context so the search field matches the bar's styling
    	// rather than the window theme.
    	SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));
		menu.add(getResources().getString(R.string.search))
		.setIcon(R.drawable.ic_search)
		.setActionView(searchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	    menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)))
	    .setIcon(R.drawable.ic_refresh)
	    .setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Relaunches the same intent, so the new instance gets the same extras and reloads
				// the item; CapNhatLuotXem then sends one more view-count request from this
				// instance.
				finish();
				startActivity(getIntent());
				CapNhatLuotXem();
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	    
	    menu.add(getResources().getString(R.string.more_menu))
	    	.setIcon(R.drawable.ic_more_menu)
	    	.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					EvenMore();	
					return false;
				}
			}).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	    
	    searchView.setOnSuggestionListener(this);
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// URL-encodes the query so spaces and non-ASCII letters survive as a
					// parameter, e.g. "a b" becomes "a+b"; UTF-8 is always supported, so the catch
					// branch is not expected to run.
					String videoSearchParam = URLEncoder.encode(query, "utf-8");
					
					Intent intent = new Intent();
					intent.setClass(context, FSFDSearch.class);

					String videoSearchUrl = String.format(
							"http://fsfd-server.example/APP-FSFD/phone_listall.php?title=%s", 
							videoSearchParam);
					intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
					intent.putExtra("title", query);
					intent.putExtra("mieuta", "");
					// NO_HISTORY keeps the results screen off the back stack once the user leaves
					// it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
			    return false;
			}
		});
	    
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow is enabled in onCreate; it closes this screen and still falls through to
		// the superclass handler.
		case android.R.id.home:
			context.finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, and the theme must be
        // set before super.onCreate, otherwise Android throws or ignores the theme.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTheme(R.style.Theme_Styled);
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.layout_phones_detail);
        
		extras = getIntent().getExtras();
		// Without extras, both fields stay null.
		if (extras != null) {
			video_title = extras.getString("VIDEO_SEARCH_URL");
            filmItem = (FSFDItem) extras.getSerializable("VIDEO_OBJECT");
		}
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.setProgressBarIndeterminateVisibility(false);
        setSupportProgressBarIndeterminateVisibility(false);
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
        getSupportActionBar().setBackgroundDrawable(bg);
        // The title text is wrapped in a colored, bold font tag and rendered through
        // Html.fromHtml.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>"+video_title+"</b></font>"));
        // Must run before the adapter is created, because getItem hands out the fragments built
        // here; if it ran later, the pager would receive null fragments.
        initTabs(filmItem);

        mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With three pages and a limit of 2, every page stays alive, so swiping never rebuilds a
        // tab.
        mPager.setOffscreenPageLimit(2);

        mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        
      // When offline, the offline list opens, clearing activities above it and staying off the
      // back stack. finish() only marks this activity for closing, so the lines below still run in
      // this call.
      if (!FSFDHttpUtil.isNetworkConnected()) {
  		Intent intent = new Intent(context, MainListOffline.class);
  		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
  		context.startActivity(intent);
  		context.finish();
      }
      
      // Sends a view-count request in the background; both callbacks are empty, so the response
      // and any failure are ignored.
      FSFDHttpUtil.get(
              String.format("http://fsfd-server.example/APP-FSFD/phone_viewer.php?id=%s&viewer=%s",
                      filmItem.bvId, filmItem.viewer),  new FSFDHttpUtil.HttpRequestCallback() {

                  @Override
                  public void onFail() {
                  }

                  @Override
                  public void onSuccess(String response) {
                  }

              });
      
      // Report body built from two resource strings around the bold title, plus an ID line; for
      // title "X" and bvId 12 it ends with " X</b> …<br>ID : [12]".
      noi_dung_chinh = Html.fromHtml(getResources().getString(R.string.baiviet_biloi_start) + "<b>" + " " + filmItem.title +
      		 "</b>" + " " + getResources().getString(R.string.baiviet_biloi_end) + "<br>ID : [" + filmItem.bvId + "]");
      
      share_via = getResources().getString(R.string.share_via);
      tieude = Html.fromHtml(filmItem.title);
      // Share body: the title, a line break, then the store URL from resources.
      mieuta = Html.fromHtml(filmItem.title + "<br> " + "DOWNLOAD CH PLAY : " + 
    		  getResources().getString(R.string.str_google_play_url));
    }
    
    /**
     * Creates each tab fragment once; the third gets a list URL starting at offset 0 with
     * FSFDConfig.LENGTH_OF_LOAD items.
     */
    public void initTabs(FSFDItem item) {
    	xemchitiet = new FSFDChiTiet(context, item);
        related = new SameNhaSx(context, item);
        nhieunguoixem = new GridFrag_XemNhieu(context, String.format("http://fsfd-server.example/APP-FSFD/phone_listall.php?hot=%s&from=%d&length=%d",
        		"xxx", 0, FSFDConfig.LENGTH_OF_LOAD));
    }
    
    /**
     * Any position outside 0..2 falls back to the details fragment.
     */
    public Fragment getTabForPosition(int position) {
    	switch (position) {
		case 0:
			return xemchitiet;
		case 1:
			return related;
			
		case 2:
			return nhieunguoixem;
		default: break;	
		}
		return xemchitiet;
    }
    
    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is already
     * attached, and this adapter returns the activity's prebuilt instances instead of new ones.
     */
    public class GoogleMusicAdapter extends FragmentPagerAdapter  {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public Fragment getItem(int position) {
            return getTabForPosition(position);
        }
 
        @Override
        public CharSequence getPageTitle(int position) { 
                    // Valid only for 0..2, the range getCount reports; any other index throws
                    // ArrayIndexOutOfBoundsException.
                    return CONTENT[position];
        }
 
        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Takes the cursor row for the clicked suggestion and reads its first text column;
		// returning true tells the SearchView the click was handled.
		Cursor c = (Cursor) mSuggestionsAdapter.getItem(position);
		String query = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG).show();
	    return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	PackageInfo info;
	public FSFDItem getFilmItem() {
		return filmItem;
	}
	
	/**
	 * Opens FSFDSearch like the search box does, but the URL is the rom_type_url resource with the
	 * encoded title appended. No NO_HISTORY flag is set, so that screen stays on the back stack.
	 */
	public void ROMTYPE(String title) {
		try {
			String videoSearchParam = URLEncoder.encode(title, "utf-8");
			
			Intent intent = new Intent();
			intent.setClass(context, FSFDSearch.class);
			
			String videoSearchUrl = getResources().getString(R.string.rom_type_url) +
					videoSearchParam;
			intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the "more" menu as an untitled dialog that wraps its content and is anchored
	 * top-right like an overflow menu; each entry runs its action and then dismisses it.
	 */
	public void EvenMore() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_menu_more);
		dialog.setTitle(context.getResources().getString(R.string.app_name));
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout layoutShare = (RelativeLayout) dialog.findViewById(R.id.layoutShare);
		RelativeLayout layoutYeuthich = (RelativeLayout) dialog.findViewById(R.id.layoutYeuthich);
		RelativeLayout layoutBaoloi = (RelativeLayout) dialog.findViewById(R.id.layoutBaoloi);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.layoutLuuy);
		RelativeLayout layoutRequestFirmware = (RelativeLayout) dialog.findViewById(R.id.layoutRequestFirmware);
		RelativeLayout layoutDownloadInstruction = (RelativeLayout) dialog.findViewById(R.id.layoutDownloadInstruction);
		final ImageView imgYeuthich = (ImageView) dialog.findViewById(R.id.imgYeuthich);
		ImageView imgNew = (ImageView) dialog.findViewById(R.id.imgNew);
		ImageView imgHome = (ImageView) dialog.findViewById(R.id.imgHome);
		TextView view = (TextView) dialog.findViewById(R.id.txtYeuthich);
		imgHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP closes the activities above MainActivity if it is already in the task,
				// instead of stacking a new copy on top.
				Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				context.startActivity(i);
				dialog.dismiss();
			}
		});
		
		imgNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoiNhat.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		layoutRequestFirmware.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Request_Firmware.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		layoutShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareToAll();
				dialog.dismiss();
			}
		});
		
		layoutYeuthich.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Favorite entry: if no stored favorite has this bvId, it sets is_favorite to 1
				// and saves the item; otherwise it opens the favorites screen with the item. The
				// dialog closes either way.
				List<FSFDItem> list = FSFDDbUtils.getFavoriteFilmItemById(filmItem.bvId);
				if (list == null || list.size() <= 0) {
					filmItem.is_favorite = 1;
					filmItem.save();
					imgYeuthich.setImageResource(R.drawable.ic_favorite);
					Toast.makeText(context, R.string.add_favorite, Toast.LENGTH_SHORT).show();
		        } else {
		        	imgYeuthich.setImageResource(R.drawable.ic_favorite);
		        	Intent noti = new Intent(context, FSFDFavorite.class);
		        	noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	noti.putExtra("VIDEO_OBJECT", filmItem);
		        	startActivity(noti);
		        }
				dialog.dismiss();
			}
		});
		// Showing before the last two listeners are attached still works, because clicks are
		// delivered on the UI thread only after this method returns.
		dialog.show();
		
		layoutBaoloi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaoLoi();
				dialog.dismiss();
			}
		});
		
		layoutDownloadInstruction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HuongDanDownload();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows filmItem.noidung in a WebView inside a dialog, wrapped in top_html and bottom_html,
	 * with JavaScript and pinch zoom on and on-screen zoom buttons hidden.
	 */
	public void Thuoctinh() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(context.getResources().getString(R.string.app_name));
		TextView view = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		
		WebView webView = (WebView) dialog.findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSaveFormData(false);
		// E.g. noidung "<h1>A</h1>" is rendered with the header's stylesheet, so the heading uses
		// the bundled font and the red h1 color.
		String myHtmlString = top_html + filmItem.noidung + bottom_html;
		webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
		
		Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Report action: only an app whose package or class name contains "gmail" is offered. If none
	 * is installed, the method returns and nothing is shown.
	 */
	public void BaoLoi() {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent gmail = getShareIntent("gmail", tieude, noi_dung_chinh);
		if (gmail != null) {
			targetedShareIntents.add(gmail);
		}
		// no mail app to report with
		if (targetedShareIntents.isEmpty()) {
			return;
		}
		
		// The first intent becomes the chooser's main target, and whatever remains in the list is
		// added as extra initial entries.
		android.content.Intent chooserIntent = android.content.Intent.createChooser(targetedShareIntents.remove(0), share_via);
		chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

		startActivity(chooserIntent);
		}
	
	/**
	 * Tries each app keyword in turn; every match adds one intent aimed at that app, and the list
	 * order sets the chooser order, with the first match as its main target.
	 */
	public void ShareToAll() {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent facebook = getShareIntent("facebook", tieude, mieuta);
		if (facebook != null) {
			targetedShareIntents.add(facebook);
		}
		Intent twitter = getShareIntent("twitter", tieude, mieuta);
		if (twitter != null) {
			targetedShareIntents.add(twitter);
		}
		Intent gmail = getShareIntent("gmail", tieude, mieuta);
		if (gmail != null) {
			targetedShareIntents.add(gmail);
		}
		
		Intent evernote = getShareIntent("evernote", tieude, mieuta);
		if (evernote != null) {
			targetedShareIntents.add(evernote);
		}
		
		Intent keep = getShareIntent("keep", tieude, mieuta);
		if (keep != null) {
			targetedShareIntents.add(keep);
		}
		
		Intent viber = getShareIntent("viber", tieude, mieuta);
		if (viber != null) {
			targetedShareIntents.add(viber);
		}
		
		Intent tango = getShareIntent("tango", tieude, mieuta);
		if (tango != null) {
			targetedShareIntents.add(tango);
		}
		
		Intent google = getShareIntent("google", tieude, mieuta);
		if (google != null) {
			targetedShareIntents.add(google);
		}
		
		Intent zalo = getShareIntent("zalo", tieude, mieuta);
		if (zalo != null) {
			targetedShareIntents.add(zalo);
		}
		
		Intent other = getShareIntent("", tieude, mieuta);
		targetedShareIntents.add(other);
		
		android.content.Intent chooserIntent = android.content.Intent.createChooser(targetedShareIntents.remove(0), share_via);
		chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

		startActivity(chooserIntent);
		}
	
	@SuppressWarnings("unused")
	private Intent getShareIntent(String type, Spanned subject, Spanned text){
		boolean found = false;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		
		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
		share, 0);
		System.out.println("resinfo: " + resInfo);
		if (!resInfo.isEmpty()){
		for (ResolveInfo info : resInfo) {
		if (info.activityInfo.packageName.toLowerCase().contains(type) ||
		info.activityInfo.name.toLowerCase().contains(type) ) {
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		share.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// Pinning the package makes the chooser entry open that app directly.
		share.setPackage(info.activityInfo.packageName);
		found = true;
		break;
		}
		}
		if (!found)
		return null;
		
		return share;
		}
		return null;
		}
	
	/**
	 * Sends the same view-count request as onCreate; for bvId 12 and viewer 5 the query is
	 * "?id=12&viewer=5", and the response is ignored.
	 */
	public void CapNhatLuotXem() {
		FSFDHttpUtil.get(String.format("http://fsfd-server.example/APP-FSFD/phone_viewer.php?id=%s&viewer=%s",
				filmItem.bvId, filmItem.viewer),  new FSFDHttpUtil.HttpRequestCallback() {
					
					@Override
					public void onFail() {
					}
					
					@Override
					public void onSuccess(String response) {
					}
					
				});
	}
	
	@SuppressWarnings({ "deprecation", "static-access", "unused" })
	public void HuongDanDownload() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(context.getResources().getString(R.string.app_name));
		TextView view = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		
		WebView webView = (WebView) dialog.findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
	    try {
	        InputStream is = getResources().openRawResource(R.raw.how_to_download_file);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "windows-1252"));
	        // The buffer is sized from available() and filled with one read call, then decoded
	        // with the platform's default charset.
	        int size = is.available();

	        // Read the entire asset into a local byte buffer.
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();

	        // Convert the buffer into a string.
	        htmlFilename = new String(buffer);
	        
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // If reading failed, htmlFilename still holds its earlier value, initially the literal
	    // file name, and that text is what gets displayed.
	    webView.loadDataWithBaseURL("file:///android_res/raw/", htmlFilename, "text/html", "UTF-8", null);
		
		Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Starts as a file name, but HuongDanDownload overwrites it with the HTML content it reads.
	 */
	String htmlFilename = "how_to_download_file.html";
	/**
	 * Opens the page with a stylesheet that loads a font from the app's assets, justifies body
	 * text, gives tables dotted borders and colors the headings; bottom_html closes the tags
	 * opened here.
	 */
	private String top_html = "<html><head><style type=\"text/css\">" +
    		"@font-face {" +
    		"font-family: MyFont;" +
    		"src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
    		"}" +
    		"body {" +
    		"font-family: MyFont;" +
    		"font-size: 1.0em;" +
    		"text-align: justify;" +
    		"}" +
    		"table,th,td {" +
    		"border-color: #cccccc;" +
    		"border-width: 1px;" +
    		"border-style: dotted;" +
    		"padding: 3px;" +
    		"}" +
    		"h1 {" +
    		"color: #CC0000;" + 
    		"}" +
    		"h2,h3 {" +
    		"color: #1962f7;" +
    		"}" +
    		"</style></head><body>";
    private String bottom_html = "</body></html>";
    

}
