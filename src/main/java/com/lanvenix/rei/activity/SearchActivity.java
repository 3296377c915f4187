/*
 * Forwards a system search query and theme to ShopHomeActivity, reusing an existing instance
 * through CLEAR_TOP and SINGLE_TOP, then finishes at once without showing a screen.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

public class SearchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, ShopHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Requires the APP_DATA bundle that onSearchRequested supplies; a search started without
        // it throws NullPointerException here.
        intent.putExtra("THEME", getIntent().getBundleExtra(SearchManager.APP_DATA).getString("THEME"));
        intent.putExtra("SEARCH", getIntent().getStringExtra(SearchManager.QUERY));
        intent.putExtra("CLEAR_STACK", false);

        startActivity(intent);
        finish();
    }

}
