/*
 * Shows each manufacturer item as one grid cell with its name, coloured by a fixed chain of name
 * checks, and makes the cell open the model list for that name. getView reuses recycled cells
 * through a ViewHolder stored as the view tag, so inflating and view lookup happen only for new
 * cells. A click URL-encodes the name and passes it to ModelList_Theo_NhaSx twice: appended to the
 * model_list_all_url string, and alone as model_name.
 */
package com.daldelin.cybevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybevan.R;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;
import com.daldaren.cybevan.FSFDItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NhaSx_GridAdapter extends ArrayAdapter<FSFDItem> {

	/**
	 * Set only by the two-argument constructor; getView reads it for the fallback colour, the
	 * image name and the click intent.
	 */
	private Context context;
	private String imageUrl;

	/**
	 * Passes resource id 0, which ArrayAdapter would use only in its own getView; this class
	 * overrides getView and inflates its own layout.
	 */
	public NhaSx_GridAdapter(Context context, List<FSFDItem> objects) {
		this(context, 0, objects);
		this.context = context;
	}

	public NhaSx_GridAdapter(Context context, int textViewResourceId,
			List<FSFDItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// With no recycled cell a new one is inflated and its TextView cached in a holder set as
		// the tag; otherwise the tag returns that holder and no lookup is needed.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_nhasx_gridview, null);
			holder.txtNhaSx = (TextView) convertView
					.findViewById(R.id.txtNhaSx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FSFDItem NhaSxItem = getItem(position);

		// The colour is set on every call, including the default branch, because a recycled cell
		// would otherwise keep the colour of the item it showed before.
		holder.txtNhaSx.setText(NhaSxItem.nhasx);
		
		// Names are matched case-sensitively; any name not listed gets the layout's colour.
		if (NhaSxItem.nhasx.equals("SAMSUNG")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#0033CC"));
		}else if (NhaSxItem.nhasx.equals("LG")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#FF3366"));
		}else if (NhaSxItem.nhasx.equals("HTC")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#33CC33"));
		}else if (NhaSxItem.nhasx.equals("LENOVO")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#006699"));
		}else if (NhaSxItem.nhasx.equals("XIAOMI")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#FF6633"));
		}else if (NhaSxItem.nhasx.equals("SONY")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#006699"));
		}else if (NhaSxItem.nhasx.equals("OPPO")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#009966"));
		}else if (NhaSxItem.nhasx.equals("NOKIA")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#0033FF"));
		}else if (NhaSxItem.nhasx.equals("MOTOROLA")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#0066CC"));
		}else if (NhaSxItem.nhasx.equals("HUAWEI")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#FF3300"));
		}else if (NhaSxItem.nhasx.equals("ACER")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#009966"));
		}else if (NhaSxItem.nhasx.equals("ASUS")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#996699"));
		}else if (NhaSxItem.nhasx.equals("ONEPLUS")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#FF6699"));
		}else if (NhaSxItem.nhasx.equals("BLACKBERRY")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#000000"));
		}else if (NhaSxItem.nhasx.equals("ALCATEL")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#FFCC66"));
		}else if (NhaSxItem.nhasx.equals("ZTE")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#006666"));
		}else if (NhaSxItem.nhasx.equals("PANTECH")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#009966"));
		}else if (NhaSxItem.nhasx.equals("MICROMAX")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#99CC66"));
		}else if (NhaSxItem.nhasx.equals("BLU")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#009999"));
		}else if (NhaSxItem.nhasx.equals("GIONEE")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#009966"));
		}else if (NhaSxItem.nhasx.equals("WIKO")){
			holder.txtNhaSx.setTextColor(Color.parseColor("#006666"));
		}else {
			holder.txtNhaSx.setTextColor(context.getResources().getColor(R.color.row_title));
		}
		imageUrl = String.format("http://firmware.example/app/%s",
				NhaSxItem.image_url);

		// Strips the server_url string out of image_url, so a value made of that prefix followed
		// by a file name leaves just the file name.
		String img_name = NhaSxItem.image_url.replace(context.getResources()
				.getString(R.string.server_url), "");

		// A view holds one click listener, so each bind replaces the previous item's listener and
		// the click always acts on the item now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Starting a new Intent
				try {
					// Spaces become '+' and reserved characters are escaped, e.g. "SONY ERICSSON"
					// becomes "SONY+ERICSSON"; that encoded form is both appended to the URL and
					// sent as model_name.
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

		return convertView;
	}

	/**
	 * Keeps the view found once per inflated cell so rebinding a recycled cell skips findViewById.
	 */
	static class ViewHolder {
		TextView txtNhaSx;
	}
}
