/*
 * Links the views of the features-and-specifications fragment to its fields and connects both tab
 * views to its onTabClicked method. bind looks up each view in the given source and casts it to
 * the field's type; unbind later sets every field back to null so the fragment does not keep its
 * views.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.TabItemView;

public class ProductFeaturesSpecsFragment$$ViewBinder<T extends ProductFeaturesSpecsFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with this description when the layout lacks the id, so a missing
        // view shows up at bind time and not later as a null field.
        view = (View)finder.findRequiredView(source, R.id.specs_features_tab, "field 'mFeaturesTab' and method 'onTabClicked'");
        target.mFeaturesTab = (TabItemView)finder.castView(view, R.id.specs_features_tab, "field 'mFeaturesTab'");
        // The debouncing listener ignores a quick repeat click, so a double tap calls onTabClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onTabClicked(clickedView);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.specs_specifications_tab, "field 'mSpecificationsTab' and method 'onTabClicked'");
        target.mSpecificationsTab = (TabItemView)finder.castView(view, R.id.specs_specifications_tab, "field 'mSpecificationsTab'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onTabClicked(clickedView);
            }
        });
        target.mProductName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.specs_product_name, "field 'mProductName'"), R.id.specs_product_name, "field 'mProductName'");
        target.mFeatures = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.specs_features_wrapper, "field 'mFeatures'"), R.id.specs_features_wrapper, "field 'mFeatures'");
        target.mSpecifications = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.specs_specifications_wrapper, "field 'mSpecifications'"), R.id.specs_specifications_wrapper, "field 'mSpecifications'");
        target.mFeaturesTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.specs_features_title, "field 'mFeaturesTitle'"), R.id.specs_features_title, "field 'mFeaturesTitle'");
        // No cast is needed here because the field is a plain View.
        target.mTabs = (View)finder.findRequiredView(source, R.id.specs_tabs, "field 'mTabs'");
        target.mLnAdditionalProductDescription = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.lnAdditionalProductDescription, "field 'mLnAdditionalProductDescription'"), R.id.lnAdditionalProductDescription, "field 'mLnAdditionalProductDescription'");
    }

    @Override
    public void unbind(T target)
    {
        // The fields set to null here are the same ones filled in by bind.
        target.mFeaturesTab = null;
        target.mSpecificationsTab = null;
        target.mProductName = null;
        target.mFeatures = null;
        target.mSpecifications = null;
        target.mFeaturesTitle = null;
        target.mTabs = null;
        target.mLnAdditionalProductDescription = null;
    }
}
