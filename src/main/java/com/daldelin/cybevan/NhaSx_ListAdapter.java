/*
 * Shows manufacturer items as list rows with a fixed phone icon and the name, and makes each row
 * open ModelList_Theo_NhaSx with the URL-encoded name, in the same way as the grid adapter. Rows
 * are recycled through a ViewHolder kept as the view tag, and each row's background tint is chosen
 * from its position.
 */
package com.daldelin.cybevan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevan.R;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;
import com.daldaren.cybevan.FSFDItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NhaSx_ListAdapter extends ArrayAdapter<FSFDItem> {
	private String top_html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
			+ "body {font-family: MyFont;font-size: 1.0em;text-align: justify;}"
			+ "table {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
			+ "h1 {color: #CC0000;}h2,h3 {color: #1962f7;}</style></head><body>";
	private String bottom_html = "</body></html>";
	/**
	 * Set only by the two-argument constructor; getView reads it for the empty-name text and the
	 * click intent.
	 */
	private Context context;
	private String imageUrl;

	public NhaSx_ListAdapter(Context context, List<FSFDItem> objects) {
		this(context, 0, objects);
		this.context = context;

	}

	public NhaSx_ListAdapter(Context context, int textViewResourceId,
			List<FSFDItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The menu icon, the phone icon and the hidden viewer count are set once at inflation,
		// since a recycled row keeps them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_news_listview, null);
			holder.imgHinh = (ImageView) convertView.findViewById(R.id.imgHinh);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
			holder.txtTieude = (TextView) convertView
					.findViewById(R.id.txtTieude);
			holder.txtViewer = (TextView) convertView
					.findViewById(R.id.txtViewer);
			holder.txtAdd_watchlist = (TextView) convertView.findViewById(R.id.txtAdd_watchlist);
			holder.imgInfo.setImageResource(R.drawable.abs_ic_menu);
			holder.txtViewer.setVisibility(View.GONE);
			holder.imgHinh.setImageResource(R.drawable.ic_action_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FSFDItem NhaSxItem = getItem(position);
		// An empty name shows the str_update text instead, though a click still passes the empty
		// name on.
		if (!(NhaSxItem.nhasx).equals("")) {
			holder.txtTieude.setText(NhaSxItem.nhasx);
		} else {
			holder.txtTieude.setText(context.getString(R.string.str_update));
		}

		// Each bind replaces the row's listener so that it captures the item now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Starting a new Intent
				try {
					// For example "SONY ERICSSON" becomes "SONY+ERICSSON" before being appended to
					// the model_list_all_url string.
					String model_name = URLEncoder.encode(NhaSxItem.nhasx, "utf-8");
					Intent nextScreen = new Intent();
					nextScreen.setClass(context, ModelList_Theo_NhaSx.class);
					//Sending data to another Activity
					nextScreen.putExtra("VIDEO_SEARCH_URL", context.getResources().getString(R.string.model_list_all_url) + model_name);
					nextScreen.putExtra("model_name", model_name);
					context.startActivity(nextScreen);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		// The first modulus that divides the position wins, e.g. 0, 2 and 4 take 0x20666666, 3 and
		// 9 take 0x30666666, 5 takes 0x50666666, 7 takes 0x20923e83, and 1 or 11 reach the last
		// branch; a colour is set on every path so a recycled row never keeps an old tint.
		if ((position % 2) == 0) {
			convertView.setBackgroundColor(0x20666666);
		} else if ((position % 3) == 0) {
			convertView.setBackgroundColor(0x30666666);
		} else if ((position % 4) == 0) {
			convertView.setBackgroundColor(0x40666666);
		} else if ((position % 5) == 0) {
			convertView.setBackgroundColor(0x50666666);
		} else if ((position % 6) == 0) {
			convertView.setBackgroundColor(0x10923e83);
		}else if ((position % 7) == 0) {
			convertView.setBackgroundColor(0x20923e83);
		} else if ((position % 8) == 0) {
			convertView.setBackgroundColor(0x30923e83);
		} else if ((position % 9) == 0) {
			convertView.setBackgroundColor(0x40923e83);
		} else if ((position % 10) == 0) {
			convertView.setBackgroundColor(0x50923e83);
		} else {
			convertView.setBackgroundColor(0x10923e83);
		}
		return convertView;
	}

	/**
	 * Caches the row's views once per inflation so rebinding skips findViewById.
	 */
	static class ViewHolder {
		ImageView imgHinh;
		ImageView imgInfo;
		TextView txtTieude;
		TextView txtViewer;
		TextView txtAdd_watchlist;
	}
}
