package com.obdaro.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over an array list. Each row is a TextView showing getText for its position, set up
 * by configureTextView; subclasses either change those two or build their own rows in getView.
 * Rows are not enabled unless a subclass says so.
 */
public class BaseViewListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * The caller's list itself; getCount and getItem read it on every call.
	 */
	private ArrayList<?> arrayList = null;

	public BaseViewListAdapter(Context context, ArrayList<?> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when it moves.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With isEnabled below, rows cannot be selected or clicked unless a subclass overrides
		// these.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;

		// Reuses only a TextView; a subclass's own row type is replaced.
		if (convertView != null && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(getContext());
			configureTextView(textView);
		}

		// Text is set on every call, whether the row is new or reused.
		textView.setText(getText(position));

		return textView;
	}

	/**
	 * Called once for each new row.
	 */
	protected void configureTextView(TextView tv) {
		tv.setTextColor(Color.BLACK);
	}

	protected String getText(int position) {
		// A null item shows as the text "null".
		return String.valueOf(getItem(position));
	}

}
