/*
 * Activity that lists the newest entries. onCreate builds a single GridFragList over the
 * phone_listall endpoint, from offset 0 with FSFDConfig.LENGTH_OF_LOAD items, and shows it in a
 * one-page ViewPager. If the network is down, it then hands off to MainListOffline and finishes
 * itself. The action bar holds a search view that opens FSFDSearch with a title-query URL, a
 * refresh item that restarts the activity with its own intent, and a favorites shortcut. ROMTYPE
 * opens the same search screen with a URL built from a string resource.
 */
package com.cybevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.belrelix.cybevan.GridFragList;
import com.fenvitro.cybevan.MainListOffline;
import com.daldaren.cybevan.FSFDConfig;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MoiNhat extends SherlockFragmentActivity implements
		SearchView.OnSuggestionListener {
	private Activity context;
	/**
	 * One entry gives the pager a single tab with this title.
	 */
	private static final String[] CONTENT = new String[] { "Moi Cap nhat" };
	ViewPager mPager;
	TabPageIndicator mIndicator;
	FragmentPagerAdapter mAdapter;
	private GridFragList newFilm;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Building the SearchView with the action bar's themed context makes it take the bar's
		// styling.
		SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));
		menu.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)))
				.setIcon(R.drawable.ic_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Finishing and then restarting with the same intent recreates the
						// activity, so the list reloads from offset 0.
						finish();
						startActivity(getIntent());
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(getResources().getString(R.string.yeuthich))
		.setIcon(R.drawable.ic_favorite)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(context, FSFDFavorite.class);
				// CLEAR_TOP reuses the stack position of an existing FSFDFavorite by finishing the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return false;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Through the listener methods below, selecting a suggestion is not consumed, and clicking
		// one is consumed and does nothing further.
		searchView.setOnSuggestionListener(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// URL-encodes the query, so "root android" becomes "root+android" and the URL
					// ends in "phone_listall.php?title=root+android".
					String videoSearchParam = URLEncoder
							.encode(query, "utf-8");
					Intent intent = new Intent();
					intent.setClass(context,  FSFDSearch.class);

					String videoSearchUrl = String
							.format("http://apphost.example/@owner/APP-FSFD/phone_listall.php?title=%s",
									videoSearchParam);
					// The key is the literal string that ConfigHowFlash.VIDEO_SEARCH_URL also
					// holds.
					intent.putExtra("VIDEO_SEARCH_URL",
							videoSearchUrl);
					intent.putExtra("title",	query);
					intent.putExtra("mieuta",	"");
					// NO_HISTORY keeps the search screen out of the back stack once the user
					// leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Returning false leaves the SearchView free to run its own submit handling as
				// well.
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
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, as setContentView below requires.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setTheme(R.style.Theme_Styled);

		super.onCreate(savedInstanceState);
		context = this;

		
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.ic_main_top_bg);
		getSupportActionBar().setBackgroundDrawable(bg);

		setContentView(R.layout.layout_main_trunguong_diaphuong);
		
		getSupportActionBar().setIcon(R.drawable.ic_new_1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#fef3d0'><b>"
						+ getResources()
								.getString(R.string.str_moi_capnhat)
						+ "</b></font>"));

		setSupportProgressBarIndeterminateVisibility(false);
		// Must run before the adapter is attached, because getItem returns newFilm. context was
		// already assigned above, so GridFragList receives the activity.
		initTabs();
		mAdapter = new GoogleMusicAdapter(
				getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		
		mPager.setAdapter(mAdapter);
		// With only one page, the ViewPager clamps this index to page 0.
		mPager.setCurrentItem(1);
		mPager.setOffscreenPageLimit(4); 
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setBackgroundColor(Color.parseColor("#fff2c6"));
		
		// Runs after the screen is built. When offline, it starts MainListOffline without keeping
		// it in history and finishes this activity, so Back does not return here.
		if(!FSFDHttpUtil.isNetworkConnected())
		{
			Intent intent = new Intent(context, MainListOffline.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
			context.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			context.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getTabForPosition(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	public void initTabs() {
		// Always asks for the first page: from=0, and length set to FSFDConfig.LENGTH_OF_LOAD.
		newFilm = new GridFragList(context, String.format("http://apphost.example/@owner/APP-FSFD/phone_listall.php?from=%d&length=%d", 0, FSFDConfig.LENGTH_OF_LOAD));
	}

	/**
	 * Every position returns the same GridFragList.
	 */
	public Fragment getTabForPosition(int position) {
		switch (position) {
		case 0:
			return newFilm;
		default:
			return newFilm;
		}
	}


	// SEARCH
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		return true;
	}

	/**
	 * Shows a bottom-aligned dialog from layout_no_internet. Its OK button only dismisses it.
	 */
	public void NoInternet() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_no_internet);
		dialog.setTitle(context.getResources().getString(
				R.string.connection_title));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * When offline, shows the connection-lost toast and returns. Otherwise it does nothing with
	 * url.
	 */
	public void onListitemClick(String url) {
		if (!FSFDHttpUtil
				.isNetworkConnected()) {
			Toast.makeText(
					context,
					getResources().getString(R.string.connection_lost),
					Toast.LENGTH_LONG).show();
			return;
		} 

	}

	/**
	 * Appends the URL-encoded ROM type to the rom_type_url string and opens FSFDSearch with it.
	 * Unlike the search box, this sets no NO_HISTORY flag and no "mieuta" extra.
	 */
	public void ROMTYPE(String romtype) {
		try {
			String videoSearchParam = URLEncoder
					.encode(romtype,	"utf-8");
			Intent intent = new Intent();
			intent.setClass(context,  FSFDSearch.class);

			String videoSearchUrl = getResources().getString(R.string.rom_type_url)
					+ videoSearchParam;
			intent.putExtra("VIDEO_SEARCH_URL",	videoSearchUrl);
			intent.putExtra("title",	romtype);
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
