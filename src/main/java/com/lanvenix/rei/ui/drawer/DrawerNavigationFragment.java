/*
 * Inflates the drawer menu, marks the row matching the current DrawerType, and turns each row into
 * an intent for the home screen or the support screen, named by class name. The selected type
 * defaults to HOME, is saved in onSaveInstanceState and restored in onCreate. setDrawerType may be
 * called before or after the view exists, because markSelected does nothing until the rows are
 * bound. Every route goes through navigate, which lets a DrawerNavigationActivity host carry out
 * the navigation and otherwise starts the activity itself.
 */
package com.lanvenix.rei.ui.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;

/**
 * The navigation drawer's menu, shown in a DrawerNavigationActivity's drawer_content. Each row
 * opens its part of the app through the home screen's extras (the same ones a deep link uses); the
 * row of the current screen is marked through {@link #setDrawerType}.
 */
public class DrawerNavigationFragment extends Fragment {

    /**
     * Activities are named by class-name string, so this fragment needs none of their classes at
     * compile time; a renamed activity breaks only at run time.
     */
    private static final String HOME_ACTIVITY = "com.lanvenix.rei.ui.home.HomeActivity";
    private static final String SUPPORT_ACTIVITY = "com.lanvenix.rei.ui.support.SupportActivity";
    private static final String ARG_TYPE = "DRAWER_TYPE";

    TextView mShopBrands;
    TextView mShopProducts;
    TextView mShopGarage;
    TextView mStoreLocator;
    TextView mWishList;
    TextView mAccount;
    TextView mCart;
    TextView mSupport;
    TextView mUserVoice;
    TextView mHome;
    View mReiDifference;

    private DrawerType drawerType = DrawerType.HOME;

    public static DrawerNavigationFragment newInstance() {
        return new DrawerNavigationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields null, which fails the instanceof test, so a fresh fragment keeps
        // HOME.
        if (savedInstanceState != null && savedInstanceState.getSerializable(ARG_TYPE) instanceof DrawerType) {
            drawerType = (DrawerType) savedInstanceState.getSerializable(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_navigation, container, false);
        ButterKnife.bind(this, view);
        mStoreLocator.setOnClickListener(v -> navigate(homeIntent("EXTRA_STORE_LOCATE")));
        // Applies a type set before the view existed, or one restored in onCreate.
        markSelected();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_TYPE, drawerType);
    }

    /** Marks the row of the screen being shown. */
    public void setDrawerType(DrawerType type) {
        drawerType = type;
        markSelected();
    }

    public DrawerType getDrawerType() {
        return drawerType;
    }

    private void markSelected() {
        // A null mHome means the rows are not bound yet; the stored type is applied when
        // onCreateView calls back here.
        if (mHome == null) return;
        mHome.setSelected(drawerType == DrawerType.HOME);
        mStoreLocator.setSelected(drawerType == DrawerType.STORE_LOCATOR);
        mWishList.setSelected(drawerType == DrawerType.WISH_LISTS);
        mAccount.setSelected(drawerType == DrawerType.ACCOUNT);
        mCart.setSelected(drawerType == DrawerType.CART);
        mSupport.setSelected(drawerType == DrawerType.SUPPORT);
        mShopProducts.setSelected(drawerType == DrawerType.PRODUCTS);
        mShopBrands.setSelected(drawerType == DrawerType.BRANDS);
        mShopGarage.setSelected(drawerType == DrawerType.REI_GARAGE);
    }

    private Intent homeIntent(@Nullable String extra) {
        Intent intent = new Intent();
        intent.setClassName(requireContext(), HOME_ACTIVITY);
        // With both flags, a home screen already in the task has the activities above it finished
        // and receives the intent as a new intent, instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra is a boolean flag set to true; a null extra gives a plain home intent, as used
        // by onHomeClicked and onDifferenceClicked.
        if (extra != null) intent.putExtra(extra, true);
        return intent;
    }

    /** Closes the drawer, then starts the intent. */
    private void navigate(Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DrawerNavigationActivity) {
            ((DrawerNavigationActivity) activity).openDrawerThenNavigate(intent);
        } else if (activity != null) {
            // Any other host starts the screen directly, with no drawer to close; a detached
            // fragment, whose activity is null, does nothing.
            activity.startActivity(intent);
        }
    }

    void onBrandsClicked() {
        navigate(homeIntent("EXTRA_BRANDS"));
    }

    void onProductsClicked() {
        navigate(homeIntent("EXTRA_PRODUCT_CATEGOREIS"));
    }

    void onGarageClicked() {
        navigate(homeIntent("EXTRA_GARAGE_CATEGORIES"));
    }

    void onWishlistClicked() {
        navigate(homeIntent("EXTRA_WISHLIST"));
    }

    void onAccountClicked() {
        navigate(homeIntent("EXTRA_ACCOUNT"));
    }

    void onCartClicked() {
        navigate(homeIntent("EXTRA_SHOPPING_CART"));
    }

    void onSupportClicked() {
        // The support screen is opened without the clear-top and single-top flags that homeIntent
        // sets.
        Intent intent = new Intent();
        intent.setClassName(requireContext(), SUPPORT_ACTIVITY);
        navigate(intent);
    }

    /** The feedback row opens the support screen, where feedback is given. */
    void onUserVoiceClicked() {
        onSupportClicked();
    }

    void onHomeClicked() {
        navigate(homeIntent(null));
    }

    /** "The REI difference" row leads to the home screen, where the co-op's story is told. */
    void onDifferenceClicked() {
        navigate(homeIntent(null));
    }
}
