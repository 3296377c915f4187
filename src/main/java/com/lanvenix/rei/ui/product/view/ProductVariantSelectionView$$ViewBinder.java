/*
 * Fills the ten view fields of ProductVariantSelectionView from its inflated layout and clears
 * them again. bind looks up each required id in the source and casts the view to the field's
 * declared type. unbind nulls every field it set. The view's own null checks on mSizeScroller and
 * mSizeCells depend on this clearing after detach. bind must therefore run before any of these
 * fields are read.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductVariantSelectionView$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductVariantSelectionView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView/castView pair resolves one id and assigns it to its field. A missing id
   * or a view of the wrong type stops binding with an error that names the field in quotes, so the
   * layout must contain all ten ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_variant_size_label, "field 'mSizeLabel'");
    target.mSizeLabel = finder.castView(view, R.id.product_variant_size_label, "field 'mSizeLabel'");
    view = finder.findRequiredView(source, R.id.product_variant_size_name, "field 'mSizeName'");
    target.mSizeName = finder.castView(view, R.id.product_variant_size_name, "field 'mSizeName'");
    view = finder.findRequiredView(source, R.id.product_variant_color_label, "field 'mColorLabel'");
    target.mColorLabel = finder.castView(view, R.id.product_variant_color_label, "field 'mColorLabel'");
    view = finder.findRequiredView(source, R.id.product_variant_color_name, "field 'mColorName'");
    target.mColorName = finder.castView(view, R.id.product_variant_color_name, "field 'mColorName'");
    view = finder.findRequiredView(source, R.id.product_variant_color_count, "field 'mColorCount'");
    target.mColorCount = finder.castView(view, R.id.product_variant_color_count, "field 'mColorCount'");
    view = finder.findRequiredView(source, R.id.product_variant_size_count, "field 'mSizeCount'");
    target.mSizeCount = finder.castView(view, R.id.product_variant_size_count, "field 'mSizeCount'");
    view = finder.findRequiredView(source, R.id.product_variant_size_scroller, "field 'mSizeScroller'");
    target.mSizeScroller = finder.castView(view, R.id.product_variant_size_scroller, "field 'mSizeScroller'");
    view = finder.findRequiredView(source, R.id.product_variant_color_scroller, "field 'mColorScroller'");
    target.mColorScroller = finder.castView(view, R.id.product_variant_color_scroller, "field 'mColorScroller'");
    view = finder.findRequiredView(source, R.id.product_variant_size_cells, "field 'mSizeCells'");
    target.mSizeCells = finder.castView(view, R.id.product_variant_size_cells, "field 'mSizeCells'");
    view = finder.findRequiredView(source, R.id.product_variant_color_cells, "field 'mColorCells'");
    target.mColorCells = finder.castView(view, R.id.product_variant_color_cells, "field 'mColorCells'");
  }

  /**
   * Nulls the same ten fields that bind set, so the detached view holds no references into its old
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.mSizeLabel = null;
    target.mSizeName = null;
    target.mColorLabel = null;
    target.mColorName = null;
    target.mColorCount = null;
    target.mSizeCount = null;
    target.mSizeScroller = null;
    target.mColorScroller = null;
    target.mSizeCells = null;
    target.mColorCells = null;
  }
}
