/*
 * Renders a size chart as a table with a fixed left column of row labels and a horizontally
 * scrolling block of value columns, plus a collapsible notes section. setSizeChart stores the
 * chart and rebuilds every cell. onMeasure then measures twice so that each table row takes the
 * height of its tallest cell across the fixed column and all content columns. The fixed column
 * keeps one trailing child from the layout that rebuilds and resizes skip, and new cells are
 * inserted before it. dispatchDraw adds a fading shadow to the right of the fixed column only
 * while the content is wider than its scroller.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.product.SizeChart;
import com.valrivio.mobile.model.product.SizeChartRow;
import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ProductSizeChartView extends LinearLayout
{
    @Bind(R.id.size_chart_table) LinearLayout mTable;
    @Bind(R.id.size_chart_table_fixed_rows) ProductSizeChartFixed mFixedRows;
    @Bind(R.id.size_chart_table_content_columns) ProductSizeChartLinearLayout mContentColumns;
    @Bind(R.id.size_chart_table_content_scroller) HorizontalScrollView mContentScroll;
    @Bind(R.id.size_chart_notes) LinearLayout mNotes;
    @Bind(R.id.size_chart_additional_information) LinearLayout mAdditionalInfo;
    @Bind(R.id.size_chart_additional_information_divider) View mAdditionalInfoDivider;
    @Bind(R.id.size_chart_additional_information_expand) TextView mAdditionalInfoExpander;
    @Bind(R.id.size_chart_additional_information_elevation) View mAdditionalInfoElevation;
    /**
     * Icons for the expander's end side. The constructor gives them bounds because
     * setCompoundDrawables draws each drawable with the bounds it already has.
     */
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    /**
     * Alternating stripe colors: even row indexes use lightRowColor and odd ones use darkRowColor.
     * Both the fixed column and the content columns use this rule, so the stripes line up across
     * the table.
     */
    private int darkRowColor;
    private int lightRowColor;
    private Paint shadowPaint;
    private LinearGradient shadowGradient;
    private int elevationHeight;

    /**
     * Null until setSizeChart or the edit-mode preview sets it. While it is null the table is not
     * rebuilt and onMeasure does a single plain measure.
     */
    private SizeChart sizeChart;

    public ProductSizeChartView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedValue darkRowBackgroundColorValue = new TypedValue();
        TypedValue lightRowBackgroundColorValue = new TypedValue();
        TypedValue expandDrawableValue = new TypedValue();
        TypedValue collapseDrawableValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Theme attributes are resolved before inflation; their resource ids feed the drawables
        // and colors that are loaded after binding.
        theme.resolveAttribute(R.attr.sizeChartDarkRowBackgroundColor, darkRowBackgroundColorValue, true);
        theme.resolveAttribute(R.attr.sizeChartLightRowBackgroundColor, lightRowBackgroundColorValue, true);
        theme.resolveAttribute(R.attr.sizeChartNoteExpandDrawable, expandDrawableValue, true);
        theme.resolveAttribute(R.attr.sizeChartNoteCollapseDrawable, collapseDrawableValue, true);

        setWillNotDraw(false);
        setOrientation(VERTICAL);
        // Inflating into this view and binding must happen before anything below, or refreshTable,
        // touches the bound fields.
        inflate(getContext(), R.layout.view_product_size_chart, this);
        ButterKnife.bind(this);

        expandDrawable = ContextCompat.getDrawable(getContext(), expandDrawableValue.resourceId);
        expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
        collapseDrawable = ContextCompat.getDrawable(getContext(), collapseDrawableValue.resourceId);
        collapseDrawable.setBounds(0, 0, collapseDrawable.getMinimumWidth(), collapseDrawable.getMinimumHeight());

        darkRowColor = ContextCompat.getColor(getContext(), darkRowBackgroundColorValue.resourceId);
        lightRowColor = ContextCompat.getColor(getContext(), lightRowBackgroundColorValue.resourceId);

        shadowPaint = new Paint();
        // A horizontal gradient from faint black at x=1 to transparent at x=14. CLAMP keeps
        // everything past x=14 transparent, so the shadow fades out over about 13 pixels whatever
        // elevationHeight is.
        shadowGradient = new LinearGradient(1, 0, 14, 0, 0x22000000, 0x00000000, Shader.TileMode.CLAMP);
        elevationHeight = getResources().getDimensionPixelSize(R.dimen.product_size_chart_elevation_height);

        // In the layout editor only, this builds a sample chart with two rows and three columns so
        // the preview shows a populated table.
        if (isInEditMode())
        {
            sizeChart = new SizeChart();
            sizeChart.setNotes("Here are some notes about this product, yo.");
            sizeChart.setSizes(new ArrayList<String>());
            sizeChart.setRows(new ArrayList<SizeChartRow>());
            sizeChart.setTitle("Sample Title");
            sizeChart.getSizes().add("Head1");
            sizeChart.getSizes().add("Head2");
            sizeChart.getSizes().add("Head3");
            sizeChart.getRows().add(new SizeChartRow());
            sizeChart.getRows().get(0).setAttribute("Measurement1");
            sizeChart.getRows().get(0).setValues(Arrays.asList("Row1", "Row2", "Row3"));
            sizeChart.getRows().add(new SizeChartRow());
            sizeChart.getRows().get(1).setAttribute("Measurement2");
            sizeChart.getRows().get(1).setValues(Arrays.asList("Row1", "Row2", "Row3"));
            refreshTable();
        }
    }

    private void refreshTable()
    {
        if (sizeChart == null)
        {
            return;
        }

        // Removes all but the last child of the fixed column, so that trailing child survives.
        // Clearing before rebuilding keeps repeated setSizeChart calls from stacking rows.
        mFixedRows.removeViews(0, mFixedRows.getChildCount() - 1);
        mContentColumns.removeAllViews();
        mNotes.removeAllViews();

        addNotes();
        addRowHeaders();
        addContentColumns();
        // The addView calls already request a new layout; invalidate also asks for a redraw so
        // dispatchDraw decides the shadow again.
        invalidate();
    }

    private void addRowHeaders()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Corner cell
        TextView cell = (TextView) inflater.inflate(R.layout.include_size_chart_column_header_cell, mFixedRows, false);
        // The empty corner cell sits above the row labels and lines up with each content column's
        // header, so child index 0 is the header row on both sides.
        cell.setWidth(getResources().getDimensionPixelSize(R.dimen.product_size_chart_fixed_cell_width));
        cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cell.setText("");
        mFixedRows.addView(cell, mFixedRows.getChildCount() - 1, rowParams);

        // Row headers
        for (int currentRowNumber = 0; currentRowNumber < sizeChart.getRows().size(); currentRowNumber++)
        {
            String text = sizeChart.getRows().get(currentRowNumber).getAttribute();
            // Row 0 gets the light color, row 1 dark and row 2 light again, which mirrors the cell
            // colors in addContentColumns.
            int backgroundColor = (currentRowNumber % 2 == 0) ? lightRowColor : darkRowColor;

            rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            cell = (TextView) inflater.inflate(R.layout.include_size_chart_row_header_cell, mFixedRows, false);
            cell.setWidth(getResources().getDimensionPixelSize(R.dimen.product_size_chart_fixed_cell_width));
            cell.setText(text);
            cell.setBackgroundColor(backgroundColor);
            // Inserting at getChildCount() - 1 places each label just ahead of the trailing child,
            // so the labels stay in row order.
            mFixedRows.addView(cell, mFixedRows.getChildCount() - 1, rowParams);
        }
    }

    private void addNotes()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final String notes = sizeChart.getNotes();
        // A null or empty note adds nothing, and the checks below then hide the whole
        // additional-info section and its elevation.
        if (!StringUtils.isEmpty(notes))
        {
            TextView cell = (TextView) inflater.inflate(R.layout.include_size_chart_note, mNotes, false);
            cell.setText(notes);
            mNotes.addView(cell);
        }
        ViewUtils.setVisibleOrGone(mAdditionalInfo, mNotes.getChildCount() > 0);
        ViewUtils.setVisibleOrGone(mAdditionalInfoElevation, mNotes.getChildCount() > 0);
        // Every rebuild starts with the notes collapsed, whatever state they were in before.
        setAdditionalInfoExpanded(false);
    }

    private void addContentColumns()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The widest of the size list and every row's value list. For example, 3 sizes and rows
        // of 3 values give 3 columns.
        int contentColumns = getMaxColumnCount();

        // Add column layouts
        for (int i = 0; i < contentColumns; i++)
        {
            // One vertical LinearLayout per column. Each holds its header first and then one cell
            // per chart row, so a cell's index matches the fixed column's child index for the same
            // row.
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            mContentColumns.addView(column);
        }

        // Build headers
        for (int column = 0; column < contentColumns; column++)
        {
            LinearLayout columnLayout = (LinearLayout) mContentColumns.getChildAt(column);
            // mFixedRows is passed only to supply layout params; attachToRoot is false, and the
            // header is added to the column instead.
            TextView header = (TextView) inflater.inflate(R.layout.include_size_chart_column_header_cell, mFixedRows, false);
            header.setText(sizeChart.getSizes().get(column));
            columnLayout.addView(header);
        }
        // Build cells
        for (int row = 0; row < sizeChart.getRows().size(); row++)
        {
            SizeChartRow currentRow = sizeChart.getRows().get(row);
            int backgroundColor = (row % 2 == 0) ? lightRowColor : darkRowColor;

            for (int column = 0; column < contentColumns; column++)
            {
                LinearLayout columnLayout = (LinearLayout) mContentColumns.getChildAt(column);
                TextView cell = (TextView) inflater.inflate(R.layout.include_size_chart_cell, columnLayout, false);
                cell.setText(currentRow.getValues().get(column));
                cell.setBackgroundColor(backgroundColor);
                columnLayout.addView(cell);
            }
        }
    }

    /**
     * Returns every cell to WRAP_CONTENT so the next measure reports natural sizes rather than the
     * sizes pinned by the previous onMeasure. Without this reset, a pinned row could not shrink
     * when its content does.
     */
    private void resetCellLayoutParams()
    {
        for (int i = 0; i < mFixedRows.getChildCount() - 1; i++)
        {
            View view = mFixedRows.getChildAt(i);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
        for (int i = 0; i < mContentColumns.getChildCount(); i++)
        {
            LinearLayout column = (LinearLayout) mContentColumns.getChildAt(i);
            for (int j = 0; j < column.getChildCount(); j++)
            {
                View cell = column.getChildAt(j);
                LayoutParams params = (LayoutParams) cell.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                params.width = LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(params);
            }
        }
    }

    /**
     * The column count is the largest of the sizes list and every row's values list; a chart with
     * no sizes and no rows gives 0.
     */
    private int getMaxColumnCount()
    {
        int maxCount = Math.max(0, sizeChart.getSizes().size());
        for (SizeChartRow row : sizeChart.getRows())
        {
            maxCount = Math.max(maxCount, row.getValues().size());
        }
        return maxCount;
    }

    private void setAdditionalInfoExpanded(boolean expanded)
    {
        // The notes and their divider show and hide together, and the expander's icon and
        // accessibility description switch between collapse and expand.
        ViewUtils.setVisibleOrGone(mNotes, expanded);
        ViewUtils.setVisibleOrGone(mAdditionalInfoDivider, expanded);
        mAdditionalInfoExpander.setCompoundDrawables(null, null, expanded ? collapseDrawable : expandDrawable, null);
        mAdditionalInfoExpander.setContentDescription(getContext().getString(expanded ? R.string.size_chart_collapse_description : R.string.size_chart_expand_description));
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // The shadow is drawn only when the columns are wider than the scroller, meaning part of
        // the content lies off screen horizontally.
        if (mContentScroll.getMeasuredWidth() < mContentColumns.getMeasuredWidth())
        {
            canvas.save();
            // Moves the origin to the fixed column's right edge at the table's top, so the shadow
            // rectangle starts at that edge. Its bottom is the fixed column's bottom minus
            // elevationHeight.
            canvas.translate(mFixedRows.getRight(), mTable.getTop());
            shadowPaint.setShader(shadowGradient);
            canvas.drawRect(1, 1, elevationHeight, mFixedRows.getBottom() - elevationHeight, shadowPaint);
            canvas.restore();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // onDetachedFromWindow unbinds, which nulls the fields. A null mTable marks that state, so
        // a reattached view binds again before it is measured or drawn.
        if (mTable == null)
        {
            ButterKnife.bind(this);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.size_chart_additional_information_expand)
    public void onClickAdditionalInfo()
    {
        // The current state is read from the notes' visibility rather than from a separate flag,
        // so it always matches what setAdditionalInfoExpanded last set.
        boolean isExpanded = mNotes.getVisibility() == VISIBLE;
        setAdditionalInfoExpanded(!isExpanded);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (sizeChart != null)
        {
            // First pass: measure every cell at its natural size.
            resetCellLayoutParams();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // One slot per fixed-column child: index 0 is the header row, then one slot per chart
            // row. The trailing child's slot is measured but never applied.
            int[] cellHeights = new int[mFixedRows.getChildCount()];

            for (int i = 0; i < mFixedRows.getChildCount(); i++)
            {
                View cell = mFixedRows.getChildAt(i);
                cellHeights[i] = cell.getMeasuredHeight();
            }

            for (int columnIndex = 0; columnIndex < mContentColumns.getChildCount(); columnIndex++)
            {
                LinearLayout column = (LinearLayout) mContentColumns.getChildAt(columnIndex);
                for (int cellIndex = 0; cellIndex < column.getChildCount(); cellIndex++)
                {
                    View cell = column.getChildAt(cellIndex);
                    // Raises each row's height to the tallest cell at that index across all
                    // columns. For example, a 40px label with cells of 48px and 56px gives that
                    // row 56px.
                    cellHeights[cellIndex] = Math.max(cellHeights[cellIndex], cell.getMeasuredHeight());
                }
            }

            for (int i = 0; i < mFixedRows.getChildCount() - 1; i++)
            {
                View view = mFixedRows.getChildAt(i);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.height = cellHeights[i];
                // Pinning each cell's width to its container's measured width makes every cell as
                // wide as the widest cell in its column.
                params.width = mFixedRows.getMeasuredWidth();
                view.setLayoutParams(params);
            }
            for (int i = 0; i < mContentColumns.getChildCount(); i++)
            {
                LinearLayout column = (LinearLayout) mContentColumns.getChildAt(i);
                for (int j = 0; j < column.getChildCount(); j++)
                {
                    View cell = column.getChildAt(j);
                    LayoutParams params = (LayoutParams) cell.getLayoutParams();
                    params.height = cellHeights[j];
                    params.width = column.getMeasuredWidth();
                    cell.setLayoutParams(params);
                }
            }

            int headerHeight = 0;
            if (!sizeChart.getSizes().isEmpty())
            {
                headerHeight = cellHeights[0];
            }
            // The content columns' divider starts below the header row. With no sizes the header
            // height stays 0, so no padding is applied.
            mContentColumns.setDividerTopPadding(headerHeight);
        }
        // This is the second pass, or the only pass when no chart is set, and it measures using
        // the pinned sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSizeChart(SizeChart sizeChart)
    {
        this.sizeChart = sizeChart;
        // The rebuild happens immediately. Passing null leaves the existing cells in place,
        // because refreshTable returns early.
        refreshTable();
    }
}
