/*
 * Connects the views of a checkout line item layout to the fields of a CheckoutLineItemView and
 * later releases them. bind finds each required view by resource id in source, casts it to the
 * field's type and stores it on the target. unbind sets the same ten fields back to null, so the
 * target holds no view references until bind runs again.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutLineItemView$$ViewBinder<T extends CheckoutLineItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted text passed with each id names the target field and is used in the failure
     * message if a view is missing or has the wrong type. Lookups run one after another, so the
     * first failure stops the rest.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_title, "field 'mTitleView'"), R.id.checkout_product_title, "field 'mTitleView'");
        target.mThumbnailView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_image, "field 'mThumbnailView'"), R.id.checkout_product_image, "field 'mThumbnailView'");
        target.mDescriptionView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_description, "field 'mDescriptionView'"), R.id.checkout_product_description, "field 'mDescriptionView'");
        target.mQuantityView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_quantity, "field 'mQuantityView'"), R.id.checkout_product_quantity, "field 'mQuantityView'");
        target.mAdjustedPriceView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_discounted_price, "field 'mAdjustedPriceView'"), R.id.checkout_product_discounted_price, "field 'mAdjustedPriceView'");
        target.mOriginalPriceView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_original_price, "field 'mOriginalPriceView'"), R.id.checkout_product_original_price, "field 'mOriginalPriceView'");
        target.mUnitPriceView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_unit_price, "field 'mUnitPriceView'"), R.id.checkout_product_unit_price, "field 'mUnitPriceView'");
        target.mSavingsView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_savings, "field 'mSavingsView'"), R.id.checkout_product_savings, "field 'mSavingsView'");
        target.mQuantityLayout = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.checkout_product_quantity_group, "field 'mQuantityLayout'"), R.id.checkout_product_quantity_group, "field 'mQuantityLayout'");
        // separateView is declared as a plain View, so it is stored without a cast.
        target.separateView = (View) finder.findRequiredView(source, R.id.separateView, "field 'separateView'");
    }

    /**
     * Only the fields are cleared. The views stay in their layout and keep their state.
     */
    @Override public void unbind(T target) {
        target.mTitleView = null;
        target.mThumbnailView = null;
        target.mDescriptionView = null;
        target.mQuantityView = null;
        target.mAdjustedPriceView = null;
        target.mOriginalPriceView = null;
        target.mUnitPriceView = null;
        target.mSavingsView = null;
        target.mQuantityLayout = null;
        target.separateView = null;
    }
}
