/*
 * Connects CartFragment's package-visible view fields and click handlers to the inflated cart
 * layout through ButterKnife. bind runs once per inflated view (CartFragment calls
 * ButterKnife.bind in onCreateView). For each id it looks the view up in source, casts it to the
 * field's declared type and stores it on the target. For the five clickable ids it also installs a
 * listener that calls the matching handler on the fragment. unbind, called from
 * CartFragment.onDestroyView, nulls every field bind assigned, so the fragment must not touch
 * those fields between onDestroyView and the next bind.
 */
package com.lanvenix.rei.ui.cart;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The type bound T extends CartFragment lets one binder serve CartFragment and any subclass. The
 * fields it writes are package-visible, so this class must stay in the same package as the
 * fragment.
 */
public class CartFragment$$ViewBinder<T extends CartFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each click listener below is attached to the view
        // found just before it, so the order of lookup and setOnClickListener matters.
        View view;
        // findRequiredView fails with the quoted description in its message when the id is absent
        // from source. A layout without any of these ids therefore stops binding at that point
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.cart_container, "field 'mContainerView'");
        // castView converts to the field's declared type, RelativeLayout here. If the layout
        // declares a different view class under this id, the cast fails at bind time.
        target.mContainerView = finder.castView(view, R.id.cart_container, "field 'mContainerView'");
        view = finder.findRequiredView(source, R.id.cart_tab_container, "field 'mTabView'");
        target.mTabView = finder.castView(view, R.id.cart_tab_container, "field 'mTabView'");
        view = finder.findRequiredView(source, R.id.cart_tab, "field 'mCartTab' and method 'onCartTabClicked'");
        target.mCartTab = finder.castView(view, R.id.cart_tab, "field 'mCartTab'");
        // DebouncingOnClickListener drops rapid repeated clicks. The anonymous class keeps a
        // reference to target, which is why the parameter is final; the tab click runs
        // onCartTabClicked, which asks the presenter to show the cart tab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onCartTabClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.cart_save_for_later_tab, "field 'mSflTab' and method 'onSflTabClicked'");
        target.mSflTab = finder.castView(view, R.id.cart_save_for_later_tab, "field 'mSflTab'");
        // Same wiring for the save-for-later tab, ending in presenter.showSavedForLaterTab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onSflTabClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.cart_recyclerview, "field 'mCartRecyclerview'");
        target.mCartRecyclerview = finder.castView(view, R.id.cart_recyclerview, "field 'mCartRecyclerview'");
        view = finder.findRequiredView(source, R.id.cart_summary_footer, "field 'mCartFooterView'");
        target.mCartFooterView = finder.castView(view, R.id.cart_summary_footer, "field 'mCartFooterView'");
        view = finder.findRequiredView(source, R.id.cartSubtotal, "field 'mSubtotal'");
        target.mSubtotal = finder.castView(view, R.id.cartSubtotal, "field 'mSubtotal'");
        view = finder.findRequiredView(source, R.id.cartOversizeChargeTitle, "field 'mOversizeLabel'");
        target.mOversizeLabel = finder.castView(view, R.id.cartOversizeChargeTitle, "field 'mOversizeLabel'");
        view = finder.findRequiredView(source, R.id.cartOversizeCharge, "field 'mOversizeCharge'");
        target.mOversizeCharge = finder.castView(view, R.id.cartOversizeCharge, "field 'mOversizeCharge'");
        view = finder.findRequiredView(source, R.id.cartCheckout, "field 'mCheckoutButton' and method 'onCheckoutClicked'");
        target.mCheckoutButton = finder.castView(view, R.id.cartCheckout, "field 'mCheckoutButton'");
        // The checkout button runs onCheckoutClicked, which forwards to
        // presenter.onRemoveEditItem.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onCheckoutClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.cart_empty_scrollview, "field 'mEmptyCartScrollview'");
        target.mEmptyCartScrollview = finder.castView(view, R.id.cart_empty_scrollview, "field 'mEmptyCartScrollview'");
        view = finder.findRequiredView(source, R.id.cart_empty_container, "field 'mEmptyCartContainer'");
        target.mEmptyCartContainer = finder.castView(view, R.id.cart_empty_container, "field 'mEmptyCartContainer'");
        view = finder.findRequiredView(source, R.id.cart_empty_title, "field 'mEmptyCartTitle'");
        target.mEmptyCartTitle = finder.castView(view, R.id.cart_empty_title, "field 'mEmptyCartTitle'");
        view = finder.findRequiredView(source, R.id.cart_login_container, "field 'mLoginContainer'");
        target.mLoginContainer = finder.castView(view, R.id.cart_login_container, "field 'mLoginContainer'");
        view = finder.findRequiredView(source, R.id.cart_login_title, "field 'mLoginTitle'");
        target.mLoginTitle = finder.castView(view, R.id.cart_login_title, "field 'mLoginTitle'");
        view = finder.findRequiredView(source, R.id.cart_login_explanation, "field 'mLoginExplanation'");
        target.mLoginExplanation = finder.castView(view, R.id.cart_login_explanation, "field 'mLoginExplanation'");
        view = finder.findRequiredView(source, R.id.lblTermOfUse, "field 'mTermsOfUse'");
        target.mTermsOfUse = finder.castView(view, R.id.lblTermOfUse, "field 'mTermsOfUse'");
        view = finder.findRequiredView(source, R.id.lblPrivacyPolicy, "field 'mPrivacyPolicy'");
        target.mPrivacyPolicy = finder.castView(view, R.id.lblPrivacyPolicy, "field 'mPrivacyPolicy'");
        view = finder.findRequiredView(source, R.id.cart_login, "field 'mLogin' and method 'onLoginClicked'");
        target.mLogin = finder.castView(view, R.id.cart_login, "field 'mLogin'");
        // The login button runs onLoginClicked, which forwards to presenter.onLoginRequired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onLoginClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.cart_create_account, "field 'mCreateAccount' and method 'onCreateAccountClicked'");
        target.mCreateAccount = finder.castView(view, R.id.cart_create_account, "field 'mCreateAccount'");
        // Create account runs onCreateAccountClicked, which forwards to
        // presenter.onCouponFieldClosed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onCreateAccountClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.couponContainer, "field 'couponContainer'");
        target.couponContainer = finder.castView(view, R.id.couponContainer, "field 'couponContainer'");
        view = finder.findRequiredView(source, R.id.lblCouponTitle, "field 'lblCouponTitle'");
        target.lblCouponTitle = finder.castView(view, R.id.lblCouponTitle, "field 'lblCouponTitle'");
        view = finder.findRequiredView(source, R.id.appliedCouponContainer, "field 'appliedCouponContainer'");
        target.appliedCouponContainer = finder.castView(view, R.id.appliedCouponContainer, "field 'appliedCouponContainer'");
        view = finder.findRequiredView(source, R.id.lblAppliedCoupon, "field 'lblAppliedCoupon'");
        target.lblAppliedCoupon = finder.castView(view, R.id.lblAppliedCoupon, "field 'lblAppliedCoupon'");
        view = finder.findRequiredView(source, R.id.lblTotalSavedCoupon, "field 'lblTotalSavedCoupon'");
        target.lblTotalSavedCoupon = finder.castView(view, R.id.lblTotalSavedCoupon, "field 'lblTotalSavedCoupon'");
        view = finder.findRequiredView(source, R.id.couponErrorContainer, "field 'couponErrorContainer'");
        target.couponErrorContainer = finder.castView(view, R.id.couponErrorContainer, "field 'couponErrorContainer'");
        view = finder.findRequiredView(source, R.id.lblCouponError, "field 'lblCouponError'");
        target.lblCouponError = finder.castView(view, R.id.lblCouponError, "field 'lblCouponError'");
        // This id has a click handler but no field, so it appears only in bind and has no matching
        // line in unbind.
        view = finder.findRequiredView(source, R.id.btnRemoveCoupon, "method 'onRemoveCouponClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onRemoveCouponClicked();
            }
        });
    }

    /**
     * Only fields are cleared here; the click listeners set in bind stay on their views until
     * those views are released.
     */
    @Override
    public void unbind(T target) {
        target.mContainerView = null;
        target.mTabView = null;
        target.mCartTab = null;
        target.mSflTab = null;
        target.mCartRecyclerview = null;
        target.mCartFooterView = null;
        target.mSubtotal = null;
        target.mOversizeLabel = null;
        target.mOversizeCharge = null;
        target.mCheckoutButton = null;
        target.mEmptyCartScrollview = null;
        target.mEmptyCartContainer = null;
        target.mEmptyCartTitle = null;
        target.mLoginContainer = null;
        target.mLoginTitle = null;
        target.mLoginExplanation = null;
        target.mTermsOfUse = null;
        target.mPrivacyPolicy = null;
        target.mLogin = null;
        target.mCreateAccount = null;
        target.couponContainer = null;
        target.lblCouponTitle = null;
        target.appliedCouponContainer = null;
        target.lblAppliedCoupon = null;
        target.lblTotalSavedCoupon = null;
        target.couponErrorContainer = null;
        target.lblCouponError = null;
    }
}
