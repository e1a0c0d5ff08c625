/*
 * Fragment that shows a guide's HTML body in a WebView. onCreateView places flash_noidung between
 * top_html, a style block with a bundled Roboto font and heading colors, and bottom_html, then
 * loads the result as inline data. Two image buttons raise or lower the WebView's default font
 * size. A third button returns to MainActivity when the network is connected. The item comes from
 * the two-argument constructor or, when that is null, from the hosting HowFlashDetail.
 * setRetainInstance keeps the fields across configuration changes.
 */
package com.alberio.cybevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybevan.MainActivity;
import com.cybevan.R;
import com.daldaren.cybevan.FSFDHttpUtil;

public class HowFlashInfo extends Fragment{
	private HowFlashItem filmItem;

	private Activity context;
	private RelativeLayout layout_ads;
	private WebView webView;
	private FrameLayout layout;
	/**
	 * Starts at the same 16 that onCreateView sets as the default font size. Each tap on the size
	 * buttons moves it by one.
	 */
	private int fontSize = 16;
	/**
	 * The body font-size is 1.0em, so text follows the WebView's default font size, and the size
	 * buttons take effect through it.
	 */
	private String top_html = "<html><head>"
			+"<style type=\"text/css\">"
			+"@font-face {"
			+"font-family: MyFont;"
			+"src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")"
			+"}"
			+"body {"
			+"font-family: MyFont;"
			+"font-size: 1.0em;"
			+"}"
			+"table {"
			+"border-color: #cccccc;"
			+"border-width: 1px;"
			+"border-style: dotted;"
			+"padding: 3px;"
			+"}"
			+"h1 {"
			+"color: #CC0000;"
			+"}"
			+"h2,h3 {"
			+"color: #1962f7;"
			+"}"
			+"</style></head><body>";
	
	private String bottom_html = "</body></html>";
	private String ngay_cap_nhat;
	private ImageView imgChulon,imgChunho,imgMenu,imgBackhome;

	/**
	 * The framework needs a no-argument constructor to recreate the fragment. In that case
	 * filmItem is null and is looked up from the activity in onCreateView.
	 */
	public HowFlashInfo (){
		
	}
	
	public HowFlashInfo(Activity context, HowFlashItem filmItem){
		this.context=context;
		this.filmItem = filmItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// the hosting HowFlashDetail, a new one after a restore, gives the activity and the guide
		context = getActivity();
		if (filmItem == null) {
			// This cast works only when the host is HowFlashDetail.
			filmItem = ((HowFlashDetail) context).getFilmItem();
		}
		layout = (FrameLayout) context.getLayoutInflater().inflate(R.layout.layout_news_info, null);
		layout_ads = (RelativeLayout) layout.findViewById(R.id.layout_ads);
		imgMenu = (ImageView) layout.findViewById(R.id.imgMenu);
		imgBackhome = (ImageView) layout.findViewById(R.id.imgBackhome);
		imgChulon = (ImageView) layout.findViewById(R.id.imgChulon);
		imgChunho = (ImageView) layout.findViewById(R.id.imgChunho);

		webView = (WebView) layout.findViewById(R.id.webView1);
		// Content loads only when there is an item and its body is not empty; otherwise the
		// WebView stays blank. The button listeners below are attached in either case.
		// flash_noidung must not be null here.
		if (filmItem != null && !filmItem.flash_noidung.equals("")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// setLayerType exists only from API 11, so the version check keeps older devices
				// from calling it.
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			webView.setWebViewClient(new MyWebBrowser());
			webView.setBackgroundColor(Color.TRANSPARENT); // Transparent
															// background
			webView.getSettings().setDefaultFontSize(16);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setGeolocationEnabled(false);
			webView.getSettings().setNeedInitialFocus(false);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String daco = getResources().getString(R.string.daco);
			String lanxem = getResources().getString(R.string.lanxem);
			// For example, flash_noidung "<h1>Step 1</h1>" becomes top_html + "<h1>Step 1</h1>" +
			// "</body></html>", so the heading shows in the red set for h1.
			String noidungchinh = top_html + filmItem.flash_noidung + bottom_html;
			webView.loadDataWithBaseURL(null, noidungchinh, "text/html", "UTF-8", null);
		}
		imgChulon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		imgBackhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FSFDHttpUtil.isNetworkConnected()){
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP finishes any activities above an existing MainActivity in the task
					// rather than stacking a new copy on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, getResources().getString(R.string.please_check_connection), Toast.LENGTH_LONG).show();
				}
			}
		});
		

		
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance keeps filmItem and fontSize when the activity is recreated.
		setRetainInstance(true);
	}

	/**
	 * Loads every clicked link inside the same WebView. Returning true tells the WebView that the
	 * app has handled the navigation.
	 */
	private class MyWebBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}


}
