/*
 * Shows search suggestions as plain text rows, one per cursor row, taking the text from the
 * SUGGEST_COLUMN_TEXT_1 column.
 */
package com.daldaren.cybevan;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Search suggestions: one text row per cursor row.
 */
public class FSFDSuggestionsAdap extends CursorAdapter {

	public FSFDSuggestionsAdap(Context context, Cursor c) {
		// Flag 0 registers no content observer and turns off auto-requery.
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent for its layout params but not attached; the list adds it.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}
}
