/*
 * Lists search refinements as an expandable list with themed section backgrounds. A refinement
 * with one option (or none) gets no children and is drawn as a single row of group type 1. Other
 * refinements are type 0 headers whose options are child rows. getChildrenCount drives both the
 * group type and the background choice, and getGroupView tags each view with its type so only
 * matching views are recycled.
 */
package com.lanvenix.rei.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.SearchRefinement;
import com.lanvenix.rei.data.SearchRefinementRatingOption;
import com.lanvenix.rei.data.SearchResultRefinementOption;

import java.util.List;

public class RefinementOptionAdapter extends BaseExpandableListAdapter {

   private List<SearchRefinement> refinements;
   private REITheme theme;

   public RefinementOptionAdapter(List<SearchRefinement> model, REITheme theme) {
      refinements = model;
      this.theme = theme;
   }

   @Override
   public Object getChild(int groupPosition, int childPosition) {
      return refinements.get(groupPosition).getOptions().get(childPosition);
   }

   @Override
   public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
   }

   @Override
   public View getChildView(int groupPosition, int childPosition,
                            boolean isLastChild, View cellView, ViewGroup parent) {
      if (cellView == null) {
         // Inflate a new view.
         LayoutInflater inflator = LayoutInflater.from(parent.getContext());
         // Inflated without a parent, then indented 35dp, converted to pixels for the screen
         // density, so children sit under their header.
         cellView = inflator.inflate(R.layout.refinement_option_cell, null);
         int dips = 35;
         int pxls = (int) TypedValue.applyDimension(
                  TypedValue.COMPLEX_UNIT_DIP, dips, parent.getContext()
                           .getResources().getDisplayMetrics());
         cellView.setPadding(pxls, 0, 0, 0);
      }

      // Rating options also show a rating image; otherwise the icon is hidden, since a recycled
      // cell may still show one.
      SearchResultRefinementOption option = (SearchResultRefinementOption) this
               .getChild(groupPosition, childPosition);

      // Set the images for the ratings.
      if (option instanceof SearchRefinementRatingOption) {
         cellView.findViewById(R.id.refinementIcon).setVisibility(
                  View.VISIBLE);
         ((ImageView) cellView.findViewById(R.id.refinementIcon))
                  .setImageResource(((SearchRefinementRatingOption) option)
                           .getResourceID(cellView.getContext()));
      } else {
         cellView.findViewById(R.id.refinementIcon).setVisibility(View.GONE);
      }
      ((TextView) cellView.findViewById(R.id.refinementName))
               .setText(option.getLabel() + " (" + option.getCount() + ")");

      // Only the last child of the last group gets the bottom background, closing the section;
      // every other child is a middle cell.
      boolean isLastCell = (groupPosition == refinements.size() - 1)
               && (childPosition == this.getChildrenCount(groupPosition) - 1);

      if (isLastCell) {
         cellView.setBackgroundResource(theme.bottomCell);
      } else {
         cellView.setBackgroundResource(theme.middleCell);
      }

      return cellView;
   }

   @Override
   public int getChildrenCount(int groupPosition) {
      int ret = refinements.get(groupPosition).getOptions().size();
      // A single option is not offered as a child; getGroupView draws it in the group row itself,
      // so such groups have nothing to expand.
      if (ret == 1) ret = 0;
      return ret;
   }

   @Override
   public Object getGroup(int groupPosition) {
      return refinements.get(groupPosition);
   }

   @Override 
   public int getGroupTypeCount () {
      // Two group layouts: 0 for a header over its options, 1 for a one-option row.
      return 2;
   }
   
   @Override 
   public int getGroupType (int groupPosition) {
      return (this.getChildrenCount(groupPosition) != 0) ? 0 : 1;
   }
   
   @Override
   public int getGroupCount() {
      return refinements.size();
   }

   @Override
   public long getGroupId(int groupPosition) {
      return groupPosition;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isExpanded,
            View cellView, ViewGroup parent) {
      // The tag holds the group type as an Integer. A recycled view built for the other type is
      // discarded and a new one inflated, e.g. a header view offered for a one-option group.
      if (cellView == null || !Integer.valueOf(this.getGroupType(groupPosition)).equals(cellView.getTag())) {
         if (this.getGroupType(groupPosition) == 0) {
            // Inflate a new view.
            LayoutInflater inflator = LayoutInflater
                     .from(parent.getContext());
            // The root of this layout is cast straight to TextView below, so it must be a
            // TextView.
            cellView = inflator.inflate(R.layout.refinement_group_cell, null);
            int dips = 35;
            int pxls = (int) TypedValue.applyDimension(
                     TypedValue.COMPLEX_UNIT_DIP, dips, parent.getContext().getResources()
                              .getDisplayMetrics());
            cellView.setPadding(pxls, 0, 0, 0);
         } else {
            // Inflate a new view.
            LayoutInflater inflator = LayoutInflater
                     .from(parent.getContext());
            cellView = inflator.inflate(R.layout.refinement_option_cell, null);
            int dips = 10;
            int pxls = (int) TypedValue.applyDimension(
                     TypedValue.COMPLEX_UNIT_DIP, dips, parent.getContext().getResources()
                              .getDisplayMetrics());
            // One-option rows reuse the option layout but are indented 10dp instead of the 35dp
            // used for headers and children.
            cellView.setPadding(pxls, 0, 0, 0);
         }
         cellView.setTag(this.getGroupType(groupPosition));
      }
      SearchRefinement r = refinements.get(groupPosition);
      if (this.getGroupType(groupPosition) == 0) {
         ((TextView) cellView).setText(r.getLabel());
      } else {
         ImageView icon = (ImageView) cellView.findViewById(R.id.refinementIcon);
         icon.setVisibility(View.GONE);
         // Option 0 is read here, so this path expects exactly one option. Compared
         // case-insensitively, a "no" label gives "Label (no) (count)" and a "yes" label gives
         // "Label (count)". Any other label shows the option's own label and count, with a rating
         // image for rating options.
         SearchResultRefinementOption option = (SearchResultRefinementOption) r.getOptions().get(0);
         
         if (option.getLabel().equalsIgnoreCase("no")) {
            ((TextView) cellView.findViewById(R.id.refinementName))
               .setText(r.getLabel() + " (no) (" + option.getCount() + ")");
         } else if (option.getLabel().equalsIgnoreCase("yes")) {
            ((TextView) cellView.findViewById(R.id.refinementName))
                     .setText(r.getLabel() + " (" + option.getCount() + ")");            
         } else {
            // Set the images for the ratings.
            if (option instanceof SearchRefinementRatingOption) {
               icon.setVisibility(View.VISIBLE);
               icon
                        .setImageResource(((SearchRefinementRatingOption) option)
                                 .getResourceID(cellView.getContext()));
            }
            ((TextView) cellView.findViewById(R.id.refinementName))
                     .setText(option.getLabel() + " (" + option.getCount() + ")");
         }
      }

      // The last group closes the section only when its children are not showing, i.e. collapsed
      // or childless; an expanded last group leaves that to its final child. The parent must be an
      // ExpandableListView for this cast.
      boolean isLastCell = (groupPosition == refinements.size() - 1)
               && (!((ExpandableListView) parent).isGroupExpanded(groupPosition) || this
                        .getChildrenCount(groupPosition) == 0);
      // A lone group is fully rounded and the first of several gets the top cell; later groups get
      // bottom or middle. E.g. with three groups and the third collapsed, they get top, middle,
      // bottom.
      if (groupPosition == 0 && this.getGroupCount()==1) {
         cellView.setBackgroundResource(theme.roundedCell);
      } else if (groupPosition == 0) {
         cellView.setBackgroundResource(theme.topCell);
      } else {
         if (isLastCell) {
            cellView.setBackgroundResource(theme.bottomCell);
         } else {
            cellView.setBackgroundResource(theme.middleCell);
         }
      }
      return cellView;
   }

   @Override
   public boolean hasStableIds() {
      return true;
   }

   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

}
