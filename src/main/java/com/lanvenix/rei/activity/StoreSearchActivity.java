/*
 * Store-mode search screen built on AStoreSearchActivity. It supplies the layout, the list adapter
 * and the store mode to the base class. Like the store details screen, it records itself on
 * ActivityHistory's store stack on create and has StoreActivityUtil pop that entry once on finish
 * or on a finishing destroy.
 */
package com.lanvenix.rei.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.ui.StoreListAdapter;

public class StoreSearchActivity extends AStoreSearchActivity {

    private StoreActivityUtil helper = new StoreActivityUtil();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes after super.onCreate, using the extras field declared in the base class, so the
        // stack entry carries this screen's launch data.
        ActivityHistory.pushStoreActivity(this.getClass(), extras);

        ((TextView)findViewById(R.id.navbar_title)).setText("Stores");
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.store_home;
    }

    @Override
    protected ArrayAdapter<StoreSearchResult> getAdapter() {
        return new StoreListAdapter(this);
    }

    @Override
    public Mode getMode() {
        return Mode.STORES;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The stores item is consumed here, so StoreActivityUtil's finish-and-rebuild path never
        // runs from this screen.
        if (item.getItemId() == R.id.storesMenuItem) {
            // Already in store mode no need to do anything
            return true;
        }
        // Other items go to StoreActivityUtil first; the base handler runs only when that returns
        // false, because || stops at the first true.
        return StoreActivityUtil.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        helper.finish(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.onDestroy(this);
    }
    
}
