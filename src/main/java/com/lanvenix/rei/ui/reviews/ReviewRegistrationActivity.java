/*
 * Hosts the review registration screen: on a fresh start it places a new
 * ReviewRegistrationFragment into the fragment container of the activity_review_registration
 * layout.
 */
package com.lanvenix.rei.ui.reviews;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity;

public class ReviewRegistrationActivity extends BaseActivity {

    @Override protected int getLayoutResId() {
        return R.layout.activity_review_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            showRegistrationFragment();
        }
    }

    private void showRegistrationFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ReviewRegistrationFragment fragment = ReviewRegistrationFragment.newInstance();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
