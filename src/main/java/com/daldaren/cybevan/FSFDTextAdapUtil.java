/*
 * Shows a list of strings in one of two modes, chosen by whether the context's toString contains
 * "Detail". In detail mode each row reads "Part n", the last one "Part n (END) ", and a tap
 * reports a view of the detail screen's item to the server, then offers to open the row's string
 * as a YouTube video id. Otherwise each row shows its string, and when the context's toString
 * contains "MainActivity" a tap URL-encodes it and opens the search screen.
 */
package com.daldaren.cybevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybevan.FSFDDetail;
import com.cybevan.FSFDSearch;
import com.cybevan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FSFDTextAdapUtil extends ArrayAdapter<String>{

	private Context context;
	private String fragmentName;
	private static final String TAG = FSFDTextAdapUtil.class.getCanonicalName();

	public FSFDTextAdapUtil(Context context, String[] objects, String fragmentName) {
		this(context, 0, objects);
		this.context = context;
		this.fragmentName = fragmentName;
	}

	public FSFDTextAdapUtil(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout__text_list_item, null);

			holder.txtTextName = (TextView) convertView
					.findViewById(R.id.text_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String item = getItem(position);

		// With the default Object.toString the text starts with the class name, so this test
		// matches on the hosting class's name.
		if(context.toString().contains("Detail")){

			int filePartCount = getCount();
			// With 3 parts, the rows read "Part 1", "Part 2" and "Part 3 (END) ".
			if ((position + 1) == filePartCount) {   // phần cuối cùng in ra END
				holder.txtTextName.setText("Part " + (position + 1) + " (END) ");
			} else {
				holder.txtTextName.setText("Part " + (position + 1));
			}

		}else{
			holder.txtTextName.setText(item);
		}


		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(context.toString().contains("Detail")){
					FSFDItem filmItem = ((FSFDDetail)context).getFilmItem();
					if (filmItem != null) {
						// A fire-and-forget GET carrying bvId and viewer; its outcome is only
						// logged, and the player choice appears without waiting for it.
						FSFDHttpUtil.get(String.format(
								"http://fsfd-server.example/APP-FSFD/phone_viewer.php?id=%s&viewer=%s",
								filmItem.bvId, filmItem.viewer),
								new FSFDHttpUtil.HttpRequestCallback() {

							@Override
							public void onSuccess(String response) {
								Log.d(TAG, response);
							}

							@Override
							public void onFail() {
								Log.d(TAG, "Failed to update viewer");
							}
						});
					}

					final CharSequence[] arrPlayer = new CharSequence[] {"Default Player", "Your Player"};

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// -1 preselects nothing; which is 0 or 1, the index into arrPlayer.
					builder.setSingleChoiceItems(arrPlayer, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {

							case 0: // the same video as a web link, for the device's default player
								getContext().startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.youtube.com/watch?v=" + item)));
								break;
							case 1: // Player của Youtube
								// The vnd.youtube scheme with the row's string as the video id
								// targets the YouTube app.
								Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + item));
								player.putExtra("force_fullscreen", true);
								getContext().startActivity(player);
								break;
							default:
								break;
							}
							dialog.dismiss();
						}

					});

					AlertDialog alert = builder.create();
					alert.show();
				}else if(context.toString().contains("MainActivity")){

					Intent intent = new Intent();

					String text_search = "";

					try {
						// For example, "galaxy s7" becomes "galaxy+s7"; if encoding threw, the
						// empty string would be sent as the search extra.
						text_search = URLEncoder.encode(item, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent.setClass(getContext(), FSFDSearch.class);
					intent.putExtra("VIDEO_SEARCH_URL", text_search);

					getContext().startActivity(intent);

				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView txtTextName;
	}
}
