/*
 * Binds the three view fields of a CategoriesFragment to their views by resource id, and nulls
 * them again on unbind.
 */
package com.lanvenix.rei.ui.search;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * Binder class for CategoriesFragment views.
 */
public class CategoriesFragment$$ViewBinder<T extends CategoriesFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws, naming the quoted field, when the id is absent. castView then
     * converts the found view to the field's declared type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.mCategoriesList = finder.castView((View) finder.findRequiredView(source, R.id.categories, "field 'mCategoriesList'"), R.id.categories, "field 'mCategoriesList'");
        target.mProgressOverlay = finder.castView((View) finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'"), R.id.progress_overlay, "field 'mProgressOverlay'");
        target.rlMainView = finder.castView((View) finder.findRequiredView(source, R.id.rlMainView, "field 'rlMainView'"), R.id.rlMainView, "field 'rlMainView'");
    }

    /**
     * CategoriesFragment reaches this through ButterKnife.unbind in onDestroyView. Nulling the
     * fields drops its references to the destroyed view hierarchy.
     */
    @Override
    public void unbind(final T target) {
        target.mCategoriesList = null;
        target.mProgressOverlay = null;
        target.rlMainView = null;
    }
}
