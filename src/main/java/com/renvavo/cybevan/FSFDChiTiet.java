/*
 * A fragment that shows one FSFDItem as a styled HTML page in a WebView, with buttons to copy its
 * download links, change the text size and open instruction dialogs. onCreateView first takes the
 * item from the constructor or, failing that, from the hosting FSFDDetail, then builds the page
 * and the Spanned share and report texts that later handlers use. A bottom menu dialog
 * (MenuChiTiet) leads to sharing, favoriting, error reporting and other screens. Sharing and
 * reporting go through getShareIntent, which aims ACTION_SEND intents at installed apps matched by
 * name, so they depend on onCreateView having run first.
 */
package com.renvavo.cybevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.FSFDDetail;
import com.cybevan.FSFDFavorite;
import com.cybevan.MainActivity;
import com.cybevan.MoiNhat;
import com.cybevan.R;
import com.cybevan.Request_Firmware;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDItem;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FSFDChiTiet extends Fragment {
	private WebView webView;
	private RelativeLayout bottom_menu;
	/**
	 * The item being shown. The two-argument constructor sets it; after the framework re-creates
	 * the fragment it is null until onCreateView fetches it from the host activity.
	 */
	private FSFDItem PhoneItem; 
	private ImageView imgFlash, imgChulon, imgChunho, imgFlashInstruction,
			   imgHowToDownload,imgDownload1,imgDownload2;
	private TextView txtDownloadHelp,txtDownload1,txtDownload2;
	private String ngay_cap_nhat;
	private FrameLayout layout;
	/**
	 * Built once in onCreateView. BaoLoi sends tieude as the subject and noi_dung_chinh as the
	 * body, while ShareToAll sends tieude with mieuta.
	 */
	Spanned noi_dung_chinh, mieuta, tieude;
	/**
	 * Overwritten with getActivity() on every onCreateView, so dialogs and intents always use the
	 * activity that currently hosts the fragment.
	 */
	private Activity context;
	private String model_name, title, ngayguibai, how_flash;
	/**
	 * Starts as a file name, but HuongDanDownload replaces it with the full HTML text of the raw
	 * resource. If the read fails it keeps its previous value, and that string is what the dialog
	 * loads as page content.
	 */
	String htmlFilename = "how_to_download_file.html";
	private String share_via;
	ClipboardManager clipboard; 
    /**
     * The WebView's default font size in points. It starts at the same 16 that onCreateView sets,
     * and the two zoom images step it up or down by one.
     */
    private int fontSize = 16;
	protected static final String PREFS_NAME = null;

	/**
	 * No-argument constructor used when the framework re-creates the fragment; PhoneItem is then
	 * null and is resolved in onCreateView.
	 */
	public FSFDChiTiet() {
	}

	/**
	 * Direct constructor that hands over the activity and the item; the activity reference is
	 * replaced again once the view is created.
	 */
	public FSFDChiTiet(final Activity context, FSFDItem item) {
		this.context = context;
		this.PhoneItem = item;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // the hosting FSFDDetail, a new one after a configuration change or a restore
	    context = getActivity();
	    // Fallback when the fragment was built without an item; the host must be an FSFDDetail or
	    // this cast throws.
	    if (PhoneItem == null) {
	        PhoneItem = ((FSFDDetail) context).getFilmItem();
	    }

		// Inflated without a parent and returned as the fragment's root view; every lookup below
		// searches this tree.
		layout = (FrameLayout) context.getLayoutInflater().inflate(
				R.layout.layout_phones_chitiet, null);
		bottom_menu = (RelativeLayout) layout.findViewById(R.id.bottom_menu);
		imgFlash = (ImageView) layout.findViewById(R.id.imgFlash);
		imgFlashInstruction = (ImageView) layout
				.findViewById(R.id.imgFlashInstruction);
		imgChulon = (ImageView) layout.findViewById(R.id.imgChulon);
		imgChunho = (ImageView) layout.findViewById(R.id.imgChunho);
		webView = (WebView) layout.findViewById(R.id.webView1);
		imgDownload1 = (ImageView) layout.findViewById(R.id.imgDownload1);
		imgDownload2 = (ImageView) layout.findViewById(R.id.imgDownload2);

		imgHowToDownload = (ImageView) layout
				.findViewById(R.id.imgHowToDownload);
		txtDownload1 = (TextView) layout.findViewById(R.id.txtDownload1);
		txtDownload2 = (TextView) layout.findViewById(R.id.txtDownload2);
		txtDownloadHelp = (TextView) layout
				.findViewById(R.id.txtDownloadHelp);
		// Reformats the post date from ISO order to US order, for example "2015-03-07" becomes
		// "03/07/2015". On a ParseException, date stays null and the raw string is kept.
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
		String inputDateStr = PhoneItem.date_post;		
		Date date = null;
		try {
			date = inputFormat.parse(inputDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// an unparsable date is shown as it came
		ngay_cap_nhat = date != null ? outputFormat.format(date) : inputDateStr;

		if (PhoneItem != null) {
		    // An empty URL hides both the link text and its icon, so only links that are present
		    // appear.
		    if (PhoneItem.download_url1.equals("")) {
                txtDownload1.setVisibility(View.GONE);
                imgDownload1.setVisibility(View.GONE);
            }
            if (PhoneItem.download_url2.equals("")) {
                txtDownload2.setVisibility(View.GONE);
                imgDownload2.setVisibility(View.GONE);
            }   
			// The WebView is configured and loaded only when the item has body text; otherwise it
			// stays empty.
			if (!PhoneItem.noidung.equals("")) {				
				// On API 11 and above the WebView is forced to a software layer, which is also why
				// the transparent background below shows through.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				webView.setWebViewClient(new MyWebBrowser());
				webView.setBackgroundColor(Color.TRANSPARENT);
				// Matches the initial fontSize field, so the first zoom tap moves from 16 to 17 or
				// 15.
				webView.getSettings().setDefaultFontSize(16);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setBlockNetworkImage(false);
				webView.getSettings().setLoadsImagesAutomatically (true);
				webView.getSettings().setGeolocationEnabled(false);
				webView.getSettings().setNeedInitialFocus(false);
				webView.getSettings().setSaveFormData(false);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// Underscores become spaces and the result is HTML-escaped, for example "SM_G900F"
				// becomes "SM G900F". The title and body are inserted unescaped, so any markup
				// they contain renders.
				String model_name_ok=TextUtils.htmlEncode(PhoneItem.model_name.replaceAll("_", " "));
                model_name = "<p style =\"color:#FF0000;border-style: solid;border-color: #cccccc #cccccc #cccccc #cccccc; font-size:20px; padding: 5px;font-weight: bold;box-shadow: 1px 1px 1px #cccccc;border-width: 1px;\"><img src=\"ic_default.png\"/>"+model_name_ok+"</p>";
				ngayguibai  = "<p style=\"text-align:right;font-size: 0.7em;\">"
						+ getResources().getString(R.string.str_dangbai_ngay)
						+"<font color=\"#FF0000;font-style: italic;\"> "
						+ TextUtils.htmlEncode(ngay_cap_nhat) +"</font> "+ PhoneItem.viewer+" "
						+ getResources().getString(R.string.str_luotxem)
						+ "</p>";
				title = "<h2>" + PhoneItem.title + "</h2>";
				// The page is assembled in order: style header, red model banner, blue h2 title,
				// right-aligned date and view count, body text, closing tags.
				String main_content = top_html + model_name + title
						+ ngayguibai + "<p style=\"text-align:left;font-size: 1.2em\">" + PhoneItem.noidung
						+ "</font></p>" + bottom_html;
				// With a null base URL, relative references in the markup, such as the banner
				// image, are not resolved against any file location.
				webView.loadDataWithBaseURL(null, main_content, "text/html",
						"UTF-8", null);
			}

			// Both the instruction image and the flash image open the same flash-instructions
			// dialog.
			imgFlashInstruction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HuongDanFlash();
				}
			});

			imgFlash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HuongDanFlash();
				}
			});
			
			// Copies the first download URL to the clipboard, using the item title as the clip
			// label, then confirms with a long toast.
			txtDownload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(PhoneItem.title, PhoneItem.download_url1);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, getResources().getString(R.string.link_coppied), Toast.LENGTH_LONG).show();
                }
            });	
            
            txtDownload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(PhoneItem.title, PhoneItem.download_url2);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, getResources().getString(R.string.link_coppied), Toast.LENGTH_LONG).show();
                }
            });

			imgChulon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap raises the font by one point; the next handler lowers it the same
					// way.
					fontSize++;
					webView.getSettings().setDefaultFontSize(fontSize);					
				}
			});

			imgChunho.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fontSize--;
					webView.getSettings().setDefaultFontSize(fontSize);
				}
			});

			// Opens the bottom menu dialog.
			imgHowToDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    MenuChiTiet();
				}
			});
			txtDownloadHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    HuongDanDownload();
                }
            });

			// The error-report body: localized opening text, the title in bold, closing text, then
			// the item ID in brackets on a new line so the report identifies the post.
			noi_dung_chinh = Html.fromHtml(getResources().getString(
					R.string.baiviet_biloi_start)
					+ "<b>"
					+ " "
					+ PhoneItem.title
					+ "</b>"
					+ " "
					+ getResources().getString(R.string.baiviet_biloi_end)
					+ "<br>ID : [" + PhoneItem.bvId + "]");

			share_via = getResources().getString(R.string.share_via);
			tieude = Html.fromHtml(PhoneItem.title);
			// The share text: the title, the body and a line with the Play Store link, all on
			// separate lines.
			mieuta = Html.fromHtml(PhoneItem.title + "<br> " + PhoneItem.noidung
								      + "<br>" + "DOWNLOAD CH PLAY : "
					                  + getResources().getString(R.string.str_google_play_url));
		}
		return layout;
	}

	// call when a configuration change (eg: rotating device) occurs
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		// Keeps this fragment object alive across configuration changes, so PhoneItem and fontSize
		// survive rotation while onCreateView re-inflates the layout.
		setRetainInstance(true);
	}

	/**
	 * Reuses the warning layout with its checkbox hidden, and shows the item title and its flash
	 * instructions as HTML. The OK button only closes the dialog.
	 */
	public void HuongDanFlash() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_warning_start);
		final CheckBox dontShowAgain;
		dontShowAgain = (CheckBox) dialog.findViewById(R.id.checkbox);
		dontShowAgain.setVisibility(View.GONE);
		TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		TextView txtPlsNote = (TextView) dialog.findViewById(R.id.txtPlsNote);
		txtTitle_Top.setText(Html.fromHtml(PhoneItem.title));
		txtPlsNote.setText(Html.fromHtml(PhoneItem.flash_noidung));
		
		final Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setText(Html.fromHtml(getResources().getString(
				R.string.ok_toihieuroi)));
		btnGot_it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A notice the user can suppress. The checkbox is read when OK is tapped and saved under
	 * "khonghienlai", and the dialog is shown only while that flag is false.
	 */
	public void HuongDanTaiFile() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_warning_start);
		final CheckBox dontShowAgain;
		dontShowAgain = (CheckBox) dialog.findViewById(R.id.checkbox);
		TextView txtPlsNote = (TextView) dialog.findViewById(R.id.txtPlsNote);
		txtPlsNote.setText(Html.fromHtml(getResources().getString(
				R.string.str_thongbao_xem_online)));
		final Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setText(Html.fromHtml(getResources().getString(
				R.string.ok_toihieuroi)));

		btnGot_it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checkBoxResult = false;
				if (dontShowAgain.isChecked())
					checkBoxResult = true;

				SharedPreferences settings = context.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("khonghienlai", checkBoxResult);

				// Commit the edits!
				editor.commit();
				dialog.dismiss();
			}
		});
		// Read at call time, so a suppression saved by an earlier dialog stops this one from
		// appearing at all.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		boolean skipMessage = settings.getBoolean("khonghienlai", false);
		if (!skipMessage)
			dialog.show();
	}

	/**
	 * Builds the more-options menu as a dialog at the bottom of the screen. Each row runs one
	 * action and then dismisses the dialog.
	 */
	public void MenuChiTiet() {
	    final Dialog dialog = new Dialog(context, R.style.PauseDialog);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_menu_more);
	    dialog.setTitle(context.getResources().getString(com.actionbarsherlock.R.string.app_name));
	    // Bottom gravity and wrap-content size make the dialog sit as a compact panel at the
	    // bottom edge instead of centered.
	    dialog.getWindow().setGravity(Gravity.BOTTOM);
	    dialog.getWindow().setLayout(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);
	    final RelativeLayout layoutShare = (RelativeLayout) dialog.findViewById(R.id.layoutShare);
	    final RelativeLayout layoutYeuthich = (RelativeLayout) dialog.findViewById(R.id.layoutYeuthich);
	    final RelativeLayout layoutBaoloi = (RelativeLayout) dialog.findViewById(R.id.layoutBaoloi);
	    final ImageView imgYeuthich = (ImageView) dialog.findViewById(R.id.imgYeuthich);
	    final RelativeLayout layoutNew = (RelativeLayout) dialog.findViewById(R.id.layoutNew);
	    final RelativeLayout layoutDownloadInstruction = (RelativeLayout) dialog.findViewById(R.id.layoutDownloadInstruction);

	    final RelativeLayout layoutHome = (RelativeLayout) dialog.findViewById(R.id.layoutHome);
	    final RelativeLayout layoutRequestFirmware = (RelativeLayout) dialog.findViewById(R.id.layoutRequestFirmware);
	    
	    layoutHome.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent intent = new Intent(context, MainActivity.class);
	            // CLEAR_TOP makes the target reuse an existing instance on the back stack and drop
	            // the activities above it, rather than adding a duplicate.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
	            dialog.dismiss();
	        }
	    });
	    layoutNew.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View v) {
	            Intent intent = new Intent(context, MoiNhat.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(intent);
	            dialog.dismiss();
	        }
	    });
	    layoutDownloadInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuongDanDownload();
	            dialog.dismiss();
            }
        }); 
	    layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToAll();
	            dialog.dismiss();
            }
        });
	    layoutYeuthich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks whether the item is already stored as a favorite. If so, it opens the
                // favorites screen with the item passed as "VIDEO_OBJECT". Otherwise it sets
                // is_favorite to 1, calls save() and shows a toast. The icon switches to the
                // favorite image in both branches.
                List<FSFDItem> items = FSFDDbUtils.getFavoriteFilmItemById(PhoneItem.bvId);
                if (items != null && items.size() > 0){
                    imgYeuthich.setImageResource(R.drawable.ic_favorite);
                    Intent intent = new Intent(context,FSFDFavorite.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VIDEO_OBJECT", PhoneItem);
                    startActivity(intent);
                } else {                
                    PhoneItem.is_favorite = 1;
                    PhoneItem.save();
                    imgYeuthich.setImageResource(R.drawable.ic_favorite);
                    Toast.makeText(context, R.string.add_favorite,
                            Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });  
	    // The two listeners attached after show() still take effect, since taps are handled later
	    // on the main thread, after this method has returned.
	    dialog.show();
	    layoutBaoloi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoLoi();                   
	            dialog.dismiss();
            }
        });
	    layoutRequestFirmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Request_Firmware.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
	}
	
	/**
	 * Shows download help in a dialog WebView, loaded from a raw HTML resource.
	 */
	public void HuongDanDownload() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thuoctinh_file);
		dialog.setTitle(context.getResources().getString(com.actionbarsherlock.R.string.app_name));

		WebView webView = (WebView) dialog.findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.TRANSPARENT);
		try {
			InputStream input = getResources().openRawResource(R.raw.how_to_download_file);
			// The buffer is sized from available() and filled by a single read; the bytes are
			// decoded with the platform default charset.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			htmlFilename = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The base URL points at the app's raw resources, so relative links inside the HTML
		// resolve against files there.
		webView.loadDataWithBaseURL("file:///android_res/raw/",htmlFilename, "text/html", "UTF-8",null);

		final Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
		btnGot_it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends an error report through a mail app whose package or class name contains "gmail". If
	 * none is installed it returns without showing anything.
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
		// The first intent becomes the chooser's main target, and any others are offered as extra
		// entries through EXTRA_INITIAL_INTENTS.
		Intent chooser = Intent.createChooser(targetedShareIntents.remove(0),
				share_via);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooser);
	}

	/**
	 * Probes share targets in a fixed order; each one that resolves adds a single app-specific
	 * intent to the chooser list.
	 */
	public void ShareToAll() {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent facebookIntent = getShareIntent("facebook", tieude, mieuta);
		if (facebookIntent != null) {
			targetedShareIntents.add(facebookIntent);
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
		Intent googleplus = getShareIntent("google", tieude, mieuta);
		if (googleplus != null) {
			targetedShareIntents.add(googleplus);
		}
		Intent zalo = getShareIntent("zalo", tieude, mieuta);
		if (zalo != null) {
			targetedShareIntents.add(zalo);
		}
		// An empty type matches every name, so this picks the first activity that handles
		// plain-text sends, whatever app it belongs to.
		Intent other = getShareIntent("", tieude, mieuta);
		targetedShareIntents.add(other);
		Intent chooser = Intent.createChooser(targetedShareIntents.remove(0),
				share_via);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooser);
	}
	
	/**
	 * Queries every activity that accepts a plain-text ACTION_SEND and takes the first whose
	 * lower-cased package or class name contains type. It attaches the subject and text, then pins
	 * the intent to that package. It returns null when nothing matches or nothing can handle the
	 * send. Because the names are lower-cased, type only matches when it is itself lower case.
	 */
	private Intent getShareIntent(String type,Spanned subject, Spanned content) {
		boolean found = false;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(share, 0);
		System.out.println("resinfo: " + resInfo);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type)
						|| info.activityInfo.name.toLowerCase().contains(type)) {
					share.putExtra(Intent.EXTRA_SUBJECT, subject);
					share.putExtra(Intent.EXTRA_TEXT, content);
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
	 * Sets margins only when the view's layout params support them, and otherwise does nothing.
	 * requestLayout makes the change take effect on the next layout pass.
	 */
	private void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}
	
	/**
	 * Opens tapped links inside the same WebView; returning true tells the WebView the URL has
	 * been handled here, so no outside browser takes it.
	 */
	private class MyWebBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * The page header: it loads Roboto from the app assets as the body font, gives tables dotted
	 * gray borders, colors h1 to h3, and opens the body. bottom_html closes it. Both are set when
	 * the object is built, before onCreateView uses them.
	 */
	private String top_html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
			+ "body {font-family: MyFont;font-size: 1.0em;}"
			+ "table, th,td {border-color: #cccccc;border-width: 1px;border-style: dotted;padding: 3px;}"
			+ "h1 {color: #CC0000;}"+ "h2 {color: #1962f7;}"+ "h3 {color: #33CCFF;}</style></head><body>";
	private String bottom_html = "</body></html>";
}
