package com.lanvenix.rei.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.dialog.ProgressDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;

/**
 * Base fragment of the current UI. It reaches its host through {@link ReiFragmentListener} (the
 * tabbed home screen) or {@link BaseActivity} (the other screens) to push fragments, set the toolbar
 * title and go back, and shows the progress, alert and confirmation dialogs its screens ask for.
 * The boolean hooks are overridden by screens to say how the host should frame them.
 */
public abstract class ReiFragment extends Fragment {

    private static final String TAG_PROGRESS = "ReiFragment.PROGRESS";
    private static final String TAG_DIALOG = "ReiFragment.DIALOG";

    /** Host callbacks a fragment uses to navigate; implemented by the home activity. */
    public interface ReiFragmentListener {
        void pushFragment(Fragment fragment);

        void requestProductAccess(String sku, String upc);

        void openUrl(String url);

        void clearBackStack();

        void setBottomBarVisible(boolean visible);

        void onTabSelected(int index);

        /** Selects a bottom tab as a user tap on it would. */
        default void selectTab(int index) {
            onTabSelected(index);
        }

        /** Adds a membership to the cart (the landing action "add-membership"). */
        void addMembership();
    }

    // region host access

    @Nullable
    protected ReiFragmentListener getListenerHost() {
        Activity activity = getActivity();
        return activity instanceof ReiFragmentListener ? (ReiFragmentListener) activity : null;
    }

    @Nullable
    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Context getActivityContext() {
        return getActivity();
    }

    // endregion

    // region navigation

    /** Shows the fragment on top of this one, through the host's own back stack. */
    public void pushFragment(Fragment fragment) {
        ReiFragmentListener listener = getListenerHost();
        if (listener != null) {
            listener.pushFragment(fragment);
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.pushFragment(fragment);
        } else if (getActivity() != null) {
            getParentFragmentManager().beginTransaction()
                    .replace(getId(), fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    public void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    public void navigateTo(Fragment fragment) {
        pushFragment(fragment);
    }

    public void addFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    public void startFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    public void openFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    /** Goes back one screen, as the back key would. */
    public void navigateBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void popBackStack() {
        navigateBack();
    }

    public void popFragment() {
        navigateBack();
    }

    public void closeFragment() {
        navigateBack();
    }

    public void dismissFragment() {
        navigateBack();
    }

    public void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Returns true when this fragment consumed the back press. */
    public boolean handleBackPressed() {
        return false;
    }

    /** Called by the host when it receives a new intent while this fragment is on top. */
    public void onNewIntentReceived() {
    }

    /** Whether a search started from this screen searches the outlet. */
    public boolean isOutletSearchEnabled() {
        return false;
    }

    public void setBottomBarVisible(boolean visible) {
        ReiFragmentListener listener = getListenerHost();
        if (listener != null) {
            listener.setBottomBarVisible(visible);
        }
    }

    // endregion

    // region toolbar and drawer

    public void setToolbarTitle(CharSequence title) {
        // a hidden screen (another tab's) does not name the screen the user sees
        if (isHidden()) return;
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setToolbarTitle(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setToolbarTitle(@StringRes int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void setTitle(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setTitle(CharSequence title) {
        setToolbarTitle(title);
    }

    public void setScreenTitle(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setActionBarTitle(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setTitleResource(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setTitleRes(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setActivityTitle(@StringRes int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setTitleText(CharSequence title) {
        setToolbarTitle(title);
    }

    /** Marks the drawer row of this screen when the host has a navigation drawer. */
    public void setDrawerType(DrawerType type) {
        Activity activity = getActivity();
        if (activity instanceof DrawerNavigationActivity
                && ((DrawerNavigationActivity) activity).getContentFragment() instanceof com.lanvenix.rei.ui.drawer.DrawerNavigationFragment) {
            ((DrawerNavigationActivity) activity).setDrawerType(type);
        }
    }

    public void setSelectedDrawerItem(DrawerType type) {
        setDrawerType(type);
    }

    public void selectDrawerItem(DrawerType type) {
        setDrawerType(type);
    }

    public void setDrawerSelection(DrawerType type) {
        setDrawerType(type);
    }

    /** Puts a custom view into the host's toolbar; null removes the one a screen put there. */
    public void setToolbarView(View view) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setToolbarView(view);
        }
    }

    public void hideKeyboard() {
        View view = getView();
        Activity activity = getActivity();
        if (view != null && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // endregion

    // region progress

    public void showProgress() {
        if (!shouldShowProgress()) {
            return;
        }
        showProgressDialog(0, false);
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showProgressDialog(@StringRes int message) {
        showProgressDialog(message, false);
    }

    /** Shows one progress dialog at a time; a second call replaces the first. */
    public void showProgressDialog(@StringRes int message, boolean cancelable) {
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        dismissProgressDialog();
        ProgressDialogFragment dialog = message != 0
                ? ProgressDialogFragment.createWithOptions(message, cancelable)
                : ProgressDialogFragment.createCancelable(cancelable);
        dialog.show(fm, TAG_PROGRESS);
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    public void showLoadingDialog() {
        showProgressDialog(R.string.loading, false);
    }

    public void showLoadingDialog(@StringRes int message) {
        showProgressDialog(message, false);
    }

    public void showLoadingDialog(@StringRes int message, boolean cancelable) {
        showProgressDialog(message, cancelable);
    }

    public void showLoadingMessage(@StringRes int message, boolean cancelable, String unused) {
        showProgressDialog(message, cancelable);
    }

    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showLoadingState() {
        showProgress();
    }

    public void hideLoadingState() {
        hideProgress();
    }

    public void hideLoadingIndicator() {
        hideProgress();
    }

    /** Drops what this screen shows over itself (its progress dialog) when it is paused. */
    public void cleanUpOnPause() {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (!isAdded()) {
            return;
        }
        Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    // endregion

    // region dialogs and messages

    /** Shows a dialog owned by this fragment; nothing happens once the fragment is detached. */
    public void showDialog(DialogFragment dialog) {
        if (!isAdded()) {
            return;
        }
        // a dialog that answers this fragment (its target) must live in the manager that holds this fragment
        androidx.fragment.app.FragmentManager manager =
                dialog.getTargetFragment() == this ? getParentFragmentManager() : getChildFragmentManager();
        if (isAdded() && !manager.isStateSaved()) {
            dialog.show(manager, TAG_DIALOG);
        }
    }

    public void showDialogFragment(DialogFragment dialog) {
        showDialog(dialog);
    }

    public void showAlertDialog(AlertDialogFragment dialog) {
        showDialog(dialog);
    }

    public void showAlertDialog(CharSequence message, boolean cancelable, AlertDialogFragment.AlertCallback callback) {
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(message).build();
        dialog.setCancelable(cancelable);
        dialog.setListener(callback);
        showDialog(dialog);
    }

    public void showErrorDialog(@StringRes int title, @StringRes int message) {
        showDialog(new AlertDialogFragment.Builder(message).setTitleId(title).build());
    }

    public void showErrorDialog(CharSequence message) {
        showDialog(new AlertDialogFragment.Builder(message).build());
    }

    public void showAlert(@StringRes int title, @StringRes int message) {
        showErrorDialog(title, message);
    }

    /** Asks whether to retry; the listener gets the button pressed. */
    public void showRetryDialog(CharSequence message, @StringRes int labelNegative, @StringRes int labelPositive,
                                ConfirmationDialogFragment.ConfirmationListener listener) {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(message, labelNegative, labelPositive, -1);
        dialog.setListener(listener);
        showDialog(dialog);
    }

    /** Asks to confirm; the listener gets the button pressed with this request code. */
    public void showConfirmationDialog(String message, int requestCode, ConfirmationDialogFragment.ConfirmationListener listener) {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(message, R.string.cancel, R.string.ok, requestCode);
        dialog.setListener(listener);
        showDialog(dialog);
    }

    /** Shows a short message (every one: a screen that turns off error display still tells its results); screens with a message area override this. */
    public void showMessage(String message) {
        Context context = getActivity();
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    // endregion

    // region hooks a screen overrides to say how it is framed

    protected boolean hasToolbar() { return true; }

    protected boolean isToolbarVisible() { return true; }

    protected boolean isToolbarEnabled() { return true; }

    protected boolean shouldShowToolbar() { return true; }

    protected boolean useActionBar() { return true; }

    protected boolean usesCustomToolbar() { return false; }

    protected boolean usesThemedToolbar() { return false; }

    protected boolean usesThemedLayout() { return false; }

    protected boolean shouldApplyTheme() { return false; }

    protected boolean shouldShowBack() { return false; }

    protected boolean hasBackNavigation() { return false; }

    protected boolean allowsBackNavigation() { return false; }

    protected boolean showsBackButton() { return false; }

    protected boolean isBackEnabled() { return false; }

    protected boolean hasUpNavigation() { return false; }

    protected boolean showsUpButton() { return false; }

    protected boolean isHomeUpEnabled() { return false; }

    protected boolean isDrawerEnabled() { return false; }

    protected boolean useDrawerNavigation() { return false; }

    protected boolean showsDrawer() { return false; }

    protected boolean hasNavigationDrawer() { return false; }

    protected boolean isTopLevel() { return false; }

    protected boolean isFullScreen() { return false; }

    protected boolean isBottomNavHidden() { return false; }

    protected boolean isBottomNavVisible() { return !isBottomNavHidden(); }

    protected boolean usesSwipeRefresh() { return false; }

    /** Whether the view model's loading state shows the progress dialog. */
    protected boolean shouldShowProgress() { return true; }

    /** Whether the screen takes the host's error display; its messages (showMessage) reach the user either way. */
    protected boolean shouldShowError() { return true; }

    protected boolean isWebContent() { return false; }

    protected boolean isAccountRequired() { return false; }

    protected float getToolbarElevation() { return 4f; }

    protected float getExtraHeight() { return 0f; }

    /** True when the screen hides the host's toolbar. */
    protected boolean hidesToolbar() {
        return !hasToolbar() || !isToolbarVisible() || !isToolbarEnabled() || !shouldShowToolbar()
                || isFullScreen();
    }

    // endregion

    /** Frames the screen in its host as its hooks ask, each time it comes to the front. */
    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = getBaseActivity();
        if (activity != null && activity.getToolbar() != null && !usesCustomToolbar()) {
            activity.getToolbar().setVisibility(hidesToolbar() ? View.GONE : View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                activity.getToolbar().setElevation(getToolbarElevation());
            }
        }
        ReiFragmentListener listener = getListenerHost();
        if (listener != null) {
            listener.setBottomBarVisible(isBottomNavVisible() && !isFullScreen());
        }
    }
}
