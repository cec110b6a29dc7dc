/*
 * Feeds an appendable list of strings to an Android adapter view, with some rows flagged as
 * category headers. addItem and addCategory append to items and call notifyDataSetChanged.
 * addCategory also records the new row's index, and getItemViewType checks that index to report
 * type 1 for headers and 0 for other rows. getView renders every row as a plain TextView holding
 * its string.
 */
package com.solnonia.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * String列表Adapter
 *
 */
public class StringListAdapter extends BaseAdapter {

	public ArrayList<String> items = new ArrayList<String>();
	/**
	 * Holds absolute indexes into items, so rows must only be appended; inserting or removing rows
	 * shifts items but not these indexes.
	 */
	private TreeSet<Integer> categoryPositions = new TreeSet<Integer>();// 记录分類的位置

	public StringListAdapter(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final String item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addCategory(final String item) {
		items.add(item);
		// size() - 1 is the index just appended: after two addItem calls, addCategory records 2.
		categoryPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return categoryPositions.contains(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already a TextView and builds a new one otherwise.
		TextView textView = convertView instanceof TextView
				? (TextView) convertView
				: new TextView(parent.getContext());
		textView.setText(getItem(position));
		return textView;
	}

	public static class ViewHolder {
		public TextView leftText;
		public TextView rightText;
	}
}
