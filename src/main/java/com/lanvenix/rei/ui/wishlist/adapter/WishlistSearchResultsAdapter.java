/*
 * Shows each search result as a titled group whose nested rows list that result's wish lists. A
 * recycled cell keeps its ViewHolder in the tag, and its child rows are trimmed or topped up to
 * match the list count before each row is rebound with a name, divider visibility and its WishList
 * as tag. Tapping a row posts a WishListEvent carrying that tag through the application state.
 */
package com.lanvenix.rei.ui.wishlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.WishListEvent;
import com.lanvenix.rei.model.FindWishListsResult;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

public class WishlistSearchResultsAdapter extends ArrayAdapter<FindWishListsResult> {

    public WishlistSearchResultsAdapter(Context context, List<FindWishListsResult> data) {
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the null check because it inflates both the cell and any extra child rows
        // below.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_wishlist_search_cell, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        FindWishListsResult wishListsResult = getItem(position);
        ViewHolder holder = (ViewHolder)convertView.getTag();

        String title = getContext().getString(R.string.wishlist_search_group_title, wishListsResult.getName(),
                wishListsResult.getLocation());

        // Child rows are reused across binds; with 5 existing rows and 2 lists the difference is
        // -3, so 3 views are removed starting at index 2.
        int currentListCount  = holder.mUserListsRows.getChildCount();
        int requiredListCount = wishListsResult.getLists().size();
        int listDifference    = requiredListCount - currentListCount;
        if (listDifference < 0) {
            holder.mUserListsRows.removeViews(requiredListCount, -listDifference);
        } else if (listDifference > 0) {
            for (int i = 0; i < listDifference; i++) {
                View childView = inflater.inflate(R.layout.view_wishlist_cell, holder.mUserListsRows, false);
                // Only newly added rows get a listener; reused rows keep theirs, and the tag set
                // below tells each listener which WishList to post.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WishList wishList = (WishList)v.getTag();
                        ReiApplication.getAppState().post(new WishListEvent(wishList));
                    }
                });
                holder.mUserListsRows.addView(childView);
            }
        }

        holder.mTitle.setText(title);
        for (int index = 0; index < wishListsResult.getLists().size(); index++) {
            WishList wishList  = wishListsResult.getLists().get(index);
            View     listView  = holder.mUserListsRows.getChildAt(index);
            TextView titleView = (TextView)listView.findViewById(R.id.title);

            View dividerView  = listView.findViewById(R.id.divider);
            // The first nested row hides its divider; all later rows show one.
            ViewUtils.setVisibleOrGone(dividerView, index != 0);

            titleView.setText(wishList.getName());
            listView.setTag(wishList);
        }

        return convertView;
    }

    /**
     * Fields are filled by ButterKnife in the constructor, through the generated ViewBinder.
     */
    static class ViewHolder {

        @Bind(R.id.title)
        TextView      mTitle;
        @Bind(R.id.wishlist_user_lists_rows)
        LinearLayout  mUserListsRows;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
