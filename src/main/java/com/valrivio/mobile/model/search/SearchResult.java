/*
 * Models one page of search output read from JSON: the echoed request, refinements, facets, menus,
 * breadcrumbs, suggestions, product results and paging data. Gson binds the JSON to the fields by
 * their serialized names, and the nested adapter factory first reshapes the raw tree so values
 * nested under query, suggestion and pagination sit at the root under those names. Lookup helpers
 * scan the lists for a category refinement or facet and for the sort menu and its selected item,
 * returning null when nothing matches. The Parcelable code copies every field in one fixed order,
 * so a result can be handed between Android components.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivio.mobile.model.util.CustomizedTypeAdapterFactory;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchResult implements Parcelable {
    //region MEMBERS =============================================================================

    @SerializedName(value = "searchRequest")
    private SearchRequest request;

    @SerializedName(value = "categoryPath")
    private List<SearchRefinement> categoryPath;

    @SerializedName(value = "appliedRefinements")
    private List<SearchRefinement> appliedRefinements;

    @SerializedName(value = "pageMetaData")
    private SearchMetaData metaData;

    @SerializedName(value = "supplementalAnalyticsData")
    private SearchSupplementalAnalytics supplementalAnalytics;

    @SerializedName(value = "results")
    private List<SearchProduct> results;

    /**
     * Binds to the suggestion key only after afterRead has replaced the incoming object with its
     * items array. A missing items entry leaves JSON null here.
     */
    @SerializedName(value = "suggestion")
    private List<SearchSuggestion> suggestions;

    @SerializedName(value = "menus")
    private List<SearchMenu> menus;

    @SerializedName(value = "breadcrumbs")
    private List<SearchBreadcrumb> breadcrumbs;

    @SerializedName(value = "facets")
    private List<SearchFacet> facets;

    /**
     * Filled from query.totalResults, which afterRead copies up to the root. It stays 0 when the
     * JSON carries no such value.
     */
    @SerializedName(value = "totalResults")
    private int totalResults;

    /**
     * Copied up from pagination.totalPages by afterRead.
     */
    @SerializedName(value = "totalPages")
    private int totalPages;

    /**
     * Holds whatever pagination.next.queryString contains, lifted to the root by afterRead. It
     * stays null when the JSON has no next object.
     */
    @SerializedName(value = "nextPageUrl")
    private String nextPageUrl;

    /**
     * Holds pagination.first.queryString, lifted the same way. It is null without a first object.
     */
    @SerializedName(value = "firstPageUrl")
    private String firstPageUrl;

    //endregion

    //region CONSTANTS ===========================================================================

    public static final String MENU_SORT = "sort";

    //endregion

    //region PUBLIC IMPLEMENTATION ================================================================

    public SearchResult() {
    }

    public List<SearchRefinement> getAppliedRefinements() {
        return appliedRefinements;
    }

    public List<SearchBreadcrumb> getBreadcrumbs() {
        return breadcrumbs;
    }

    /**
     * Returns the first applied refinement whose id equals category, ignoring case. Category
     * matches, but category-group does not. Returns null when the list is null, empty or has no
     * such entry.
     */
    public SearchRefinement getCategoryAppliedRefinement() {
        if (appliedRefinements != null && !appliedRefinements.isEmpty()) {
            for (SearchRefinement refinement : appliedRefinements) {
                if ("category".equalsIgnoreCase(refinement.getId())) {
                    return refinement;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first facet whose whole id matches SearchFacet.PATTERN_CATEGORY; matches()
     * rather than find() means a partial hit is not enough. Returns null when facets is null or
     * nothing matches.
     */
    public SearchFacet getCategoryFacet() {
        if (facets != null) {
            for (SearchFacet facet : facets) {
                if (SearchFacet.PATTERN_CATEGORY.matcher(facet.getId()).matches()) {
                    return facet;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as getCategoryAppliedRefinement, but for the id category-group, again ignoring
     * case. If the list repeats that id, the first entry wins.
     */
    public SearchRefinement getCategoryGroupAppliedRefinement() {
        if (appliedRefinements != null && !appliedRefinements.isEmpty()) {
            for (SearchRefinement refinement : appliedRefinements) {
                if ("category-group".equalsIgnoreCase(
                        refinement.getId())) {
                    return refinement;
                }
            }
        }

        return null;
    }

    public List<SearchRefinement> getCategoryPath() {
        return categoryPath;
    }

    public List<SearchFacet> getFacets() {
        return facets;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public List<SearchMenu> getMenus() {
        return menus;
    }

    public SearchMetaData getMetaData() {
        return metaData;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public SearchRequest getRequest() {
        return request;
    }

    public List<SearchProduct> getResults() {
        return results;
    }

    /**
     * Finds the sort menu, then returns its first item flagged selected. Returns null when there
     * is no sort menu or no item is selected, so callers must handle a result with no active sort.
     */
    public SearchMenuItem getSelectedSort() {
        SearchMenu sortMenu = getSortMenu();

        if ((sortMenu != null)) {
            for (SearchMenuItem item : sortMenu.getItems()) {
                if (item.isSelected()) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Picks the first menu whose id equals MENU_SORT, ignoring case. Returns null if menus is null
     * or has no such entry.
     */
    public SearchMenu getSortMenu() {
        if (menus != null) {
            for (SearchMenu menu : menus) {
                if (MENU_SORT.equalsIgnoreCase(menu.getId())) {
                    return menu;
                }
            }
        }

        return null;
    }

    public List<SearchSuggestion> getSuggestions() {
        return suggestions;
    }

    public SearchSupplementalAnalytics getSupplementalAnalytics() {
        return supplementalAnalytics;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public void setAppliedRefinements(List<SearchRefinement> appliedRefinements) {
        this.appliedRefinements = appliedRefinements;
    }

    public void setBreadcrumbs(List<SearchBreadcrumb> breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }

    public void setCategoryPath(List<SearchRefinement> categoryPath) {
        this.categoryPath = categoryPath;
    }

    public void setFacets(List<SearchFacet> facets) {
        this.facets = facets;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public void setMenus(List<SearchMenu> menus) {
        this.menus = menus;
    }

    public void setMetaData(SearchMetaData metaData) {
        this.metaData = metaData;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setRequest(SearchRequest request) {
        this.request = request;
    }

    public void setResults(List<SearchProduct> results) {
        this.results = results;
    }

    public void setSuggestions(List<SearchSuggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public void setSupplementalAnalytics(SearchSupplementalAnalytics supplementalAnalytics) {
        this.supplementalAnalytics = supplementalAnalytics;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    //endregion

    //region PARCELABLE IMPLEMENTATION ===========================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field, since values are read
        // back by position. Single nested objects go through writeParcelable with flags 0.
        dest.writeParcelable(this.request, 0);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty lists stay distinct across the round trip.
        dest.writeTypedList(this.categoryPath);
        dest.writeTypedList(this.appliedRefinements);
        dest.writeParcelable(this.metaData, 0);
        dest.writeParcelable(this.supplementalAnalytics, 0);
        dest.writeTypedList(this.results);
        dest.writeTypedList(this.suggestions);
        dest.writeTypedList(this.menus);
        dest.writeTypedList(this.breadcrumbs);
        dest.writeTypedList(this.facets);
        dest.writeInt(this.totalResults);
        dest.writeInt(this.totalPages);
        dest.writeString(this.nextPageUrl);
        dest.writeString(this.firstPageUrl);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    protected SearchResult(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so the framework can locate
        // its CREATOR.
        this.request = in.readParcelable(SearchRequest.class.getClassLoader());
        this.categoryPath = in.createTypedArrayList(SearchRefinement.CREATOR);
        this.appliedRefinements = in.createTypedArrayList(SearchRefinement.CREATOR);
        this.metaData = in.readParcelable(SearchMetaData.class.getClassLoader());
        this.supplementalAnalytics = in.readParcelable(SearchSupplementalAnalytics.class.getClassLoader());
        this.results = in.createTypedArrayList(SearchProduct.CREATOR);
        this.suggestions = in.createTypedArrayList(SearchSuggestion.CREATOR);
        this.menus = in.createTypedArrayList(SearchMenu.CREATOR);
        this.breadcrumbs = in.createTypedArrayList(SearchBreadcrumb.CREATOR);
        this.facets = in.createTypedArrayList(SearchFacet.CREATOR);
        this.totalResults = in.readInt();
        this.totalPages = in.readInt();
        this.nextPageUrl = in.readString();
        this.firstPageUrl = in.readString();
    }

    //endregion

    //region SEARCH RESULTS TYPE ADAPTER FACTORY =================================================

    public static class SearchResultsTypeAdapterFactory extends CustomizedTypeAdapterFactory<SearchResult> {
        public SearchResultsTypeAdapterFactory() {
            super(SearchResult.class);
        }

        /**
         * Works on the parsed JSON tree, editing the root object in place and returning that same
         * element. The root must be a JSON object or getAsJsonObject throws. For example,
         * {"pagination":{"totalPages":5,"next":{"queryString":"page=2"}}} gains "totalPages":5 and
         * "nextPageUrl":"page=2" at the root, the names the fields are bound to.
         */
        @Override
        protected JsonElement afterRead(JsonElement jsonElement) {
            // Calls the base hook first. Its return value is ignored, and it is the incoming
            // element that is edited and returned.
            super.afterRead(jsonElement);

            // Lifts query, suggestion and pagination values into the root object
            JsonObject root = jsonElement.getAsJsonObject();
            JsonElement query = root.get("query");

            if (query != null && query.isJsonObject()) {
                // If query lacks totalResults, get returns null and add stores JSON null. Gson
                // then leaves the primitive field at 0.
                root.add("totalResults", query.getAsJsonObject().get("totalResults"));
            }

            JsonElement suggestion = root.get("suggestion");

            if (suggestion != null && suggestion.isJsonObject()) {
                // Overwrites the suggestion object with its items array so the List field binds to
                // an array. When items is absent, the key becomes JSON null.
                root.add("suggestion", suggestion.getAsJsonObject().getAsJsonArray("items"));
            }

            JsonElement pagination = root.get("pagination");

            // next and first are optional. Each page field is set only when its object is present;
            // otherwise its key stays absent from the root.
            if (pagination != null && pagination.isJsonObject()) {
                root.add("totalPages", pagination.getAsJsonObject().get("totalPages"));

                JsonElement next = pagination.getAsJsonObject().get("next");

                if (next != null && next.isJsonObject()) {
                    root.add("nextPageUrl", next.getAsJsonObject().get("queryString"));
                }

                JsonElement first = pagination.getAsJsonObject().get("first");

                if (first != null && first.isJsonObject()) {
                    root.add("firstPageUrl", first.getAsJsonObject().get("queryString"));
                }
            }

            // The returned element now carries both the original nested objects and the lifted
            // copies.
            return jsonElement;
        }
    }

    //endregion
}
