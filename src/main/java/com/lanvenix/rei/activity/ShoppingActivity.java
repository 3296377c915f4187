/*
 * Base class for shopping-mode screens. On every resume it records the concrete activity class in
 * a static field and switches ActivityHistory to shopping mode. It inflates the shared options
 * menu and routes a selected item, after hiding the soft keyboard, either to the shop home screen
 * or to MenuUtil. The static onResume(Activity) and onOptionsItemSelected(Activity, MenuItem) let
 * activities with other base classes share this behavior. It also colors the navbar from a theme
 * named in an intent extra.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.ui.MenuUtil;
import com.lanvenix.rei.ui.REITheme;

public abstract class ShoppingActivity extends Activity {

    /**
     * Static, so one value is shared by every instance; it is null until some shopping screen has
     * resumed and is then overwritten on each resume.
     */
    protected static Class<? extends Activity> lastActiveClass;

    public static Class<? extends Activity> getLastActivityClass() {
        return lastActiveClass;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResume(this);
    }

    /**
     * Called from this class's own onResume and directly by screens that cannot extend this class,
     * so both paths record the class and set the mode the same way.
     */
    protected static void onResume(Activity activity) {
        // Remember which shopping activity class was last active
        lastActiveClass = activity.getClass();
        ActivityHistory.setMode(Mode.SHOPPING);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ShoppingActivity.onOptionsItemSelected(this, item);
    }

    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the content view, so a keyboard left open
        // by a text field is dismissed before any navigation happens.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);
        boolean handled = true;
        if (item.getItemId() == R.id.shopMenuItem) {
            Intent intent = new Intent(activity, ShopHomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing ShopHomeActivity in the task and drops
            // the screens above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("CLEAR_STACK", false);
            activity.startActivity(intent);

        } else {
            // Any item other than shop is passed to MenuUtil, and its answer becomes this method's
            // return value.
            handled = MenuUtil.onOptionsItemSelected(activity, item);
        }
        return handled;
    }

    protected void updateNavbarTheme(Intent intent) {
        // The "THEME" string extra is mapped to an REITheme by REITheme.valueFor.
        updateNavbarTheme(REITheme.valueFor(intent.getStringExtra("THEME")));
    }

    protected void updateNavbarTheme(REITheme theme) {
        // The current layout must contain both the navbar and navbar_button_r views, because
        // findViewById is used here without a null check.
        findViewById(R.id.navbar).setBackgroundResource(theme.navbar_background);
        findViewById(R.id.navbar_button_r).setBackgroundResource(theme.navbar_button);
    }

}
