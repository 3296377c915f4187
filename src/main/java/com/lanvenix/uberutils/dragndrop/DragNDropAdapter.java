/*
 * Base adapter for drag-and-drop lists: an overridable drag-end hook and moving an item by
 * removing and reinserting it.
 */
package com.lanvenix.uberutils.dragndrop;

import com.lanvenix.uberutils.widget.ItemListAdapter;

public abstract class DragNDropAdapter<T> extends ItemListAdapter<T> {

	protected void onDragEnded() {
		// Does nothing by default
	}

	protected void moveItem(int from, int to) {
		T item = getItem(from);
		// After removal, the target index refers to the shortened list.
		remove(item);
		insert(item, to);
	}

}
