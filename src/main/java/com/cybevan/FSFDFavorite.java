/*
 * Shows the user's favorite items on one tab page hosting a FavoriteListFrag, with a count header
 * and a delete-all confirmation dialog. onCreate sets up the action bar, builds the fragment
 * through initTabs, attaches the pager and indicator, redirects to MainListOffline when there is
 * no network, then reads favorites from FSFDDbUtils to show either the count or an empty message.
 * Submitting a search opens FSFDSearch with the URL-encoded query. Refresh and confirmed
 * delete-all both restart this activity, so the count is recomputed by a fresh onCreate.
 */
package com.cybevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.renvavo.cybevan.FavoriteListFrag;
import com.fenvitro.cybevan.MainListOffline;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDHttpUtil;
import com.daldaren.cybevan.FSFDItem;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FSFDFavorite extends SherlockFragmentActivity{

	private static final String TAG = FSFDFavorite.class.getCanonicalName();
	protected static final String PREFS_NAME = null;
	private Activity context;
	/**
	 * Created once by initTabs and returned for every pager position, so it must exist before the
	 * adapter asks for items.
	 */
	private FavoriteListFrag favList_tab;
	/**
	 * One empty title, so the adapter reports a single page with a blank tab label.
	 */
	private static final String[] CONTENT = new String[] {""};
	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	ImageView imgXoahet;
	TextView txtFavoriteItem, txtFavorite, text;
	String strVersion;
	PackageInfo packageInfo;


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		//search action button
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));
		menu.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search)
				.setActionView(searchView)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		//Refresh action button
		menu.add(Html.fromHtml(getResources().getString(R.string.str_refresh)))
		.setIcon(R.drawable.ic_refresh)
		
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				// Restarts the screen by finishing and relaunching the same intent; the favorites
				// count is re-read in the new onCreate.
				finish();  
				startActivity(getIntent());
				return false;
			}
		})
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				try {
					// Encodes the query as UTF-8 so spaces and symbols survive as a query
					// parameter, e.g. "galaxy s3" becomes "galaxy+s3".
					String cv = URLEncoder.encode(query, "utf-8");
					Intent intent = new Intent();
					intent.setClass(context, FSFDSearch.class);
					String VIDEO_SEARCH_URL = String.format(
							"http://search.example/phone_listall.php?title=%s", cv);
					  intent.putExtra("VIDEO_SEARCH_URL", VIDEO_SEARCH_URL);
					  intent.putExtra("title", query);
					  intent.putExtra("mieuta", "");
					// The search screen is not kept in the back stack once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Returning false leaves the SearchView's default submit handling in place.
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
		
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);

		context = this;
		
		
			BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
			getSupportActionBar().setBackgroundDrawable(bg);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>" + getResources().getString(R.string.your_favorite_list) + "</b></font>"));
		setSupportProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.layout_favorite);
		// Must run before the adapter is created, because getItem hands out the fragment this
		// stores.
		initTabs();

		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());

		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(1);
		mPager.setOffscreenPageLimit(2);

		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		//----------------- PAGER TAB-----------------
		mIndicator.setBackgroundColor(Color.parseColor("#fff2c6"));
		
		// Without a connection, switch to the offline list
		if (!FSFDHttpUtil.isNetworkConnected()) {
			Intent intent = new Intent(context, MainListOffline.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
			// finish only schedules closing, so the rest of onCreate still runs after the
			// redirect.
			context.finish();
		}

		txtFavorite = (TextView)findViewById(R.id.txtFavorite);
		txtFavoriteItem = (TextView)findViewById(R.id.txtFavoriteItem);
		imgXoahet = (ImageView)findViewById(R.id.imgXoahet);
		
	  //------------------- FAVORITE LIST  ==> DELETE---------------------------
		
		List<FSFDItem> list = FSFDDbUtils.getAllFavorite();
		
		// A null list and an empty list are treated alike: the delete icon and count are hidden
		// and the empty message is shown.
		if (list != null && list.size() > 0) {
			
			int sz  =  list.size();
			Log.d(TAG, "LIST SIZE : "+ Integer.toString(sz));
			// With three favorites the header shows "3".
			txtFavoriteItem.setText(Integer.toString(sz));
			
		} else {
			
			imgXoahet.setVisibility(View.INVISIBLE);
			txtFavoriteItem.setVisibility(View.INVISIBLE);
			txtFavorite.setText(getResources().getString(R.string.nothing_in_favorite));
		}
		
		//DELETE ALL LIST ITEM's FAVORTE
		imgXoahet.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				deleteALL();	
			}
		});
		
	}
	
	/**
	 * Builds a confirmation dialog; only the yes button deletes, cancel just dismisses.
	 */
	private void deleteALL() {
		
		//DIALOG BOX
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_remove_favorite_item_layout);
		dialog.setTitle(context.getResources().getString(R.string.ghi_chu));
		TextView view = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
		TextView txtReminder_favorite = (TextView)dialog.findViewById(R.id.txtReminder_favorite);
		
		txtTitle.setText(getResources().getString(R.string.xoa_het));
		txtReminder_favorite.setText("");
		txtReminder_favorite.setBackgroundResource(R.drawable.ic_no_internet);
		
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		Button btnGot_it = (Button)dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setText(getResources().getString(R.string.yes_xoahet));
		btnCancel.setText(getResources().getString(R.string.no_suynghi));
		
		btnGot_it.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
	            // Re-reads favorites at confirmation time instead of reusing the list from
	            // onCreate, then deletes each stored item one by one.
	            List<FSFDItem> data = FSFDDbUtils.getAllFavorite();
	            
	            if (data != null && data.size() > 0) {
	                Log.d("Favorite list : ", "removed OK");
	                for(FSFDItem item : data) {
	                	item.delete();
	                }
	            }
	            	
	              
	              // The toast is shown even when there was nothing to delete.
	              Toast.makeText(context, getResources().getString(R.string.un_favorite), Toast.LENGTH_LONG).show();
	              // Restarting the activity makes the header fall into the empty branch of
	              // onCreate.
	              RefreshIt();
					
	            dialog.dismiss();
	       	
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		dialog.show();	
	}
	

	
	/**
	 * Same restart as the refresh menu item: finish, then relaunch with the current intent.
	 */
	public void  RefreshIt(){
		
		finish();  
		startActivity(getIntent());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {

		case android.R.id.home:
			
			// Home closes this screen; the item is still passed to the superclass.
			context.finish();
			
			break;
		  
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

 public void initTabs() {

	favList_tab = new FavoriteListFrag(context);

 }

 /**
  * Every position maps to the same fragment, so position has no effect on the result.
  */
 public Fragment getTabForPosition(int position) {

  switch (position) {
   case 0:
	   
		   return favList_tab;
		   
   default:
	   
	   	   return favList_tab;
  }
 }


 /**
  * Supplies pages to the ViewPager using getTabForPosition for content and CONTENT for titles and
  * page count.
  */
 public class GoogleMusicAdapter extends FragmentPagerAdapter  {

  public GoogleMusicAdapter(FragmentManager fm) {
   super(fm);
   
  }

  public Fragment getItem(int position) {
   return getTabForPosition( position);
  }


  @Override
  public CharSequence getPageTitle(int position) {

   // Only position 0 is valid, which matches the count of one reported by getCount.
   return CONTENT[position];
  }

  
  @Override
  public int getCount() {
   // CONTENT is a non-null constant, so this always returns its length of 1.
   return (null != CONTENT) ? CONTENT.length : 0;
  }
 }


}
