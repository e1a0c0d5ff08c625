/*
 * Fills each row of a list with one item: its title, model name and code, ROM type, viewer count,
 * a version badge and a favourite icon. getView resets the badge and title colour on every call,
 * so a reused row keeps nothing of the item it showed before. Click handlers are attached on every
 * bind and keep the row's item. The row reports a view and opens a detail screen, the badge shows
 * a toast, and the info icon opens a dialog that renders the item's HTML. The model labels start
 * searches, and the heart icon adds the item to favourites or opens them.
 */
package com.daldaren.cybevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.FSFDDetail;
import com.cybevan.FSFDFavorite;
import com.cybevan.FSFDSearch;
import com.cybevan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The context must be an Activity, because getView casts it to read the host's intent and the
 * click handlers start screens from it.
 */
public class FSFDListAdapter extends ArrayAdapter<FSFDItem> {

	private Context context;
	View inflater;
	private Typeface tf3;
	/**
	 * Wrapped around an item's HTML content in the info dialog. The stylesheet loads Roboto from
	 * the app assets, colours h1 red and h2/h3 blue, and draws dotted table borders.
	 */
	private String top_html = "<html><head><style type=\"text/css\">"
			+ "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
			+ "body {font-family: MyFont;font-size: 1.0em;text-align: justify;}"
			+ "table,th,td {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
			+ "h1 {color: #CC0000;}"
			+ "h2,h3 {color: #1962f7;}" + "</style></head><body>";
	private String bottom_html = "</body></html>";
	private Bundle extras;

	public FSFDListAdapter(Context context, int textViewResourceId,
			List<FSFDItem> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * This form stores context, which getView and every click handler use. The resource id passed
	 * up is 0 because getView inflates its own row layout.
	 */
	public FSFDListAdapter(Context context, List<FSFDItem> objects) {
		this(context, 0, objects);
		this.context = context;
	}

	/**
	 * Holds the child views found once when a row is inflated, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView txtTieude, txtViewer, txtAdd_watchlist, txtDungluong,
				txtRomType, txtModel_Name, txtModel_Code;
		TextView txtVersion;
		ImageView imgThuoctinh, imgArrow2;
		String hinhanh;

	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		extras = ((Activity) context).getIntent().getExtras();
		ViewHolder holder;
		// Only a newly inflated row looks up its children and gets the content typeface. A
		// recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_phones_listview, null);
			holder.txtVersion = (TextView) convertView
					.findViewById(R.id.txtVersion);
			holder.txtTieude = (TextView) convertView
					.findViewById(R.id.txtTieude);
			holder.txtViewer = (TextView) convertView
					.findViewById(R.id.txtViewer);
			holder.txtAdd_watchlist = (TextView) convertView
					.findViewById(R.id.txtAdd_watchlist);
			holder.imgThuoctinh = (ImageView) convertView
					.findViewById(R.id.imgThuoctinh);

			holder.txtModel_Name = (TextView) convertView
					.findViewById(R.id.txtModel_Name);

			holder.txtRomType = (TextView) convertView
					.findViewById(R.id.txtRomType);

			holder.txtModel_Code = (TextView) convertView
					.findViewById(R.id.txtModel_Code);

			tf3 = Typeface.createFromAsset(context.getAssets(), context
					.getResources().getString(R.string.font_noidung));
			holder.txtTieude.setTypeface(tf3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FSFDItem item = getItem(position);
		
		// Removes every parenthesised part non-greedily, so "Galaxy (SM-G900) Firmware (v2)" shows
		// as "Galaxy  Firmware ".
		String tieude = item.title.replaceAll("\\(.*?\\)", "");

		// -- tieu de --
		if (!item.title.equals("")) {
			holder.txtTieude.setText(Html.fromHtml(tieude));
		} else
			holder.txtTieude.setText(context.getString(R.string.str_updating));

		// The info icon appears only when there is content for the dialog. INVISIBLE keeps its
		// space in the row, while an empty model name uses GONE and collapses.
		if (!item.noidung.equals("")) {
			holder.imgThuoctinh.setVisibility(View.VISIBLE);
		} else {
			holder.imgThuoctinh.setVisibility(View.INVISIBLE);
		}
		if (!item.model_code.equals("")) {
			holder.txtModel_Code.setVisibility(View.VISIBLE);
			holder.txtModel_Code.setText(item.model_code);
		} else {
			holder.txtModel_Code.setVisibility(View.INVISIBLE);
		}
		if (!item.rom_type.equals("")) {
			// Hyphens become spaces for display, so "Full-Factory" reads "Full Factory".
			String rom_type_ok = item.rom_type.replaceAll("-", " ");
			holder.txtRomType.setVisibility(View.VISIBLE);
			holder.txtRomType.setText(rom_type_ok);
		} else {
			holder.txtRomType.setVisibility(View.INVISIBLE);
		}
		if (!item.model_name.equals("")) {
			// Underscores become spaces, so "Galaxy_S5" reads "Galaxy S5".
			String model_name_ok = item.model_name.replaceAll("_", " ");
			holder.txtModel_Name.setVisibility(View.VISIBLE);
			holder.txtModel_Name.setText(model_name_ok);
		} else {
			holder.txtModel_Name.setVisibility(View.GONE);
		}
		holder.txtViewer.setText(item.viewer);

		// A recycled row first gets back the layout's title colour and plain badge.
		holder.txtTieude.setTextColor(getContext().getResources().getColor(R.color.row_title));
		holder.txtVersion.setText("");
		holder.txtVersion.setBackgroundResource(R.color.row_badge);
		// Exact matches are tested before substring matches, so "Tips-Tricks" gives a blue title
		// and TIPS. "Stock-Solution" hits the contains("Solution") branch and shows Sol in green
		// before the Stock test is reached.
		if (item.rom_type.equals("Tips-Tricks")) {
			holder.txtTieude.setTextColor(Color.BLUE);
			holder.txtVersion.setText("TIPS");
			holder.txtVersion.setBackgroundResource(R.drawable.maudo);
		} else if (item.rom_type.equals("Sboot")) {
			holder.txtVersion.setText("Sboot");
			holder.txtVersion.setBackgroundResource(R.drawable.mauxanh);
		} else if (item.rom_type.equals("Solution")) {
			holder.txtVersion.setText("Sol");
			holder.txtTieude.setTextColor(Color.parseColor("#00CC00"));
			holder.txtVersion.setBackgroundResource(R.drawable.maudo);
		} else if (item.rom_type.contains("Solution")
				|| item.rom_type.contains("Tips-Tricks")) {
			holder.txtVersion.setText("Sol");
			holder.txtTieude.setTextColor(Color.parseColor("#00CC00"));
			holder.txtVersion.setBackgroundResource(R.drawable.maudo);
		} else if (item.rom_type.contains("Full-Factory")) {
			holder.txtVersion.setText("R");
		} else if (item.rom_type.contains("Stock")
				|| item.rom_type.contains("Custom")) {
			// Only Marshmallow, Lollipop and KitKat get their own background. JB, ICS and Others
			// keep the plain badge set above.
			String version = item.android_version;

			if (version.equals(getContext().getResources().getString(
					R.string.android_m))) {
				holder.txtVersion.setText("MM");
				holder.txtVersion.setBackgroundResource(R.drawable.marshmallow);
			} else if (version.equals(getContext().getResources().getString(
					R.string.android_l))) {
				holder.txtVersion.setText("LL");
				holder.txtVersion.setBackgroundResource(R.drawable.lollipop);
			} else if (version.equals(getContext().getResources().getString(
					R.string.android_k))) {
				holder.txtVersion.setText("KK");
				holder.txtVersion.setBackgroundResource(R.drawable.kitkat);
			} else if (version.equals(getContext().getResources().getString(
					R.string.android_j))) {
				holder.txtVersion.setText("JB");
			} else if (version.equals(getContext().getResources().getString(
					R.string.android_ice))) {
				holder.txtVersion.setText("ICS");
			} else {
				holder.txtVersion.setText("Others");
			}

		}

		// Looked up again on each bind. Any non-empty result counts as already favourite.
		List<FSFDItem> list = FSFDDbUtils.getFavoriteFilmItemById(item.bvId);
		if (list != null && list.size() > 0) {
			holder.txtAdd_watchlist.setBackgroundResource(R.drawable.ic_favorite);
		} else
			holder.txtAdd_watchlist
					.setBackgroundResource(R.drawable.ic_un_favorite);

		// A fresh listener is set on each bind, so the row always acts on the item it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Report the view to the server, then open the detail screen
				String url = String.format(
						"http://fsfd-app.example/@appuser/APP-FSFD/phone_viewer.php?id=%s&viewer=%s",
						item.bvId, item.viewer);
				// The request runs without waiting: both callbacks are empty and the detail screen
				// opens whatever the outcome.
				FSFDHttpUtil.get(url, new FSFDHttpUtil.HttpRequestCallback() {

					@Override
					public void onSuccess(String response) {
					}

					@Override
					public void onFail() {

					}

				});

				// The detail screen gets the title, the whole item and its HTML content under
				// separate keys.
				Intent intent = new Intent(getContext(), FSFDDetail.class);
				intent.putExtra("VIDEO_SEARCH_URL", item.title);
				intent.putExtra("VIDEO_OBJECT", item);
				intent.putExtra("mieuta", item.noidung);
				getContext().startActivity(intent);
			}
		});

		holder.txtVersion.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				View toastView = LayoutInflater.from(getContext()).inflate(
						R.layout.toast, null);
				TextView txtTieude = (TextView) toastView.findViewById(R.id.txtTieude);
				TextView txtTenSubcat = (TextView) toastView
						.findViewById(R.id.txtTenSubcat);

				Toast toast = new Toast(context);
				// The toast shows the full title, including the parentheses that the list row
				// strips.
				txtTieude.setText(Html.fromHtml(item.title));
				txtTenSubcat.setText(Html.fromHtml(item.android_version));

				toast.setView(toastView);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}

		});

		holder.imgThuoctinh.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onClick(View v) {
				// Built anew on each tap. Its Got it button only dismisses it.
				final Dialog dialog = new Dialog(context, R.style.PauseDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_thuoctinh_file);
				dialog.setTitle(context.getResources().getString(
						com.actionbarsherlock.R.string.app_name));
				TextView txtTitle_Top = (TextView) dialog
						.findViewById(R.id.txtTitle_Top);
				WebView webView = (WebView) dialog.findViewById(R.id.webView1);

				txtTitle_Top.setText(Html.fromHtml(item.title));

				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setBlockNetworkImage(false);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setGeolocationEnabled(false);
				webView.getSettings().setNeedInitialFocus(false);
				webView.getSettings().setSaveFormData(false);
				// The item's HTML becomes the page body between the stylesheet head and the
				// closing tags.
				String myHtmlString = top_html + item.noidung
						+ bottom_html;

				// There is no base URL, so relative links in the content do not resolve. The
				// stylesheet's font uses an absolute asset URL and is not affected.
				webView.loadDataWithBaseURL(null, myHtmlString, "text/html",
						"UTF-8", null);

				Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
				btnGot_it.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		holder.txtModel_Code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The raw code is kept if encoding throws. UTF-8 is always supported in Java, so
				// in practice the encoded form is used.
				String model_code =item.model_code;

				try {
					model_code = URLEncoder.encode(item.model_code, "utf-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();

				intent.setClass(context, FSFDSearch.class);
				intent.putExtra(
						"VIDEO_SEARCH_URL",
						getContext().getResources().getString(
								R.string.model_code_url)
								+ model_code);
				// The raw code becomes the search screen's title, while the encoded one goes into
				// the URL.
				intent.putExtra("title", item.model_code);
				context.startActivity(intent);
			}
		});
		holder.txtModel_Name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String model_name = item.model_name;
				
				try {
					// URL-encodes the name for the query string, so "Galaxy S5" is sent as
					// "Galaxy+S5".
					model_name = URLEncoder.encode(item.model_name, "utf-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				
				intent.setClass(context, FSFDSearch.class);
				intent.putExtra(
						"VIDEO_SEARCH_URL",
						getContext().getResources().getString(
								R.string.model_name_url)
								+ model_name);
				intent.putExtra("title", item.model_name);
				context.startActivity(intent);
			}
		});
		// Here the search starts inside the try, so if encoding threw, no screen would open.
		holder.txtModel_Code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String model_code = item.model_code;

				try {
					model_code = URLEncoder.encode(item.model_code, "utf-8");
					
					Intent intent = new Intent();
					
					intent.setClass(context, FSFDSearch.class);
					intent.putExtra(
							"VIDEO_SEARCH_URL",
							getContext().getResources().getString(
									R.string.model_code_url)
									+ model_code);
					intent.putExtra("title", item.model_code);
					context.startActivity(intent);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		});

		// WatchList
		holder.txtAdd_watchlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Queries again at click time instead of relying on the icon drawn during binding.
				List<FSFDItem> list = FSFDDbUtils
						.getFavoriteFilmItemById(item.bvId);
				if (list != null && list.size() > 0) {
					holder.txtAdd_watchlist
							.setBackgroundResource(R.drawable.ic_favorite);
					Intent intent = new Intent(context, FSFDFavorite.class);
					// If the favourites screen is already in the back stack, the screens above it
					// are closed and it is brought forward.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("VIDEO_OBJECT", item);
					getContext().startActivity(intent);
				} else {
					// Marks the item and saves it, then switches the icon at once so the row shows
					// it as favourite before the list is redrawn.
					item.is_favorite = 1;
					item.save();
					holder.txtAdd_watchlist
							.setBackgroundResource(R.drawable.ic_favorite);
					Toast.makeText(getContext(), R.string.add_favorite,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

}
