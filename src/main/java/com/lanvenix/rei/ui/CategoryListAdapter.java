/*
 * Supplies the rows of a product category list. Each row shows the category name and, when images
 * are enabled, an icon found by a resource name derived from that name. Rows are inflated only
 * when no convertView is given and are otherwise reused. The theme supplies the row background
 * and, for the outlet theme, an "outlet_" prefix on the icon name.
 */
package com.lanvenix.rei.ui;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private List<ProductCategory> categoryList = new ArrayList<ProductCategory>();
    private boolean hasImages = false;
    private REITheme theme;
    
    public CategoryListAdapter(boolean hasImages, REITheme theme, List<ProductCategory> newList) {
        this.hasImages = hasImages;
        this.theme = theme;
        // The caller's list is kept as is, not copied, so later changes to it change what the
        // adapter returns.
        categoryList = newList;
    }
    
    public int getCount() {
        return categoryList.size();
    }

    public ProductCategory getItem(int position) {
        return categoryList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_cell, parent, false);
            // The background is set only on newly inflated rows; reused rows already carry it.
            row.setBackgroundResource(theme.cell_selector);
        }
        
        ProductCategory storeResult = categoryList.get(position);
        
        TextView tv = (TextView)row.findViewById(R.id.categoryName);
        tv.setText(storeResult.getName());
        
        ImageView iv = (ImageView)row.findViewById(R.id.categoryIcon);
        if(hasImages) {
            // "Camp & Hike" becomes "camp__hike": the text is lowercased, spaces, commas and
            // hyphens become underscores, and apostrophes and ampersands are dropped.
            String id = storeResult.getName().toLowerCase().replace(" ", "_")
                                     .replace(",", "_").replace("-", "_").replace("'","").replace("&", "");
            //prepend outlet_ if this is an outlet
            if(this.theme == REITheme.OUTLET)
                id = "outlet_" + id;
            
            StateListDrawable d = new StateListDrawable();
            // getIdentifier returns 0 when no drawable has that name, so a missing image is
            // skipped, not loaded. The highlighted variant covers both the pressed and selected
            // states.
            int hiDrawId = row.getResources().getIdentifier("highlighted_"+id, "drawable", row.getContext().getPackageName());
            int drawId = row.getResources().getIdentifier(id, "drawable", row.getContext().getPackageName());
            if(hiDrawId != 0) {
                d.addState(new int[]{android.R.attr.state_pressed}, row.getResources().getDrawable(hiDrawId));
                d.addState(new int[]{android.R.attr.state_selected}, row.getResources().getDrawable(hiDrawId));
            }
            // The empty state set matches any state. It is added last because StateListDrawable
            // uses the first matching entry, so the pressed and selected images still win.
            if(drawId != 0)
                d.addState(new int[]{}, row.getResources().getDrawable(drawId));
            iv.setImageDrawable(d);
        } else {
            // With images off, the icon is removed from the layout instead of showing an empty
            // drawable.
            iv.setVisibility(View.GONE);
        }
        
        return row;
    }
}
