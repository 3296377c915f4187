/*
 * Shows a flat list of items as a two-column grid in a list view, where each adapter row holds two
 * product cells. getCount reports rows, not items. getView maps each row and column to a list
 * index, hides a cell past the end, picks the cell background by column and passes each visible
 * cell to the subclass's bindCell. Each cell's view holder is kept in its tag, so recycled rows
 * skip the lookups.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;

import java.util.List;

public abstract class ProductGridAdapter<T> extends ArrayAdapter<T> {
    private LayoutInflater inflater;

    public ProductGridAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    /**
     * setBackgroundResource can replace a view's padding with the drawable's padding, so the
     * padding is read first and restored afterwards. With columnCount 2, colNum 1 gives cellPos 2,
     * and 2 % 2 == 0 selects the right-hand background, while colNum 0 gives 1 and the left one.
     */
    public static void applyCellBackground(int colNum, View cell, int columnCount) {
        int left = cell.getPaddingLeft();
        int top = cell.getPaddingTop();
        int right = cell.getPaddingRight();
        int bottom = cell.getPaddingBottom();
        // The last column gets a different cell background than the other columns
        int cellPos = colNum + 1; // 0 index -> 1 index
        if (cellPos % columnCount == 0) { // last colum
            cell.setBackgroundResource(R.drawable.bkg_product_cell_r);
        } else {
            cell.setBackgroundResource(R.drawable.bkg_product_cell_l);
        }
        cell.setPadding(left, top, right, bottom);
    }

    public void addItems(List<T> items) {
        for (T item : items) {
            add(item);
        }
    }

    /**
     * The CacheKeys signature becomes part of Glide's cache key, so a cached image is reused only
     * while that key stays the same; a null URL shows the fallback image.
     */
    protected void loadImage(Context context, String imageUrl, ImageView img) {
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.height_full)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .signature(CacheKeys.dailyCacheKey())
                .into(img);
    }

    @Override
    public int getCount() {
        // Five items give ceil(5 / 2.0) = 3 rows.
        return (int) Math.ceil(super.getCount() / 2.0F);
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        ViewGroup rowGroup = (ViewGroup) row;
        ProductCellViewHolder[] holder = new ProductCellViewHolder[2];
        View[] cellViews = new View[2];
        if (rowGroup == null) {
            rowGroup = (ViewGroup) inflater.inflate(R.layout.view_product_row, parent, false);
            for (int i=0; i<2; i++) {
                cellViews[i] = rowGroup.getChildAt(i);
                holder[i] = new ProductCellViewHolder(cellViews[i]);
                cellViews[i].setTag(holder[i]);
            }
        } else {
            for (int i=0; i<2; i++) {
                cellViews[i] = rowGroup.getChildAt(i);
                holder[i] = (ProductCellViewHolder) rowGroup.getChildAt(i).getTag();
            }
        }

        for (int colNum=0; colNum<2; colNum++) {
            // Row pos covers indexes pos*2 and pos*2+1. With five items, row 2 gets 4 and 5, and 5
            // is out of range, so that cell is made invisible rather than gone and the lone cell
            // keeps half the width.
            int idx = pos * 2 + colNum;
            if (idx >= super.getCount()) {
                cellViews[colNum].setVisibility(View.INVISIBLE);
                break;
            } else {
                cellViews[colNum].setVisibility(View.VISIBLE);
            }

            T item = super.getItem(idx);
            ProductCellViewHolder productHolder = holder[colNum];

            applyCellBackground(colNum, cellViews[colNum], 2);
            bindCell(item, productHolder, pos, colNum, idx);

        }

        return rowGroup;
    }

    protected abstract void bindCell(T item, ProductCellViewHolder cellView, int rowIdx, int colIdx, int listIdx);


}
