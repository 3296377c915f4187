package com.lanvenix.rei.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * Base activity of the current UI: sets the layout a screen names (each screen overrides one of the
 * layout hooks), binds the toolbar views of that layout, makes the toolbar the action bar, and hosts
 * fragments in {@code R.id.fragment_container} with a back stack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_CAMERA_PERMISSION = 7001;
    public static final int REQUEST_BARCODE_SCAN = 7002;
    private static final String BARCODE_ACTIVITY = "com.lanvenix.rei.ui.barcode.BarcodeActivity";

    protected Toolbar mToolbar;
    protected TextView mToolbarTitleView;
    protected ImageView imgREICenterLogo;

    /** True between onResume and onPause. */
    protected boolean isActive;

    private boolean browsingMode;
    private final CancellationSignal markerLoader = new CancellationSignal();

    // region layout hooks: a screen overrides the one it uses

    @LayoutRes
    protected int getLayoutResId() {
        return 0;
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    @LayoutRes
    protected int getContentLayoutId() {
        return 0;
    }

    @LayoutRes
    protected int getLayoutResource() {
        return 0;
    }

    @LayoutRes
    protected int getActivityLayoutId() {
        return 0;
    }

    /** The first layout a hook names; 0 when the screen names none. */
    private int resolveLayout() {
        int[] ids = {getLayoutResId(), getLayoutId(), getContentLayoutId(), getLayoutResource(), getActivityLayoutId()};
        for (int id : ids) {
            if (id != 0) return id;
        }
        return 0;
    }

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = resolveLayout();
        if (layout != 0) {
            setContentView(layout);
            bindViews();
        }
    }

    /**
     * Binds the screen's views with its butterknife binder (the layout holds every view the binder
     * requires: at least toolbar, toolbar_title and imgREICenterLogo) and makes the toolbar the
     * action bar.
     */
    private void bindViews() {
        ButterKnife.bind(this);
        // With a theme that supplies its own action bar, the toolbar stays a plain view.
        if (mToolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null && mToolbarTitleView != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        markerLoader.cancel();
        super.onDestroy();
    }

    // region toolbar

    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarTitle(CharSequence title) {
        if (mToolbarTitleView != null) {
            mToolbarTitleView.setText(title);
            mToolbarTitleView.setVisibility(View.VISIBLE);
            if (imgREICenterLogo != null) imgREICenterLogo.setVisibility(View.GONE);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public void setToolbarTitle(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    /** While browsing, the toolbar shows the logo in place of a title. */
    public void setBrowsingMode(boolean browsing) {
        browsingMode = browsing;
        if (imgREICenterLogo != null) imgREICenterLogo.setVisibility(browsing ? View.VISIBLE : View.GONE);
        if (mToolbarTitleView != null) mToolbarTitleView.setVisibility(browsing ? View.GONE : View.VISIBLE);
    }

    public boolean isBrowsingMode() {
        return browsingMode;
    }

    /** Whether the toolbar's search is offered on this screen. */
    public boolean isSearchEnabled() {
        return true;
    }

    /** Colour the links of legal text are drawn in. */
    public int getNavigator() {
        return ContextCompat.getColor(this, R.color.uibase_link);
    }

    // endregion

    // region fragments

    /** The fragment shown in the content container, if any. */
    @Nullable
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void pushFragment(Fragment fragment) {
        pushFragmentWithTag(fragment, fragment.getClass().getSimpleName());
    }

    /** Shows the fragment in the content container; back returns to the one before. */
    public void pushFragmentWithTag(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) return;
        boolean first = fm.findFragmentById(R.id.fragment_container) == null;
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (!first) transaction.addToBackStack(tag);
        transaction.commit();
    }

    protected void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    @Nullable
    public Fragment findFragmentByClass(Class<?> searchClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().equals(searchClass)) return fragment;
        }
        return null;
    }

    /** Back on a store screen: one step back in the fragment stack, or leave the screen. */
    protected void handleStoreBackNavigation() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof ReiFragment && ((ReiFragment) current).handleBackPressed()) return;
        if (current instanceof BackHandler && ((BackHandler) current).handleBackPressed()) return;
        super.onBackPressed();
    }

    // endregion

    // region camera and barcode

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    /** Opens the barcode scanner screen for a result. */
    public void launchBarcodeScanner() {
        Intent intent = new Intent();
        intent.setClassName(this, BARCODE_ACTIVITY);
        startActivityForResult(intent, REQUEST_BARCODE_SCAN);
    }

    public void startBarcodeScanner() {
        launchBarcodeScanner();
    }

    /** Cancels the AR marker download started for this screen. */
    public CancellationSignal getMarkerLoader() {
        return markerLoader;
    }

    // endregion
}
