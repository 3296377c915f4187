/*
 * Looks up each of the eight child views that PDPVariantSelectionView declares as @Bind fields and
 * stores it in that field. When the view is released, it sets all eight fields back to null. bind
 * resolves each view by resource id from the source, and unbind reverses that assignment field by
 * field.
 */
package com.lanvenix.rei.ui.product.components.colorsize;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PDPVariantSelectionView$$ViewBinder<T extends PDPVariantSelectionView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name when the id is absent from the source.
   * castView then converts the found View to the field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.pdpColorVariantSelectionView = finder.castView(finder.<View>findRequiredView(source, R.id.pdpColorVariantSelectionView, "field 'pdpColorVariantSelectionView'"), R.id.pdpColorVariantSelectionView, "field 'pdpColorVariantSelectionView'");
    target.pdpSizeVariantSelectionContainerView = finder.castView(finder.<View>findRequiredView(source, R.id.pdpSizeVariantSelectionContainerView, "field 'pdpSizeVariantSelectionContainerView'"), R.id.pdpSizeVariantSelectionContainerView, "field 'pdpSizeVariantSelectionContainerView'");
    // The lblNotificationMessageTop field is filled from the view with id lblLowInventory, so its
    // field name and its id differ.
    target.lblNotificationMessageTop = finder.castView(finder.<View>findRequiredView(source, R.id.lblLowInventory, "field 'lblNotificationMessageTop'"), R.id.lblLowInventory, "field 'lblNotificationMessageTop'");
    target.lblBackorderMessage = finder.castView(finder.<View>findRequiredView(source, R.id.lblBackorderMessage, "field 'lblBackorderMessage'"), R.id.lblBackorderMessage, "field 'lblBackorderMessage'");
    target.soldOutMessageContainer = finder.castView(finder.<View>findRequiredView(source, R.id.soldOutMessageContainer, "field 'soldOutMessageContainer'"), R.id.soldOutMessageContainer, "field 'soldOutMessageContainer'");
    target.lblSoldOut = finder.castView(finder.<View>findRequiredView(source, R.id.lblSoldOut, "field 'lblSoldOut'"), R.id.lblSoldOut, "field 'lblSoldOut'");
    target.pickupStoreMessageContainer = finder.castView(finder.<View>findRequiredView(source, R.id.pickupStoreMessageContainer, "field 'pickupStoreMessageContainer'"), R.id.pickupStoreMessageContainer, "field 'pickupStoreMessageContainer'");
    target.lblPickupOnly = finder.castView(finder.<View>findRequiredView(source, R.id.lblPickupOnly, "field 'lblPickupOnly'"), R.id.lblPickupOnly, "field 'lblPickupOnly'");
  }

  /**
   * After this runs, every bound field on the target is null until bind is called again.
   */
  @Override public void unbind(T target) {
    target.pdpColorVariantSelectionView = null;
    target.pdpSizeVariantSelectionContainerView = null;
    target.lblNotificationMessageTop = null;
    target.lblBackorderMessage = null;
    target.soldOutMessageContainer = null;
    target.lblSoldOut = null;
    target.pickupStoreMessageContainer = null;
    target.lblPickupOnly = null;
  }
}
