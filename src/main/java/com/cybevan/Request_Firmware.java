/*
 * Collects a model name and an optional model code and sends them as a plain-text share through a
 * chooser, so the user picks the app that carries the request.
 */
package com.cybevan;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Lets the user ask for a firmware by model name and model code; the request leaves through a
 * share chooser, as FSFDDetail.BaoLoi reports an error.
 */
public class Request_Firmware extends SherlockActivity {

	private EditText edtModelName, edtModelCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the views and the action
		// bar are built with it.
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_request_firmware);

		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_main_top_bg);
		getSupportActionBar().setBackgroundDrawable(bg);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title is built as HTML to give it a colour and a bold face; Html.fromHtml turns it
		// into styled text.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>"
				+ getResources().getString(R.string.request_firmware) + "</b></font>"));

		edtModelName = (EditText) findViewById(R.id.edtModelName);
		edtModelCode = (EditText) findViewById(R.id.edtModelCode);
		Button btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Both fields are trimmed. An empty model name stops with a toast, while an empty code still
	 * sends. For name SM-G930F and code G930F, the subject is the request_firmware string followed
	 * by ": SM-G930F G930F", and the body puts each value on its own labelled line.
	 */
	private void send() {
		String modelName = edtModelName.getText().toString().trim();
		String modelCode = edtModelCode.getText().toString().trim();
		if (modelName.equals("")) {
			Toast.makeText(this, R.string.enter_model_name, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.request_firmware)
				+ ": " + modelName + " " + modelCode);
		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.model_name_hint) + ": "
				+ modelName + "\n" + getResources().getString(R.string.model_code_hint) + ": " + modelCode);
		startActivity(Intent.createChooser(share, getResources().getString(R.string.share_via)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen and returns to whatever started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
