/*
 * Turns a JSON search response into a SearchResult. toSearchResult reads the whole object through
 * JsonResponseReader, then reads each top-level section in turn: query, results, menus,
 * pagination, searchRequest, supplementalAnalyticsData, facets, appliedRefinements, categoryPath
 * and pageMetaData. Any absent section leaves its defaults: empty lists, null strings, a zero
 * total. Facets go through parseRefinements, which splits them into category and other refinements
 * in a map keyed by RefinementType. Sort options come from parseSortOrder. Malformed required
 * pieces raise JSONException, which propagates to the caller of convert.
 */
package com.lanvenix.rei.data.converter;

import com.lanvenix.rei.data.AppliedRefinement;
import com.lanvenix.rei.data.CategoryPath;
import com.lanvenix.rei.data.SearchCategoryRefinement;
import com.lanvenix.rei.data.SearchRefinement;
import com.lanvenix.rei.data.SearchResult;
import com.lanvenix.rei.data.SearchResultSortOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.InputSource;
import unnamed.JsonResponseReader;
import unnamed.JsonStrings;
import unnamed.StringUtils;

public class ProductSearchResultConverter implements Converter {

    /**
     * matches() needs the whole facet name to fit, so "n12" is a category facet, while "n", "N12"
     * and "n12a" are not and each become an ordinary SearchRefinement.
     */
    private static final Pattern numericNamePattern = Pattern.compile("n[0-9]+");

    /**
     * Delegates to toSearchResult, so the returned Object is always a SearchResult.
     */
    @Override
    public Object convert(InputSource inputSource) throws IOException, JSONException {
        return toSearchResult(inputSource);
    }

    /**
     * Both keys are always put, so callers can cast either lookup to an ArrayList without a null
     * check. An empty facets array yields two empty lists. Non-object entries in the array are
     * skipped.
     */
    private static Map parseRefinements(JSONArray facets) {
        ArrayList<SearchCategoryRefinement> categories = new ArrayList<SearchCategoryRefinement>();
        ArrayList<SearchRefinement> refinements = new ArrayList<SearchRefinement>();
        Map parsedRefinements = new EnumMap(RefinementType.class);

        for (int i = 0; i < facets.length(); i++) {
            JSONObject o = facets.optJSONObject(i);

            if (o != null) {
                String name = JsonStrings.optString(o, "name", "");
                // A category facet adds one SearchCategoryRefinement per item, while any other
                // facet adds a single SearchRefinement built from the whole facet object.
                if (numericNamePattern.matcher(name).matches()) {
                    JSONArray items = o.optJSONArray("items");

                    // The null check sits in the loop condition, so a category facet with no items
                    // array adds nothing.
                    for (int j = 0; items != null && j < items.length(); j++) {
                        JSONObject item = items.optJSONObject(j);

                        // Instantiate the category refinement object from this JSONObject
                        SearchCategoryRefinement categoryRefinement = new SearchCategoryRefinement(item);
                        categories.add(categoryRefinement);
                    }
                } else {
                    SearchRefinement refinement = new SearchRefinement(o);
                    refinements.add(refinement);
                }
            }
        }

        parsedRefinements.put(RefinementType.CATEGORY, categories);
        parsedRefinements.put(RefinementType.REFINEMENT, refinements);

        return parsedRefinements;
    }

    /**
     * label, value and queryString are required, and getString throws JSONException if one is
     * missing. That aborts the whole toSearchResult call. selected defaults to false.
     */
    private static SearchResultSortOrder parseSortOrder(JSONObject object) throws JSONException {
        String label = object.getString("label");
        String value = object.getString("value");
        String queryString = object.getString("queryString");
        boolean selected = object.optBoolean("selected", false);

        return new SearchResultSortOrder(label, value, queryString, selected);
    }

    /**
     * Each section is read independently, so their order only matters for the local variables
     * assembled into the result at the end.
     */
    public SearchResult toSearchResult(InputSource inputSource) throws IOException, JSONException {
        ArrayList<SearchCategoryRefinement> categories = new ArrayList<SearchCategoryRefinement>();
        ArrayList<SearchResultSortOrder> sortOrders = new ArrayList<SearchResultSortOrder>();
        List products = new ArrayList();
        ArrayList brands = new ArrayList();
        ArrayList<SearchRefinement> refinements = new ArrayList<SearchRefinement>();
        List<AppliedRefinement> appliedRefinements = new ArrayList<AppliedRefinement>();

        JSONObject object = JsonResponseReader.reader.read(inputSource);

        JSONObject jsonQuery = object.optJSONObject("query");
        int totalResults = 0;
        // optInt falls back to 0 when the key is missing or not numeric, as well as when there is
        // no query object.
        if (jsonQuery != null) totalResults = jsonQuery.optInt("totalResults", 0);

        JSONArray results = object.optJSONArray("results");
        if (results != null) {
            for (int i = 0; i < results.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, so one bad result
                // entry fails the whole conversion.
                JSONObject o = results.getJSONObject(i);
                products.add(ProductConverter.fromJson(o));
            }
        }

        JSONArray menus = object.optJSONArray("menus");
        if (menus != null) {
            for (int i = 0; i < menus.length(); i++) {
                JSONObject menu = menus.optJSONObject(i);

                // Only menus named "sort" contribute. If several match, all their items are
                // appended in order.
                if (menu != null && "sort".equals(menu.optString("name"))) {
                    JSONArray items = menu.optJSONArray("items");

                    if (items != null) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject item = items.optJSONObject(j);

                            if (item != null) {
                                SearchResultSortOrder sortOrder = parseSortOrder(item);
                                sortOrders.add(sortOrder);
                            }
                        }
                    }
                }
            }
        }

        String nextQueryString = null;
        JSONObject pagination = object.optJSONObject("pagination");
        if (pagination != null) {
            JSONObject next = pagination.optJSONObject("next");
            if (next != null) {
                // nextQueryString stays null unless pagination.next exists.
                nextQueryString = JsonStrings.optString(next, "queryString");
            }
        }

        String searchTerm = null;
        String categoryId = null;
        String brandId = null;
        String productCategory = null;
        String sortBy = null;
        JSONObject searchRequest = object.optJSONObject("searchRequest");
        if (searchRequest != null) {
            sortBy = JsonStrings.optString(searchRequest, "sortBy");
            searchTerm = JsonStrings.optString(searchRequest, "searchTerm");
            brandId = JsonStrings.optString(searchRequest, "brand");
            productCategory = JsonStrings.optString(searchRequest, "category");
            categoryId = JsonStrings.optString(searchRequest, "category");

            // Worked example: with no category but initialRefinement "category:4500", the text
            // after the first ':' gives "4500". If the string has no ':', indexOf returns -1, and
            // the substring starts at 0, keeping the whole string.
            if (StringUtils.isEmpty(categoryId)) {
                String fallbackCategoryId = JsonStrings.optString(searchRequest, "initialRefinement");
                if (StringUtils.isNotEmpty(fallbackCategoryId) && fallbackCategoryId.contains("category")) {
                    categoryId = fallbackCategoryId.substring(fallbackCategoryId.indexOf(':') + 1, fallbackCategoryId.length());
                }
            }
        }

        String latestCategorySelection = null;
        String latestUserRefinementName = null;
        String latestUserRefinementValue = null;
        JSONObject supplementalAnalyticsData = object.optJSONObject("supplementalAnalyticsData");
        if (supplementalAnalyticsData != null) {
            latestCategorySelection = JsonStrings.optString(supplementalAnalyticsData, "latestCategorySelection");
            latestUserRefinementName = JsonStrings.optString(supplementalAnalyticsData, "latestUserRefinementName");
            latestUserRefinementValue = JsonStrings.optString(supplementalAnalyticsData, "latestUserRefinementValue");
        }

        JSONArray facets = object.optJSONArray("facets");
        if (facets != null) {
            // The facet lists replace the empty defaults only when facets is present. The casts
            // rely on parseRefinements storing ArrayLists under both keys.
            Map refinementTypes = parseRefinements(facets);

            refinements = (ArrayList<SearchRefinement>) refinementTypes.get(RefinementType.REFINEMENT);
            categories = (ArrayList<SearchCategoryRefinement>) refinementTypes.get(RefinementType.CATEGORY);
        }

        JSONArray appliedRefinementsArray = object.optJSONArray("appliedRefinements");
        if (appliedRefinementsArray != null) {
            appliedRefinements.addAll(AppliedRefinement.fromJsonArray(appliedRefinementsArray));
        }

        JSONArray categoryPathArray = object.optJSONArray("categoryPath");
        List<CategoryPath> categoryPathList = new ArrayList<CategoryPath>();
        if (categoryPathArray != null) {
            for (int i = 0; i < categoryPathArray.length(); i ++) {
                // As with results, a non-object entry throws JSONException.
                categoryPathList.add(new CategoryPath(categoryPathArray.getJSONObject(i)));
            }
        }

        String clearAllLink = null;
        String bookmarkLink = null;
        String pageTitle = null;
        JSONObject pageMetaData = object.optJSONObject("pageMetaData");
        if (pageMetaData != null) {
            // Each page metadata field is null when absent.
            clearAllLink = JsonStrings.optString(pageMetaData, "clearAllLink", null);
            bookmarkLink = JsonStrings.optString(pageMetaData, "bookmarkLink", null);
            pageTitle = JsonStrings.optString(pageMetaData, "pageTitle", null);
        }

        SearchResult result = new SearchResult();
        result.setSearchTerm(searchTerm);
        result.setTotalResults(totalResults);
        result.setCategories(categories);
        result.setCategoryPath(categoryPathList);
        result.setSortOrders(sortOrders);
        result.setProducts(products);
        result.setBrands(brands);
        result.setRefinements(refinements);
        result.setAppliedRefinements(appliedRefinements);
        result.setNextPageQuery(nextQueryString);
        result.setClearAllLink(clearAllLink);
        result.setBookmarkLink(bookmarkLink);
        result.setPageTitle(pageTitle);
        result.setLatestCategorySelection(latestCategorySelection);
        result.setLatestUserRefinementName(latestUserRefinementName);
        result.setLatestUserRefinementValue(latestUserRefinementValue);
        result.setDisplayTitle(pageTitle);

        result.setCategoryId(categoryId);
        result.setProducts(products);
        result.setCategory(productCategory);
        result.setBrand(brandId);
        result.setSortBy(sortBy);

        return result;
    }

}
