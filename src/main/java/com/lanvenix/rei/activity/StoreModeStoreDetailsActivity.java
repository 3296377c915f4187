/*
 * Store details screen for store mode. It pushes its class and extras onto ActivityHistory's store
 * stack on create and sets store mode on every resume. Its StoreActivityUtil helper pops that
 * entry once, on finish or on a finishing destroy. Menu items go through StoreActivityUtil's store
 * handler.
 */
package com.lanvenix.rei.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.lanvenix.rei.activity.ActivityHistory.Mode;

public class StoreModeStoreDetailsActivity extends BaseStoreDetailsActivity {

    /**
     * One helper per activity instance, so the popped flag tracks only this screen's stack entry.
     */
    private StoreActivityUtil helper = new StoreActivityUtil();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHistory.pushStoreActivity(this.getClass(), getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHistory.setMode(Mode.STORES);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(). If this pop succeeds, the later onDestroy sees popped set and
        // skips its own pop.
        helper.finish(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.onDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return StoreActivityUtil.onOptionsItemSelected(this, item);
    }

}
