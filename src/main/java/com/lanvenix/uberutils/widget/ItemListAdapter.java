package com.lanvenix.uberutils.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, which subclasses change with {@link #remove} and
 * {@link #insert}; each change redraws the list. Subclasses build the row views.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	private final List<T> items = new ArrayList<T>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(T item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public void insert(T item, int position) {
		items.add(position, item);
		notifyDataSetChanged();
	}
}
