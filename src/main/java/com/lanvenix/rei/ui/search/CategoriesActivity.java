/*
 * Hosts the category browser in one of two modes chosen by a boolean intent extra. createIntent
 * writes the extra, and onCreate reads it first so it can pick the garage or default theme before
 * super.onCreate. On first creation it then puts a CategoriesFragment for that mode into the
 * fragment container and hands a new DrawerNavigationFragment to replaceFragment.
 */
package com.lanvenix.rei.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

public class CategoriesActivity extends DrawerNavigationActivity {

    /**
     * Key shared by createIntent and readGarageExtra; both must use the same string.
     */
    private static final String EXTRA_GARAGE = "EXTRA_GARAGE";

    public static Intent createIntent(Context context, boolean isGarage) {
        Intent intent = new Intent(context, CategoriesActivity.class);
        intent.putExtra(EXTRA_GARAGE, isGarage);
        return intent;
    }

    private boolean garage;

    private void addCategoriesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        CategoriesFragment fragment = CategoriesFragment.newInstanceWithoutCategory(garage);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        DrawerNavigationFragment mDrawerNavigationFragment = DrawerNavigationFragment.newInstance();
        replaceFragment(mDrawerNavigationFragment);
    }

    /**
     * Leaves garage false when there is no intent or the extra is absent.
     */
    private void readGarageExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            garage = intent.getBooleanExtra(EXTRA_GARAGE, false);
        }
    }

    public boolean isGarage() {
        return garage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readGarageExtra();
        setTheme(garage ? R.style.Theme_Garage : R.style.Theme_Pattern_Inverse);

        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragments itself, so they are only added
        // the first time.
        if (savedInstanceState == null) {
            addCategoriesFragment();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_categories;
    }
}
