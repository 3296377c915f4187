/*
 * Hosts a WebviewFragment that fills the screen, taking its URL and title from the EXTRA_URL and
 * EXTRA_TITLE intent extras. onCreate reads the extras first and calls finish() when the URL is
 * missing or empty. The fragment is added only on a fresh start. After recreation the fragment
 * manager restores the existing fragment, so no second copy is stacked.
 */
package com.lanvenix.rei.ui.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.WebviewFragment;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;

    private void showWebFragment() {
        FragmentManager fm = getSupportFragmentManager();
        WebviewFragment webviewFragment = WebviewFragment.newInstance(title, url, true);
        FragmentTransaction transaction = fm.beginTransaction();
        // replace() rather than add(), so any fragment already in the container is swapped out.
        transaction.replace(R.id.fragment_container, webviewFragment);
        transaction.commit();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // With no intent, url stays null, which also leads to finish().
        if (intent != null) {
            url = intent.getStringExtra("EXTRA_URL");
            title = intent.getStringExtra("EXTRA_TITLE");
        }

        if (StringUtils.isEmpty(url)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        if (savedInstanceState == null) {
            showWebFragment();
        }
    }

    @Override
    protected int getLayoutResId() {
        return (R.layout.activity_webview);
    }
}
