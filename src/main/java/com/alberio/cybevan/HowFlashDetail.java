/*
 * Activity that shows one how-to-flash guide. onCreate reads the title and the serialized
 * HowFlashItem from the intent extras, builds one HowFlashInfo fragment through initTabs, and puts
 * it in a one-page ViewPager with a tab indicator. When an item arrived, it then sends a GET to
 * the viewer endpoint with that item's id and viewer count and ignores the outcome. HowFlashInfo
 * calls getFilmItem to recover the item when the framework created it without one.
 */
package com.alberio.cybevan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.viewpagerindicator.TabPageIndicator;

public class HowFlashDetail extends SherlockFragmentActivity {
	private Activity context;
	/**
	 * One entry gives one tab, and the entry is that tab's title.
	 */
	private static final String[] CONTENT = new String[] { "how_to_flash"};
	private String video_title;
	private String ngay_cap_nhat;
	private Bundle extras;
	private HowFlashInfo how_to_flash;

	ViewPager mPager;
	TabPageIndicator mIndicator;
	FragmentPagerAdapter mAdapter;
	private HowFlashItem filmItem;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up arrow closes the activity.
			context.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the item taken from the extras, or null when the intent had no extras or no
	 * VIDEO_OBJECT entry.
	 */
	public HowFlashItem getFilmItem() {
		return filmItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setTheme(R.style.Theme_Styled);

		super.onCreate(savedInstanceState);
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
		getSupportActionBar().setBackgroundDrawable(bg);

		setContentView(R.layout.layout_news_detail);
		extras = getIntent().getExtras();
		if (extras != null) {
			// The title is read from the VIDEO_SEARCH_URL key. If it is missing, video_title stays
			// null and the concatenation in the title shows the text "null".
			video_title = extras.getString(ConfigHowFlash.VIDEO_SEARCH_URL);
			filmItem = (HowFlashItem) extras.getSerializable(ConfigHowFlash.VIDEO_OBJECT);
		}

		context = this;
		context.setProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>" + video_title + "</b></font>"));

		final ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		// The fragment must exist before the adapter is attached, because getItem returns this
		// field. initTabs passes context, which is assigned a few lines above.
		initTabs(filmItem);
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(2);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		if (filmItem != null) {
			// For example, flash_id "12" and viewer "40" produce SERVER +
			// "flashhow_viewer.php?id=12&viewer=40". Both callbacks are empty, so a failed request
			// leaves no trace.
			FSFDHttpUtil.get(String.format(ConfigHowFlash.UPDATE_VIEWER, filmItem.flash_id, filmItem.viewer),
					new FSFDHttpUtil.HttpRequestCallback() {

						@Override
						public void onSuccess(String responseString) {
						}

						@Override
						public void onFail() {
						}
					});
		}

	}

	/**
	 * Page adapter: each page comes from getTabForPosition, and each title comes from CONTENT at
	 * the same index.
	 */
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

	public void initTabs(HowFlashItem item) {
		how_to_flash = new HowFlashInfo(context, item);
	}

	/**
	 * Every position returns the same fragment instance.
	 */
	public Fragment getTabForPosition(int position) {
		switch (position) {
		case 0:
			return how_to_flash;
		default:
			return how_to_flash;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
