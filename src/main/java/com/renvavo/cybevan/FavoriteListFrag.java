package com.renvavo.cybevan;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cybevan.R;
import com.daldaren.cybevan.FSFDAdapter_Favorite;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the saved favorites in a grid, or a "nothing found" layout when there are none.
 */
public class FavoriteListFrag extends Fragment{

	private RelativeLayout layout_top_thongtin;
	private RelativeLayout layout;
	private ProgressBar progressBar;
	private GridView gridView;
	private FSFDAdapter_Favorite videoAdapter;
	private List<FSFDItem> filmData;
	private Activity context;

	public FavoriteListFrag() {
		super();
	}

	/**
	 * A fragment rebuilt through the no-argument constructor takes the hosting activity as its
	 * context in onCreateView.
	 */
	public FavoriteListFrag(Activity activity) {
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The hosting activity, which is a new one after a configuration change or a restore.
		context = getActivity();

		LayoutInflater mInflater = context.getLayoutInflater();

		List<FSFDItem> cursor = FSFDDbUtils.getAllFavorite();
		// A null or empty result selects the empty layout, and gridView, videoAdapter and filmData
		// then stay unset.
		if(cursor==null || cursor.size()<=0){
			layout = (RelativeLayout) mInflater.inflate(R.layout.layout_nothing_found, null);
		}else{			
			int dem = cursor.size();

			layout = (RelativeLayout) mInflater.inflate(R.layout.layout_gridview_setting_favorite, null);

			gridView = (GridView) layout.findViewById(R.id.listVideoView);
			loadVideo();
			layout_top_thongtin = (RelativeLayout) layout.findViewById(R.id.layout_top_thongtin);
			layout_top_thongtin.setVisibility(View.GONE);
		}

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps it across configuration changes; onCreateView then takes
		// the new activity as its context.
		setRetainInstance(true);
	}	

	private void loadVideo() {
		// filmData is assigned here before bindView, and videoAdapter is dropped, so bindView
		// builds a fresh list and adapter for the grid just made, also in a retained instance.
		filmData = FSFDDbUtils.getAllFavorite();
		videoAdapter = null;

		bindView(filmData);
	}

	private void bindView(List<FSFDItem> result) {
		// Appends only when both the list and adapter already exist; otherwise a new list and
		// adapter are created.
		if (filmData != null && videoAdapter != null) {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			filmData = new LinkedList<FSFDItem>();
			filmData.addAll(result);
			videoAdapter = new FSFDAdapter_Favorite(context, filmData);
			gridView.setAdapter(videoAdapter);
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
