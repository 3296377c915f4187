/*
 * Binds the views of a size chart view to its fields and wires the expander's click to its toggle
 * handler. bind looks up each view by id in the source, casts it to the field's type and stores it
 * on the target. unbind clears the same nine fields, and the target treats a null field as its
 * signal to bind again when it is reattached.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class ProductSizeChartView$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductSizeChartView> implements ButterKnife.ViewBinder<T>
{
    /**
     * Each lookup is required, so a layout that lacks any of these ids fails here with the quoted
     * field description instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.size_chart_additional_information, "field 'mAdditionalInfo'");
        target.mAdditionalInfo = finder.castView(view, R.id.size_chart_additional_information, "field 'mAdditionalInfo'");
        view = finder.findRequiredView(source, R.id.size_chart_additional_information_expand, "field 'mAdditionalInfoExpander' and method 'onClickAdditionalInfo'");
        target.mAdditionalInfoExpander = finder.castView(view, R.id.size_chart_additional_information_expand, "field 'mAdditionalInfoExpander'");
        // The debouncing listener ignores a quick repeat tap, so a double tap does not toggle the
        // notes twice. It only forwards to the target's handler, which owns the toggle logic.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClickAdditionalInfo();
            }
        });
        view = finder.findRequiredView(source, R.id.size_chart_additional_information_divider, "field 'mAdditionalInfoDivider'");
        // The divider and elevation views are stored as plain View, so no cast is needed.
        target.mAdditionalInfoDivider = view;
        view = finder.findRequiredView(source, R.id.size_chart_additional_information_elevation, "field 'mAdditionalInfoElevation'");
        target.mAdditionalInfoElevation = view;
        view = finder.findRequiredView(source, R.id.size_chart_notes, "field 'mNotes'");
        target.mNotes = finder.castView(view, R.id.size_chart_notes, "field 'mNotes'");
        view = finder.findRequiredView(source, R.id.size_chart_table, "field 'mTable'");
        target.mTable = finder.castView(view, R.id.size_chart_table, "field 'mTable'");
        view = finder.findRequiredView(source, R.id.size_chart_table_fixed_rows, "field 'mFixedRows'");
        target.mFixedRows = finder.castView(view, R.id.size_chart_table_fixed_rows, "field 'mFixedRows'");
        view = finder.findRequiredView(source, R.id.size_chart_table_content_columns, "field 'mContentColumns'");
        target.mContentColumns = finder.castView(view, R.id.size_chart_table_content_columns, "field 'mContentColumns'");
        view = finder.findRequiredView(source, R.id.size_chart_table_content_scroller, "field 'mContentScroll'");
        target.mContentScroll = finder.castView(view, R.id.size_chart_table_content_scroller, "field 'mContentScroll'");
    }

    /**
     * Only nulls the fields; the click listener set in bind stays on the expander view.
     */
    @Override
    public void unbind(T target)
    {
        target.mAdditionalInfo = null;
        target.mAdditionalInfoExpander = null;
        target.mAdditionalInfoDivider = null;
        target.mAdditionalInfoElevation = null;
        target.mNotes = null;
        target.mTable = null;
        target.mFixedRows = null;
        target.mContentColumns = null;
        target.mContentScroll = null;
    }
}
