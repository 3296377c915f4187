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
    public static final int REQUEST_CARD_SCAN = 7003;
    private static final String PROGRESS_TAG = "activity_progress";

    protected Toolbar mToolbar;
    protected TextView mToolbarTitleView;
    protected ImageView imgREICenterLogo;

    /** True between onResume and onPause. */
    protected boolean isResumed;

    private boolean browsingMode;
    private View toolbarView;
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
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        markerLoader.cancel();
        super.onDestroy();
    }

    // region toolbar

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /** Shows or hides the toolbar's up arrow. */
    public void setUpNavigationEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** Puts a custom view into the toolbar in place of the previous one; null only removes it. */
    public void setToolbarView(View view) {
        if (mToolbar == null) return;
        if (toolbarView != null) mToolbar.removeView(toolbarView);
        toolbarView = view;
        if (view != null) mToolbar.addView(view);
    }

    public void setToolbarTitle(CharSequence title) {
        if (mToolbarTitleView != null) {
            mToolbarTitleView.setText(title);
            mToolbarTitleView.setVisibility(View.VISIBLE);
            if (imgREICenterLogo != null) imgREICenterLogo.setVisibility(View.GONE);
        }
        // the action bar (the theme's own, above the toolbar) names the same screen, not an earlier one
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else if (mToolbarTitleView == null) {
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
        // while browsing the action bar names the app, not the screen before
        if (browsing && getSupportActionBar() != null) getSupportActionBar().setTitle(getApplicationInfo().loadLabel(getPackageManager()));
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

    /** Whether the back press was handled here (by default: by the current fragment). */
    public boolean handleBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof ReiFragment && ((ReiFragment) current).handleBackPressed()) return true;
        return current instanceof BackHandler && ((BackHandler) current).handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) return;
        super.onBackPressed();
    }

    /** Shows a progress dialog over the whole screen, one at a time. */
    public void showProgress() {
        if (getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG) == null) {
            com.lanvenix.rei.ui.dialog.ProgressDialogFragment.createCancelable(false).show(getSupportFragmentManager(), PROGRESS_TAG);
        }
    }

    // endregion

    // region camera and barcode

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    /** Opens the barcode scanner screen; its result comes back to onActivityResult with request code 5555. */
    public void launchBarcodeScanner() {
        com.lanvenix.rei.ui.barcode.BarcodeActivity.startScanFromActivity(this);
    }

    public void startBarcodeScanner() {
        launchBarcodeScanner();
    }

    /** Opens the card scanner; the scanned card is posted as a CreditCardEvent (see onActivityResult). */
    public void startCardScan(boolean requireExpiry) {
        Intent intent = new Intent(this, io.card.payment.CardIOActivity.class);
        intent.putExtra(io.card.payment.CardIOActivity.EXTRA_REQUIRE_EXPIRY, requireExpiry);
        startActivityForResult(intent, REQUEST_CARD_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARD_SCAN && data != null && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)) {
            io.card.payment.CreditCard card = data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);
            com.lanvenix.rei.ReiApplication.getEventBus().post(new com.lanvenix.rei.event.CreditCardEvent(card));
        }
    }

    /** Cancels the AR marker download started for this screen. */
    public CancellationSignal getMarkerLoader() {
        return markerLoader;
    }

    // endregion
}
