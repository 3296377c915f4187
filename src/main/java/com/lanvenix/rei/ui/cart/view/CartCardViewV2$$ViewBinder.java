/*
 * Binds CartCardViewV2's layout children to its six annotated fields and clears them again. It
 * extends the parent card's binder: bind and unbind first call the parent binder for the inherited
 * fields, and then handle the fields declared in the subclass. findRequiredView fails with the
 * quoted field description when the id is absent from the source. castView checks the found view
 * against the field's type before the assignment.
 */
package com.lanvenix.rei.ui.cart.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/*
 * Generated code to bind views in CartCardViewV2.
 */
@SuppressWarnings("unchecked")
public class CartCardViewV2$$ViewBinder<T extends CartCardViewV2>
        extends CartCardView$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The inherited fields are bound first, so the base card's views are ready before the
        // subclass fields are assigned.
        super.bind(finder, target, source);

        // Each line looks up a required view by id and casts it to the field type; a missing or
        // mistyped view stops binding at that field.
        target.lnErrorContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnErrorContainer, "field 'lnErrorContainer'"), R.id.lnErrorContainer, "field 'lnErrorContainer'");
        target.lnBottomContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnBottomContainer, "field 'lnBottomContainer'"), R.id.lnBottomContainer, "field 'lnBottomContainer'");
        target.lnFulfillmentOptionsView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnFulfillmentOptionsView, "field 'lnFulfillmentOptionsView'"), R.id.lnFulfillmentOptionsView, "field 'lnFulfillmentOptionsView'");
        target.lblNonQuantityAdjustment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblNonQuantityAdjustment, "field 'lblNonQuantityAdjustment'"), R.id.lblNonQuantityAdjustment, "field 'lblNonQuantityAdjustment'");
        target.lnNonQuantityAdjustment = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnNonQuantityAdjustment, "field 'lnNonQuantityAdjustment'"), R.id.lnNonQuantityAdjustment, "field 'lnNonQuantityAdjustment'");
        target.lnQuantityAdjustment = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnQuantityAdjustment, "field 'lnQuantityAdjustment'"), R.id.lnQuantityAdjustment, "field 'lnQuantityAdjustment'");
    }

    @Override
    public void unbind(T target) {
        // The parent clears its own fields first, and then the subclass drops its references so
        // the detached views can be collected.
        super.unbind(target);

        // After unbind these fields are null, so view methods that touch them must not run until
        // bind is called again.
        target.lnErrorContainer = null;
        target.lnBottomContainer = null;
        target.lnFulfillmentOptionsView = null;
        target.lblNonQuantityAdjustment = null;
        target.lnNonQuantityAdjustment = null;
        target.lnQuantityAdjustment = null;
    }
}
