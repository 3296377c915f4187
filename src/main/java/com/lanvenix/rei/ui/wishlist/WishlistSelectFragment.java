/*
 * Lets the user pick one of their wish lists. Each resume, and each time the fragment is shown
 * again, it shows a progress overlay and loads the list infos from the service. It then rebuilds
 * one tagged row per list, or shows the empty text. Clicking a row posts a
 * WishListItemSelectedEvent with the list and sku to the app-state bus. The floating button opens
 * the create screen with the same sku. Only one load subscription is kept at a time, and it is
 * cancelled in onPause. A failed load shows a toast and navigates back.
 */
package com.lanvenix.rei.ui.wishlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.mobile.model.wishlist.WishList;
import com.valrivio.mobile.model.wishlist.WishListInfo;
import com.valrivio.mobile.service.WishListService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.WishListItemSelectedEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.SchedulerProvider;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class WishlistSelectFragment extends ThemeableFragment implements View.OnClickListener {
    /**
     * Stays "" when the fragment has no arguments or a null "SKU".
     */
    private String sku = "";
    /**
     * Starts as an empty subscription, so unsubscribe calls before the first load never hit null.
     */
    private Subscription subscription = Subscriptions.empty();
    private WishListService wishlistService = ApiServices.getLocationService();

    @Bind(R.id.wishlist_rows)
    LinearLayout mListRowsLayout;
    @Bind(R.id.wishlist_rows_wrapper)
    CardView mListWrapperLayout;
    @Bind(R.id.wishlist_empty)
    TextView mEmptyView;
    @Bind(R.id.progress_overlay)
    RelativeLayout mProgressView;
    @Bind(R.id.fab)
    FloatingActionButton mFabView;

    /**
     * Created in onCreate from the fragment's context and used to inflate each row.
     */
    private LayoutInflater inflater;

    private void loadWishlists() {
        showProgress();
        // Cancels any load still in flight, so an older response can't rebuild the rows after a
        // newer request starts.
        subscription.unsubscribe();
        // The fetch runs on the io scheduler, and results arrive on the main thread because onNext
        // changes views.
        subscription = wishlistService.getWishListInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerProvider.io())
                .subscribe(new ResultObserver<List<WishListInfo>>() {
                    @Override
                    public void onNext(List<WishListInfo> wishListInfoList) {
                        showWishlists(wishListInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadError(e);
                    }
                });
    }

    public static WishlistSelectFragment newInstance(String sku) {
        Bundle args = new Bundle();
        args.putString("SKU", sku);
        WishlistSelectFragment fragment = new WishlistSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onWishlistSelected(WishList wishList) {
        ReiApplication.getAppState().post(new WishListItemSelectedEvent(wishList, sku));
    }

    private void openCreateWishlist() {
        addFragment(WishlistCreateFragment.newInstance(sku));
    }

    private void showWishlists(List<WishListInfo> responses) {
        hideProgress();
        // An empty list hides the card and shows the empty text; a non-empty list does the
        // reverse.
        ViewUtils.setVisibleOrGone(mListWrapperLayout, !responses.isEmpty());
        ViewUtils.setVisibleOrGone(mEmptyView, responses.isEmpty());
        // Clears the rows first, so a reload replaces them instead of appending duplicates.
        mListRowsLayout.removeAllViews();
        for (WishListInfo response : responses) {
            WishList wishList = response.getList();
            // Inflating with the parent but without attaching gives the row the right layout
            // params before addView; the layout's root view must be a TextView for this cast.
            TextView row = (TextView) inflater.inflate(R.layout.view_wishlist_selection_cell, mListRowsLayout, false);
            // The tag carries the WishList, so onClick can recover it from the clicked row.
            row.setTag(wishList);
            row.setOnClickListener(this);
            row.setText(wishList.getName());
            mListRowsLayout.addView(row);
        }
    }

    private void showLoadError(Throwable throwable) {
        ToastUtils.showShortToast("Unable to load wish lists. Please try again later.");
        navigateBack();
    }

    public void hideProgress() {
        mProgressView.animate().alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The fade ends asynchronously, and ButterKnife.unbind in onDestroyView
                        // may have already set this field to null.
                        if (mProgressView != null) {
                            mProgressView.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    public void showProgress() {
        // Alpha is reset because hideProgress leaves the overlay at alpha 0.
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.setAlpha(1.0f);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: rows reach onWishlistSelected only if their layout uses the id
        // wishlist_item, and the floating button is wired only between onResume and onPause.
        switch (view.getId()) {
            case R.id.fab:
                openCreateWishlist();
                break;
            case R.id.wishlist_item:
                onWishlistSelected((WishList) view.getTag());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.selectWishlist);
        if (this.getArguments() != null) {
            // When the key is present but null, getString returns the "" default.
            sku = getArguments().getString("SKU", "");
        }
        // The fragment's context is needed here, so this runs only after the fragment is attached.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again, since hide and show transitions don't call
        // onResume.
        if (!hidden) {
            setTitle(R.string.selectWishlist);
            loadWishlists();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the button and cancels the load, so nothing starts or updates views while
        // paused.
        mFabView.setOnClickListener(null);
        subscription.unsubscribe();

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.selectWishlist);
        // Loads on every resume, so lists created in the meantime appear.
        loadWishlists();
        mFabView.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_selection;
    }

}
