/*
 * Mutable holder for one search response, filled through setters and read through getters:
 * products, category, general and store refinements, applied refinements, sort options,
 * suggestions, category path and links. Beyond plain accessors it finds the selected sort option,
 * creates the store refinement list on demand, detects an applied store refinement, and can put
 * products in front of the current list. The static getFullBookmarkLink rewrites a paged link so
 * that one request returns page 1, sized to cover every page up to the one in the link.
 */
package com.lanvenix.rei.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResult {

    /**
     * Same text that hasStoreSelected compares, ignoring case, with applied refinement names.
     */
    public static final String STORES_KEY = "stores";

    /**
     * These capture the digits after "page=" and "pagesize="; "pagesize=" does not match the first
     * pattern because "page" is followed by "s" there.
     */
    private static final Pattern PATTERN_PAGE_NUMBER = Pattern.compile("page=(\\d+)");
    private static final Pattern PATTERN_PAGE_SIZE = Pattern.compile("pagesize=(\\d+)");

    private List<CategoryPath> mCategoryPath;
    private List<SearchCategoryRefinement> mCategoryRefinements;
    private String mClearAllUrl;
    private String mCurrentCategoryLabel;
    private List<SearchRefinement> mRefinements;
    private List<AppliedRefinement> mAppliedRefinements;
    private String mBookmarkLink;
    private String mSeoFriendlyLink;
    private List<SearchResultProduct> mProducts;
    private int mTotalProductsCount;
    private List<SearchSuggestion> mSuggestions;
    private String mSearchTerm;
    private boolean mGarage = false;
    private String mBrand;
    private String mCategory;
    private String mNextPageUrl;
    private String mPageTitle;
    private List<SearchResultSortOrder> mSortOptions;
    private String mSortBy;
    private String mInitialCategoryRefinementName;
    private String mLatestUserRefinementName;
    private String mLatestUserRefinementValue;
    private String mLatestCategorySelection;
    private List<SearchRefinement> mStoreRefinements;
    private List<SearchResultHistoricalCategory> mHistoricalCategories;

    /**
     * Constructs the URL for the full result set of a paginated result given its bookmark link
     *
     * @param bookmarkLink Link to a page of the paginated result
     * @return Link to the first page, sized to hold all results up to the page given by 'bookmarkLink'
     */
    public static String getFullBookmarkLink(String bookmarkLink) {
        if (null != bookmarkLink) {
            Matcher matcher = PATTERN_PAGE_NUMBER.matcher(bookmarkLink);
            // find takes the first match; a missing parameter gives -1, and a digit run too long
            // for int makes Integer.valueOf throw NumberFormatException.
            final int pageNumber = matcher.find() ? Integer.valueOf(matcher.group(1)) : -1;

            matcher = PATTERN_PAGE_SIZE.matcher(bookmarkLink);
            final int pageSize = matcher.find() ? Integer.valueOf(matcher.group(1)) : -1;

            // Example: "page=3&pagesize=30" gives 90 and becomes "page=1&pagesize=90". A page of 0
            // or a missing page keeps the size. Without pagesize the size is -1 times the page,
            // but the second replaceFirst finds nothing, so that value never appears. A product
            // past the int range wraps around.
            final int newPageSize = pageNumber > 0 ? pageSize * pageNumber : pageSize;
            // Only the first page and pagesize parameters are rewritten.
            bookmarkLink = bookmarkLink.replaceFirst("page=\\d+", "page=1").replaceFirst("pagesize=\\d+", "pagesize=" + newPageSize);
        }
        return bookmarkLink;
    }

    public List<AppliedRefinement> getAppliedRefinements() {
        return mAppliedRefinements;
    }

    public String getBookmarkLink() {
        return mBookmarkLink;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getCategory() {
        return mCategory;
    }

    public List<CategoryPath> getCategoryPath() {
        return mCategoryPath;
    }

    public List<SearchCategoryRefinement> getCategoryRefinements() {
        return mCategoryRefinements;
    }

    public String getClearAllUrl() {
        return mClearAllUrl;
    }

    public String getCurrentCategoryLabel() {
        return mCurrentCategoryLabel;
    }

    public List<SearchResultHistoricalCategory> getHistoricalCategories() {
        return mHistoricalCategories;
    }

    public String getInitialCategoryRefinementName() {
        return mInitialCategoryRefinementName;
    }

    public String getLatestCategorySelection() {
        return mLatestCategorySelection;
    }

    public String getLatestUserRefinementName() {
        return mLatestUserRefinementName;
    }

    public String getLatestUserRefinementValue() {
        return mLatestUserRefinementValue;
    }

    public String getNextPageUrl() {
        return mNextPageUrl;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public List<SearchResultProduct> getProducts() {
        return mProducts;
    }

    public List<SearchRefinement> getRefinements() {
        return mRefinements;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }

    /**
     * Returns the first option marked selected, in list order, or null when none is selected or no
     * options were set.
     */
    public SearchResultSortOrder getSelectedSortOption() {

        if (mSortOptions != null) {

            for (SearchResultSortOrder order : mSortOptions) {

                if (order.isSelected())
                    return order;
            }
        }

        return null;
    }

    public String getSeoFriendlyLink() {
        return mSeoFriendlyLink;
    }

    public String getSortBy() {
        return mSortBy;
    }

    public List<SearchResultSortOrder> getSortOptions() {
        return mSortOptions;
    }

    public List<SearchRefinement> getStoreRefinements() {
        // Creates and keeps an empty list on first access, so hasStoreSelected and
        // isStoreSearchEnabled then see a non-null list.
        if (mStoreRefinements == null) {
            mStoreRefinements = new ArrayList<>();
        }
        return mStoreRefinements;
    }

    public List<SearchSuggestion> getSuggestions() {
        return mSuggestions;
    }

    public int getTotalProductsCount() {
        return mTotalProductsCount;
    }

    public boolean hasStoreSelected() {
        // A null store list gives false even if a "stores" refinement is applied; once the list
        // exists, even empty, the applied names decide.
        if (mStoreRefinements != null && mAppliedRefinements != null) {
            for (AppliedRefinement refinement : mAppliedRefinements) {
                if (refinement.getCanonicalName().equalsIgnoreCase("stores")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isGarage() {
        return mGarage;
    }

    public boolean isStoreSearchEnabled() {
        // Expects the store list to exist, from setStoreRefinements or an earlier
        // getStoreRefinements call.
        return !mStoreRefinements.isEmpty();
    }

    public void prependProducts(List<SearchResultProduct> products) {
        // Inserts at the front, keeping the given order; the current list must already be set and
        // mutable.
        mProducts.addAll(0, products);
    }

    public void setAppliedRefinements(List<AppliedRefinement> appliedRefinements) {
        mAppliedRefinements = appliedRefinements;
    }

    public void setBookmarkLink(String bookmarkLink) {
        mBookmarkLink = bookmarkLink;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCategoryPath(List<CategoryPath> categoryPath) {
        mCategoryPath = categoryPath;
    }

    public void setCategoryRefinements(List<SearchCategoryRefinement> categoryRefinements) {
        mCategoryRefinements = categoryRefinements;
    }

    public void setClearAllUrl(String clearAllUrl) {
        mClearAllUrl = clearAllUrl;
    }

    public void setCurrentCategoryLabel(String currentCategoryLabel) {
        mCurrentCategoryLabel = currentCategoryLabel;
    }

    public void setGarage(boolean garage) {
        mGarage = garage;
    }

    public void setHistoricalCategories(List<SearchResultHistoricalCategory> historicalCategories) {
        mHistoricalCategories = historicalCategories;
    }

    public void setInitialCategoryRefinementName(String initialCategoryRefinementName) {
        mInitialCategoryRefinementName = initialCategoryRefinementName;
    }

    public void setLatestCategorySelection(String latestCategorySelection) {
        mLatestCategorySelection = latestCategorySelection;
    }

    public void setLatestUserRefinementName(String latestUserRefinementName) {
        mLatestUserRefinementName = latestUserRefinementName;
    }

    public void setLatestUserRefinementValue(String latestUserRefinementValue) {
        mLatestUserRefinementValue = latestUserRefinementValue;
    }

    public void setNextPageUrl(String nextPageUrl) {
        mNextPageUrl = nextPageUrl;
    }

    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    public void setProducts(List<SearchResultProduct> products) {
        mProducts = products;
    }

    public void setRefinements(List<SearchRefinement> refinements) {
        mRefinements = refinements;
    }

    public void setSearchTerm(String searchTerm) {
        mSearchTerm = searchTerm;
    }

    public void setSeoFriendlyLink(String seoFriendlyLink) {
        mSeoFriendlyLink = seoFriendlyLink;
    }

    public void setSortBy(String sortBy) {
        mSortBy = sortBy;
    }

    public void setSortOptions(List<SearchResultSortOrder> sortOptions) {
        mSortOptions = sortOptions;
    }

    /**
     * Passing null lets getStoreRefinements create a fresh empty list on its next call.
     */
    public void setStoreRefinements(List<SearchRefinement> storeRefinements) {
        mStoreRefinements = storeRefinements;
    }

    public void setSuggestions(List<SearchSuggestion> suggestions) {
        mSuggestions = suggestions;
    }

    public void setTotalProductsCount(int totalProductsCount) {
        // Set separately from setProducts; nothing here ties it to the size of the products list.
        mTotalProductsCount = totalProductsCount;
    }
}
