/*
 * Connects CategoryViewHolder.label to the R.id.label TextView in a row's view, failing with the
 * quoted field description if that view is missing, and clears it again on unbind.
 */
package com.lanvenix.rei.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CategoriesAdapter$CategoryViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.search.CategoriesAdapter.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.label = finder.castView((View) finder.findRequiredView(source, R.id.label, "field 'label'"), R.id.label, "field 'label'");
    }

    @Override
    public void unbind(T target) {
        target.label = null;
    }
}
