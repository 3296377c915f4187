/*
 * Binds the checkout activity's progress overlay. bind runs the base activity's binding first,
 * then finds the required overlay view by id and casts it to RelativeLayout. unbind clears the
 * field after the base unbind.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity$$ViewBinder;

public class CheckoutRefactorActivity$$ViewBinder<T extends CheckoutRefactorActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        // findRequiredView fails, quoting the field description, if the layout has no
        // checkout_progress_overlay.
        target.mProgressOverlay = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.checkout_progress_overlay, "field 'mProgressOverlay'"), R.id.checkout_progress_overlay, "field 'mProgressOverlay'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mProgressOverlay = null;
    }
}
