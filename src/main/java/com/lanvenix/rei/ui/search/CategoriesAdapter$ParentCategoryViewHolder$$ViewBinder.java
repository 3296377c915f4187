/*
 * Binds ParentCategoryViewHolder's label TextView and its clickable categories_row view from a
 * header row, requiring both ids to exist, and nulls both fields on unbind.
 */
package com.lanvenix.rei.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CategoriesAdapter$ParentCategoryViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.search.CategoriesAdapter.ParentCategoryViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.label = finder.castView((View) finder.findRequiredView(source, R.id.label, "field 'label'"), R.id.label, "field 'label'");
        // Kept as a plain View with no cast, since only its tag and click listener are used.
        target.allCategoriesRow = finder.findRequiredView(source, R.id.categories_row, "field 'allCategoriesRow'");
    }

    @Override
    public void unbind(T target) {
        target.label = null;
        target.allCategoriesRow = null;
    }
}
