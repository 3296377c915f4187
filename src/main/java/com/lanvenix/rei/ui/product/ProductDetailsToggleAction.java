/*
 * Passes a Boolean result to the fragment's photo-enlarge handler, along with the event captured
 * at construction, so an Rx subscription can deliver it as an Action1 callback.
 */
package com.lanvenix.rei.ui.product;

import com.lanvenix.rei.event.ProductDetailsEvent;

import rx.functions.Action1;

public final class ProductDetailsToggleAction implements Action1 {

    public ProductDetailsEvent event;
    public final ProductDetailsFragment fragment;

    public ProductDetailsToggleAction(ProductDetailsFragment fragment, ProductDetailsEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public final void call(Object param) {
        this.fragment.onPhotoEnlargeResult(this.event, (Boolean) param);
    }
}
