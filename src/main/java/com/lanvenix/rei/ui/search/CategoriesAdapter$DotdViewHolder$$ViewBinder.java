/*
 * Fills the nine view fields of DotdViewHolder from a deal-of-the-day header view and clears them
 * afterwards. bind looks up each id as a required view, so a layout lacking any of them fails with
 * the quoted field name, then casts it to the field's type. unbind sets every field back to null
 * so the holder stops referring to those views.
 */
package com.lanvenix.rei.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CategoriesAdapter$DotdViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.search.CategoriesAdapter.DotdViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.percentOff = finder.castView((View) finder.findRequiredView(source, R.id.dotd_percent_off, "field 'percentOff'"), R.id.dotd_percent_off, "field 'percentOff'");
        target.price = finder.castView((View) finder.findRequiredView(source, R.id.dotd_price, "field 'price'"), R.id.dotd_price, "field 'price'");
        // divider is declared as a plain View, so the found view is assigned without a cast.
        target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.priceOriginal = finder.castView((View) finder.findRequiredView(source, R.id.dotd_price_original, "field 'priceOriginal'"), R.id.dotd_price_original, "field 'priceOriginal'");
        target.image = finder.castView((View) finder.findRequiredView(source, R.id.dotd_product_image, "field 'image'"), R.id.dotd_product_image, "field 'image'");
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.dotd_product_title, "field 'title'"), R.id.dotd_product_title, "field 'title'");
        // The two empty_text views hold the messages shown while no live deal is displayed.
        target.emptyTitle = finder.castView((View) finder.findRequiredView(source, R.id.empty_text_1, "field 'emptyTitle'"), R.id.empty_text_1, "field 'emptyTitle'");
        target.emptySubtitle = finder.castView((View) finder.findRequiredView(source, R.id.empty_text_2, "field 'emptySubtitle'"), R.id.empty_text_2, "field 'emptySubtitle'");
        target.btnDealInfo = finder.castView((View) finder.findRequiredView(source, R.id.btnDealInfo, "field 'btnDealInfo'"), R.id.btnDealInfo, "field 'btnDealInfo'");
    }

    @Override
    public void unbind(T target) {
        target.percentOff = null;
        target.price = null;
        target.divider = null;
        target.priceOriginal = null;
        target.image = null;
        target.title = null;
        target.emptyTitle = null;
        target.emptySubtitle = null;
        target.btnDealInfo = null;
    }
}
