/*
 * Shows phone model items as list rows, with underscores in the model name shown as spaces, and
 * makes each row open FSFDSearch. The search URL is built from the encoded model name, while the
 * title extra carries the name unchanged. Rows are recycled through a ViewHolder kept as the view
 * tag, and the name font is applied only when a row is first inflated.
 */
package com.talnoro.cybevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevan.FSFDSearch;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDItem;

import java.util.List;

public class PhonesModelListAdapter extends ArrayAdapter<FSFDItem> {
	/**
	 * getView casts this to Activity, so the adapter must be built with an Activity context.
	 */
	private Context context;
	private Typeface tf3;
	private Bundle extras;
	View inflater1;
	private String top_html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
			+ "body {font-family: MyFont;font-size: 1.0em;text-align: justify;}"
			+ "table,th,td {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
			+ "h1 {color: #CC0000;}h2,h3 {color: #1962f7;}</style></head><body>";
	private String bottom_html = "</body></html>";

	public PhonesModelListAdapter(Context context, int textViewResourceId,
			List<FSFDItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * Builds the adapter with no row layout resource; both constructors store context.
	 */
	public PhonesModelListAdapter(Context context, List<FSFDItem> objects) {
		this(context, 0, objects);
		this.context = context;

	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read from the host activity's intent on each getView call, before the row is bound.
		extras = ((Activity) context).getIntent().getExtras();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_news_listview, null);
			holder.txtTieude = (TextView) convertView
					.findViewById(R.id.txtTieude);
			holder.imgThuoctinh = (ImageView) convertView
					.findViewById(R.id.imgThuoctinh);
			holder.txtViewer = (TextView) convertView
					.findViewById(R.id.txtViewer);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
			// INVISIBLE keeps the viewer count's space in the row, whereas GONE in the
			// manufacturer list collapses it.
			holder.txtViewer.setVisibility(View.INVISIBLE);
			holder.imgInfo.setImageResource(R.drawable.ic_more_more);
			// The font is loaded from assets for each newly inflated row; recycled rows keep the
			// typeface already set.
			tf3 = Typeface.createFromAsset(context.getAssets(), context
					.getResources().getString(R.string.font_noidung));
			holder.txtTieude.setTypeface(tf3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FSFDItem item = getItem(position);

		if (!(item.model_name).equals("")) {
			// For example "Galaxy_S5" is shown as "Galaxy S5"; only the displayed text changes,
			// and the click still uses the stored name.
			String model_name_ok = item.model_name.replaceAll("_", " "); 
			holder.txtTieude.setText(model_name_ok);
		} else {
			holder.txtTieude.setText(context.getString(R.string.str_updating));
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FSFDSearch.class);
				// The model name is encoded for the URL, like in the manufacturer adapters.
				intent.putExtra("VIDEO_SEARCH_URL",
						context.getResources().getString(R.string.model_name_url)+Uri.encode(item.model_name));
				// The title goes unencoded, alongside an empty mieuta.
				intent.putExtra("title", item.model_name);
				intent.putExtra("mieuta", "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView txtTieude;
		ImageView imgThuoctinh;
		TextView txtViewer;
		ImageView imgInfo;
		String hinhanh;
	}
}
