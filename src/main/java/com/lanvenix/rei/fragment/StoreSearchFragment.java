/*
 * Store search screen that only supplies the store_home layout and a StoreListAdapter to the
 * AStoreSearchFragment it extends.
 */
package com.lanvenix.rei.fragment;

import android.widget.ArrayAdapter;

import com.lanvenix.rei.R;

/**
 * Store finder page.
 */
public class StoreSearchFragment extends AStoreSearchFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.store_home;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        return new com.lanvenix.rei.ui.StoreListAdapter(l());
    }
}
