/*
 * Feeds an expandable list of search refinements from three lists that setData stores together,
 * and rebuilds the breadcrumbs each time it runs. When breadcrumbs or category refinements exist,
 * group 0 lists the breadcrumbs and then the category refinements, and each later group maps to
 * one SearchRefinement whose options are its children. When neither exists, groups map directly to
 * the refinements. Each position method applies the same one-group shift. getChildView picks a
 * bind method by the child's runtime type, all on one row layout. getGroupView shows a title and a
 * summary line: the breadcrumb trail for group 0, or the labels of the selected options for other
 * groups.
 */
package com.lanvenix.rei.ui.adapter;

import android.annotation.TargetApi;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.AppliedRefinement;
import com.lanvenix.rei.model.CategoryPath;
import com.lanvenix.rei.model.CategoryPathBreadcrumb;
import com.lanvenix.rei.model.SearchCategoryRefinement;
import com.lanvenix.rei.model.SearchRefinement;
import com.lanvenix.rei.model.SearchResultRefinementOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RefinementAdapter extends BaseExpandableListAdapter {
    public interface Listener {
    }

    /**
     * Rebuilt by buildBreadcrumbs on every setData, so it is never null. The two lists below are
     * stored as the references passed in.
     */
    private List<CategoryPathBreadcrumb> breadcrumbs;
    private List<SearchCategoryRefinement> categoryRefinements;
    private List<SearchRefinement> refinements;

    public RefinementAdapter(String categoryName, ArrayList<CategoryPath> categoryBreadCrumbs, ArrayList<AppliedRefinement> appliedRefinements, ArrayList<SearchCategoryRefinement> categoryRefinements, ArrayList<SearchRefinement> refinements, Listener listener) {
        new WeakReference<>(listener);
        this.setData(categoryName, categoryBreadCrumbs, appliedRefinements, categoryRefinements, refinements);
    }

    /**
     * Breadcrumb rows always show as checked and never show the rating bar (8 is View.GONE). The
     * row's tag holds the breadcrumb itself.
     */
    private View bindBreadcrumb(View view, CategoryPathBreadcrumb breadcrumb) {
        view.setTag(breadcrumb);
        ((TextView) view.findViewById(R.id.refinementName)).setText(breadcrumb.getLabel());
        ((CompoundButton) view.findViewById(android.R.id.checkbox)).setChecked(true);
        view.findViewById(R.id.review_rating_bar).setVisibility(8);
        return view;
    }

    /**
     * Requires categoryBreadCrumbs to be non-null. appliedRefinements is read only when that list
     * is empty, and then each applied refinement whose canonical name is "category" (any case)
     * becomes a breadcrumb to its undo query string. Otherwise each path is paired with the URL of
     * the path before it. Example: paths A(urlA), B(urlB), C(urlC) and categoryName "D" give
     * B→urlA, C→urlB and then D→urlC, so A's label never appears.
     */
    private List<CategoryPathBreadcrumb> buildBreadcrumbs(String categoryName, List<AppliedRefinement> appliedRefinements, List<CategoryPath> categoryBreadCrumbs) {
        List<CategoryPathBreadcrumb> breadcrumbs = new ArrayList<>();
        if (categoryBreadCrumbs.isEmpty()) {
            for (AppliedRefinement refinement : appliedRefinements) {
                if ("category".equalsIgnoreCase(refinement.getCanonicalName())) {
                    breadcrumbs.add(new CategoryPathBreadcrumb(refinement.getLabel(), refinement.getUndoQueryString()));
                }
            }
        } else {
            String url = null;
            for (int i = 0; i < categoryBreadCrumbs.size(); i++) {
                CategoryPath categoryPath = categoryBreadCrumbs.get(i);
                if (url != null) {
                    breadcrumbs.add(new CategoryPathBreadcrumb(categoryPath.getLabel(), url));
                }
                url = categoryPath.getUrl();
            }
            // The final breadcrumb is added only when both the last path's URL and the category
            // name are non-null.
            if (!(url == null || categoryName == null)) {
                breadcrumbs.add(new CategoryPathBreadcrumb(categoryName, url));
            }
        }
        return breadcrumbs;
    }

    /**
     * The label reads as the name, a space, then the count text: "Tents" with count 12 gives
     * "Tents  (12)".
     */
    private View bindCategoryRefinement(View view, SearchCategoryRefinement categoryRefinement) {
        view.setTag(categoryRefinement);
        setRefinementLabel(view, categoryRefinement.getLabel(), " (" + categoryRefinement.getCount() + ")");
        ((CompoundButton) view.findViewById(android.R.id.checkbox)).setChecked(categoryRefinement.isSelected());
        view.findViewById(R.id.review_rating_bar).setVisibility(8);
        return view;
    }

    /**
     * Assumes groupPosition is not group 0, because getGroup must return a SearchRefinement for
     * the cast. The default tag holds the option, and the R.id.refinement_id tag holds its parent
     * refinement.
     */
    private View bindRefinementOption(View view, SearchResultRefinementOption refinement, int groupPosition) {
        SearchRefinement parent = (SearchRefinement) getGroup(groupPosition);
        if (parent.isRatingRefinement()) {
            // The rating bar shows (0 is View.VISIBLE) only for rating refinements, and it is
            // hidden again otherwise because recycled rows may still show it.
            view.findViewById(R.id.review_rating_bar).setVisibility(0);
            ((RatingBar) view.findViewById(R.id.review_rating_bar)).setRating(refinement.getRating());
        } else {
            view.findViewById(R.id.review_rating_bar).setVisibility(8);
        }
        view.setTag(refinement);
        view.setTag(R.id.refinement_id, parent);
        ((CompoundButton) view.findViewById(android.R.id.checkbox)).setChecked(refinement.isSelected());
        setRefinementLabel(view, refinement.getLabel(), " (" + refinement.getCount() + ")");
        // Options labelled yes or no, in any case, take the parent's label instead: under
        // "Waterproof", "no" with count 3 shows "Waterproof  (no) (3)", and "yes" with count 5
        // shows "Waterproof  (5)".
        if (refinement.getLabel().equalsIgnoreCase("no")) {
            setRefinementLabel(view, parent.getLabel(), " (no) (" + refinement.getCount() + ")");
        } else if (refinement.getLabel().equalsIgnoreCase("yes")) {
            setRefinementLabel(view, parent.getLabel(), " (" + refinement.getCount() + ")");
        } else {
            setRefinementLabel(view, refinement.getLabel(), " (" + refinement.getCount() + ")");
        }
        return view;
    }

    // When breadcrumbs or category refinements exist, they occupy group 0 and shift the other groups by one.
    private boolean isBreadcrumbGroup(int groupPosition) {
        return hasRefinementData() && groupPosition == 0;
    }

    /**
     * getChild, getChildrenCount, getGroup and getGroupCount all use this to decide whether to
     * shift positions by one.
     */
    private boolean hasRefinementData() {
        return !this.breadcrumbs.isEmpty() || !this.categoryRefinements.isEmpty();
    }

    /**
     * Joins the breadcrumb labels with " > ", so B, C, D becomes "B > C > D". The line is hidden
     * when there are no breadcrumbs, as when group 0 exists only for category refinements.
     */
    private void updateBreadcrumbText(View convertView) {
        StringBuilder bcBuilder = new StringBuilder();
        for (CategoryPathBreadcrumb breadcrumb : this.breadcrumbs) {
            if (bcBuilder.length() == 0) {
                bcBuilder.append(breadcrumb.getLabel());
            } else {
                bcBuilder.append(" > ");
                bcBuilder.append(breadcrumb.getLabel());
            }
        }
        if (bcBuilder.length() > 0) {
            convertView.findViewById(android.R.id.text2).setVisibility(0);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(bcBuilder.toString());
            return;
        }
        convertView.findViewById(android.R.id.text2).setVisibility(8);
    }

    /**
     * A null or empty count is left off, and StringUtils.isNotEmpty handles null here.
     */
    private static void setRefinementLabel(View rowView, String name, String count) {
        TextView refinementName = (TextView) rowView.findViewById(R.id.refinementName);
        StringBuilder refinementNameBuilder = new StringBuilder(name);
        if (StringUtils.isNotEmpty(count)) {
            refinementNameBuilder.append(" ").append(count);
        }
        refinementName.setText(refinementNameBuilder.toString(), TextView.BufferType.SPANNABLE);
    }

    /**
     * Group 0 is checked by position rather than by type, because getGroup returns the category
     * refinement list for it.
     */
    public String getGroupTitle(int groupPosition) {
        Object refinementGroup = getGroup(groupPosition);
        if (isBreadcrumbGroup(groupPosition)) {
            return ReiApplication.getInstance().getString(R.string.category);
        }
        if (refinementGroup instanceof SearchRefinement) {
            return ((SearchRefinement) refinementGroup).getLabel();
        }
        return ReiApplication.getInstance().getString(R.string.features);
    }

    /**
     * Group 0 children list the breadcrumbs first and then the category refinements: with 3
     * breadcrumbs and 2 category refinements, child 4 is categoryRefinements.get(1). Other groups
     * are shifted back by one when group 0 exists.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (isBreadcrumbGroup(groupPosition)) {
            if (childPosition < this.breadcrumbs.size()) {
                return this.breadcrumbs.get(childPosition);
            }
            return this.categoryRefinements.get(childPosition - this.breadcrumbs.size());
        }
        int adjustedGroupPosition = groupPosition + (hasRefinementData() ? -1 : 0);
        return this.refinements.get(adjustedGroupPosition).getOptions().get(childPosition);
    }

    /**
     * Ids equal positions, so they are unique only within one group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView when given one, otherwise inflates the option cell. A child of any other
     * type is returned without binding.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refinement_option_cell, parent, false);
        }
        Object refinement = getChild(groupPosition, childPosition);
        if (refinement instanceof CategoryPathBreadcrumb) {
            bindBreadcrumb(view, (CategoryPathBreadcrumb) refinement);
        } else if (refinement instanceof SearchCategoryRefinement) {
            bindCategoryRefinement(view, (SearchCategoryRefinement) refinement);
        } else if (refinement instanceof SearchResultRefinementOption) {
            bindRefinementOption(view, (SearchResultRefinementOption) refinement, groupPosition);
        }
        return view;
    }

    /**
     * Group 0 counts both lists. Any other group counts its refinement's options.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (isBreadcrumbGroup(groupPosition)) {
            return this.breadcrumbs.size() + this.categoryRefinements.size();
        }
        int adjustedGroupPosition = groupPosition + (hasRefinementData() ? -1 : 0);
        return this.refinements.get(adjustedGroupPosition).getOptions().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (isBreadcrumbGroup(groupPosition)) {
            return this.categoryRefinements;
        }
        int adjustedGroupPosition = groupPosition + (hasRefinementData() ? -1 : 0);
        return this.refinements.get(adjustedGroupPosition);
    }

    /**
     * For example, 4 refinements plus any breadcrumbs or category refinements give 5 groups.
     */
    @Override
    public int getGroupCount() {
        return this.refinements.size() + (hasRefinementData() ? 1 : 0);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    @TargetApi(8)
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refinement_group_cell, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroupTitle(groupPosition));
        // Group 0 shows the breadcrumb trail. Every other group's children are options, which
        // makes the cast in the loop valid.
        if (isBreadcrumbGroup(groupPosition)) {
            updateBreadcrumbText(view);
        } else {
            int childCount = getChildrenCount(groupPosition);
            String groupText = "";
            for (int i = 0; i < childCount; i++) {
                SearchResultRefinementOption child = (SearchResultRefinementOption) getChild(groupPosition, i);
                if (child.isSelected()) {
                    // Selected options "Red" and "Blue" build " Red, Blue,". Trimming gives "Red,
                    // Blue,", and dropping the last character gives "Red, Blue".
                    groupText = groupText + " " + child.getLabel() + ",";
                }
            }
            if (groupText.length() > 0) {
                groupText = groupText.trim();
                view.findViewById(android.R.id.text2).setVisibility(0);
                ((TextView) view.findViewById(android.R.id.text2)).setText(groupText.substring(0, groupText.length() - 1));
            } else {
                view.findViewById(android.R.id.text2).setVisibility(8);
            }
        }
        ImageView groupIndicator = (ImageView) view.findViewById(R.id.indicator);
        TypedValue indicatorTypedValue = new TypedValue();
        // Shows the theme's collapse icon while the group is expanded and its expand icon while it
        // is collapsed. Passing resolveRefs as true makes resourceId point to the drawable.
        parent.getContext().getTheme().resolveAttribute(isExpanded ? R.attr.searchRefineGroupCollapseIndicator : R.attr.searchRefineGroupExpandIndicator, indicatorTypedValue, true);
        groupIndicator.setImageResource(indicatorTypedValue.resourceId);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Also called from the constructor. categoryPaths must be non-null, and notifyDataSetChanged
     * makes the list ask for groups and children again.
     */
    public void setData(String activeCategoryName, List<CategoryPath> categoryPaths, List<AppliedRefinement> appliedRefinements, List<SearchCategoryRefinement> categoryRefinements, List<SearchRefinement> refinements) {
        this.breadcrumbs = buildBreadcrumbs(activeCategoryName, appliedRefinements, categoryPaths);
        this.categoryRefinements = categoryRefinements;
        this.refinements = refinements;
        notifyDataSetChanged();
    }
}
