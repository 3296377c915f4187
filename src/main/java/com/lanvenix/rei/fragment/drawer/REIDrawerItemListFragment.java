/*
 * Base class for drawer lists built from DrawerItems that keeps exactly one row checked.
 * Subclasses fill itemPositions with each type's adapter position. A click runs the item's action
 * and remembers its type, and onResume or setSelectedType checks the row that matches the
 * remembered type.
 */
package com.lanvenix.rei.fragment.drawer;

import android.view.View;
import android.widget.ListView;

import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import java.util.HashMap;
import java.util.Map;

public abstract class REIDrawerItemListFragment extends REIDrawerListFragment {

    /**
     * Subclasses fill this in onActivityCreated, so it is still empty the first time onResume
     * could run.
     */
    protected final Map<DrawerType, Integer> itemPositions = new HashMap<DrawerType, Integer>();
    private DrawerType selectedType = null;

    @Override
    public void onResume() {
        super.onResume();

        // If we have a selectedType, use it, if not, use position 0 (regardless of content type)
        if (itemPositions == null || itemPositions.size() <= 0 || selectedType == null) {
            getListView().setItemChecked(0, true);
            return;
        }

        Integer itemPosition = itemPositions.get(selectedType);
        // A type that belongs to a different drawer list has no entry here, so the current check
        // state is left as it is.
        if(itemPosition == null) {
            return;
        }

        getListView().setItemChecked(itemPosition, true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final DrawerItem item = (DrawerItem) ((DrawerItemAdapter) l.getAdapter()).getItem(position);
        DrawerHost activity = (DrawerHost) getActivity();
        item.listener.onItemSelected(activity);
        // The type is recorded after the action runs, so a later onResume re-checks this row.
        selectedType = item.type;
    }

    public void setSelectedType(DrawerType type) {
        selectedType = type;
        if (itemPositions != null && itemPositions.size() > 0 && selectedType != null) {
            Integer itemPosition = itemPositions.get(selectedType);
            // Unlike onResume, this checks the row immediately, so the list view must already
            // exist when it is called.
            getListView().setItemChecked(itemPosition, true);
        }
    }

}
