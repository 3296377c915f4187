/*
 * Turns a product search response into a SearchResult. convert reads the JSON body section by
 * section: query totals, products, sort menus, pagination, the search request, analytics data,
 * facets, applied refinements, suggestions, category path and page metadata. It then copies every
 * value into a new SearchResult through its setters. Facets pass through getFacets, which splits
 * them into category, store and other refinements keyed by RefinementType, and sort items pass
 * through createSearchSortOrder. Absent sections leave lists empty and strings null, but some
 * entries are read with throwing getters, so one malformed entry aborts the whole conversion.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.AppliedRefinement;
import com.lanvenix.rei.model.BaseRefinement;
import com.lanvenix.rei.model.CategoryPath;
import com.lanvenix.rei.model.SearchCategoryRefinement;
import com.lanvenix.rei.model.SearchRefinement;
import com.lanvenix.rei.model.SearchResult;
import com.lanvenix.rei.model.SearchResultHistoricalCategory;
import com.lanvenix.rei.model.SearchResultProduct;
import com.lanvenix.rei.model.SearchResultSortOrder;
import com.lanvenix.rei.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.JsonFields;
import unnamed.Payload;
import org.apache.commons.lang3.StringUtils;

public class ProductSearchResultConverter implements Converter<SearchResult> {

  /**
   * Key names read from the response; GARAGE reads the "outlet" flag, and FACET_NAME and NAME both
   * read "name".
   */
  private interface Json {

    String RESULTS = "results";
    String GARAGE = "outlet";
    String QUERY_STRING = "queryString";
    String NEXT = "next";
    String STORE_SEARCH_ENABLED = "storeSearchEnabled";
    String SUPPLEMENTAL_ANALYTICS = "supplementalAnalyticsData";
    String BOOKMARK_LINK = "bookmarkLink";
    String SEARCH_TERM = "searchTerm";
    String SORT_BY = "sortBy";
    String BRAND = "brand";
    String CATEGORY = "category";
    String CATEGORY_PATH = "categoryPath";
    String INITIAL_REFINEMENT = "initialRefinement";
    String PAGE_TITLE = "pageTitle";
    String TITLE = "title";
    String WORD = "word";
    String SUGGESTIONS = "suggestion";
    String ITEMS = "items";
    String PAGE_META_DATA = "pageMetaData";
    String CLEAR_ALL_LINK = "clearAllLink";
    String SEO_FRIENDLY_LINK = "seofriendlyLink";
    String SEARCH_REQUEST = "searchRequest";
    String PAGINATION = "pagination";
    String NEXT_PAGE = "nextPage";
    String TOTAL_RESULTS = "totalResults";
    String QUERY = "query";
    String LATEST_CATEGORY_SELECTION = "latestCategorySelection";
    String LATEST_REFINEMENT_NAME = "latestUserRefinementName";
    String LATEST_REFINEMENT_VALUE = "latestUserRefinementValue";
    String FACETS = "facets";
    String FACET_NAME = "name";
    String APPLIED_REFINEMENTS = "appliedRefinements";
    String MENUS = "menus";
    String SORT = "sort";
    String LABEL = "label";
    String VALUE = "value";
    String NAME = "name";
    String SELECTED = "selected";
  }

  /**
   * Buckets that getFacets sorts facets into; all three are always present in its result.
   */
  private enum RefinementType {
    CATEGORY,
    REFINEMENT,
    STORE
  }

  /**
   * Each sort item needs label, value and queryString, and getString throws JSONException if one
   * is missing, which aborts the whole conversion; selected defaults to false.
   */
  private static SearchResultSortOrder createSearchSortOrder(JSONObject jsonABSort) throws Exception {
    String label = jsonABSort.getString(Json.LABEL);
    String value = jsonABSort.getString(Json.VALUE);
    String queryString = jsonABSort.getString(Json.QUERY_STRING);
    boolean selected = jsonABSort.optBoolean(Json.SELECTED, false);
    return new SearchResultSortOrder(label, value, queryString, selected);
  }

  /**
   * Category facets are named "n" plus digits; matches() needs the whole name to fit, so "n4500"
   * matches while "n", "n45a" or "brand" do not.
   */
  private static final Pattern CATEGORY_PATTERN = Pattern.compile("n[0-9]+");

  /**
   * Splits the facet array into three lists. Each item of a category-named facet becomes a
   * SearchCategoryRefinement, a facet named "stores" in any letter case becomes a store
   * refinement, and any other facet becomes a plain refinement.
   */
  private static Map<RefinementType,ArrayList<? extends BaseRefinement>> getFacets(
      JSONArray jsonFacets) {

    ArrayList<SearchCategoryRefinement> categoryRefinementList =
        new ArrayList<SearchCategoryRefinement>();
    ArrayList<SearchRefinement> storesList = new ArrayList<SearchRefinement>();
    ArrayList<SearchRefinement> refinementsList = new ArrayList<SearchRefinement>();

    Map<RefinementType,ArrayList<? extends BaseRefinement>> ret =
        new EnumMap<RefinementType,ArrayList<? extends BaseRefinement>>(RefinementType.class);

    for (int i = 0; i < jsonFacets.length(); i++) {
      JSONObject facet = jsonFacets.optJSONObject(i);
      // Entries that are not JSON objects are skipped.
      if (facet != null) {
        // A facet with no name falls through to the general refinements list.
        String name = JsonFields.getStringOrDefault(facet, Json.FACET_NAME, "");
        if (CATEGORY_PATTERN.matcher(name).matches()) {
          JSONArray itemArray = facet.optJSONArray(Json.ITEMS);
          // A category facet without an items array adds nothing; each item becomes its own
          // refinement, so one facet can add many.
          for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
            JSONObject item = itemArray.optJSONObject(j);
            categoryRefinementList.add(new SearchCategoryRefinement(item));
          }

        } else if (name.equalsIgnoreCase("stores")) {
          storesList.add(new SearchRefinement(facet));
        } else {
          refinementsList.add(new SearchRefinement(facet));
        }
      }
    }

    // All three keys are put even when their lists are empty, so the casts in convert never meet a
    // missing entry.
    ret.put(RefinementType.CATEGORY,categoryRefinementList);
    ret.put(RefinementType.REFINEMENT,refinementsList);
    ret.put(RefinementType.STORE,storesList);

    return ret;
  }

  @Override
  public SearchResult convert(Payload payload) throws Exception {

    // Every list starts empty, so a section missing from the response is handed to SearchResult as
    // an empty list.
    ArrayList<SearchCategoryRefinement> categoryRefinements =
        new ArrayList<SearchCategoryRefinement>();
    ArrayList<SearchResultSortOrder> sortOrders = new ArrayList<SearchResultSortOrder>();
    List<SearchResultProduct> products = new ArrayList<SearchResultProduct>();
    ArrayList<SearchResultHistoricalCategory> historicalCategories =
        new ArrayList<SearchResultHistoricalCategory>();
    List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
    ArrayList<SearchRefinement> refinements = new ArrayList<SearchRefinement>();
    ArrayList<SearchRefinement> storeRefinements = new ArrayList<SearchRefinement>();
    List<AppliedRefinement> appliedRefinements = new ArrayList<AppliedRefinement>();

    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);

    // Stays 0 unless query.totalResults is present.
    int totalProducts = 0;
    JSONObject jsonQuery = json.optJSONObject(Json.QUERY);
    if (jsonQuery != null) {
      totalProducts = jsonQuery.optInt(Json.TOTAL_RESULTS, 0);
    }

    // --------------------------- Products ----------------------------- //

    JSONArray jsonProducts = json.optJSONArray(Json.RESULTS);
    if (jsonProducts != null) {
      for (int i = 0; i < jsonProducts.length(); i++) {
        // getJSONObject throws when an entry is not an object, ending the conversion; each product
        // is built by SearchResultProductConverter.
        products.add(SearchResultProductConverter.getSearchResultProduct(
            jsonProducts.getJSONObject(i)));
      }
    }

    // ------------------- ALL SORTS -------------------------//
    JSONArray jsonMenus = json.optJSONArray(Json.MENUS);
    // Only the menu whose name is exactly "sort" supplies sort options; other menus and null items
    // are ignored.
    if (jsonMenus != null) {
      for (int i = 0; i < jsonMenus.length(); i++) {
        JSONObject menu = jsonMenus.optJSONObject(i);
        if (menu != null) {
          String name = menu.optString(Json.NAME);
          if (Json.SORT.equals(name)) {
            JSONArray items = menu.optJSONArray(Json.ITEMS);
            if (items != null) {
              for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item != null) {
                  SearchResultSortOrder sortOrder = createSearchSortOrder(item);
                  sortOrders.add(sortOrder);
                }
              }
            }
          }
        }
      }
    }

    // Set from pagination.nextPage.queryString, and stays null when either object is missing.
    String nextPageUrl = null;
    JSONObject pagination = json.optJSONObject(Json.PAGINATION);
    if (pagination != null) {
      JSONObject nextPage = pagination.optJSONObject(Json.NEXT_PAGE);
      if (nextPage != null) {
        nextPageUrl = JsonFields.getString(nextPage, Json.QUERY_STRING);
      }
    }

    // These stay at their defaults when searchRequest is absent.
    boolean isGarage = false;
    String category = null;
    String brand = null;
    String sortBy = null;
    String initialCategoryRefinementName = null;
    String searchTerm = null;
    String initialRefinement = null;

    JSONObject jsonSearchRequest = json.optJSONObject(Json.SEARCH_REQUEST);

    if (jsonSearchRequest != null) {
      isGarage = jsonSearchRequest.optBoolean(Json.GARAGE, false);
      sortBy = JsonFields.getString(jsonSearchRequest, Json.SORT_BY);
      searchTerm = JsonFields.getString(jsonSearchRequest, Json.SEARCH_TERM);
      brand = JsonFields.getString(jsonSearchRequest, Json.BRAND);
      category = JsonFields.getString(jsonSearchRequest, Json.CATEGORY);
      // The category value also seeds initialCategoryRefinementName; initialRefinement is
      // consulted only when it is empty.
      initialCategoryRefinementName = JsonFields.getString(jsonSearchRequest, Json.CATEGORY);
      // StringUtils.isEmpty treats both null and "" as empty, so a missing category also falls
      // through.
      if (StringUtils.isEmpty(initialCategoryRefinementName)) {
        initialRefinement = JsonFields.getString(jsonSearchRequest, Json.INITIAL_REFINEMENT);
        // Takes the text after the first colon when initialRefinement mentions "category":
        // "category:n4500" gives "n4500". With no colon indexOf gives -1, so the whole string is
        // kept and "category" stays "category".
        if (StringUtils.isNotEmpty(initialRefinement) && initialRefinement.contains("category")) {
          initialCategoryRefinementName = initialRefinement.substring(
              initialRefinement.indexOf(':') + 1, initialRefinement.length());
        }
      }
    }

    // Fields about the latest user selection, null when supplementalAnalyticsData is absent.
    String latestCategorySelection = null;
    String latestUserRefinementName = null;
    String latestUserRefinementValue = null;
    JSONObject jsonSupplementalAnalyticsData = json.optJSONObject(Json.SUPPLEMENTAL_ANALYTICS);
    if (jsonSupplementalAnalyticsData != null) {
      latestCategorySelection =
          JsonFields.getString(jsonSupplementalAnalyticsData, Json.LATEST_CATEGORY_SELECTION);
      latestUserRefinementName =
          JsonFields.getString(jsonSupplementalAnalyticsData, Json.LATEST_REFINEMENT_NAME);
      latestUserRefinementValue =
          JsonFields.getString(jsonSupplementalAnalyticsData, Json.LATEST_REFINEMENT_VALUE);
    }

    JSONArray jsonFacets = json.optJSONArray(Json.FACETS);
    if (jsonFacets != null) {
      // The unchecked casts hold because getFacets fills each key with a list of the matching
      // element type; without facets the empty lists from above remain.
      Map<RefinementType,ArrayList<? extends BaseRefinement>> facetTypeMap = getFacets(jsonFacets);

      refinements = (ArrayList<SearchRefinement>)facetTypeMap.get(RefinementType.REFINEMENT);
      categoryRefinements =
          (ArrayList<SearchCategoryRefinement>)facetTypeMap.get(RefinementType.CATEGORY);
      storeRefinements = (ArrayList<SearchRefinement>)facetTypeMap.get(RefinementType.STORE);
    }

    // Applied refinements are appended to the list created above, so a missing array still leaves
    // an empty list.
    JSONArray jsonAppliedRefinements = json.optJSONArray(Json.APPLIED_REFINEMENTS);
    if (jsonAppliedRefinements != null) {
      appliedRefinements.addAll(AppliedRefinement.parseJsonList(jsonAppliedRefinements));
    }

    // Suggestions come from suggestion.items, each pairing its word with its queryString.
    JSONObject suggestion = json.optJSONObject(Json.SUGGESTIONS);
    if (suggestion != null) {
      JSONArray jsonSuggestions = suggestion.optJSONArray(Json.ITEMS);
      if (jsonSuggestions != null) {
        for (int i = 0; i < jsonSuggestions.length(); i++) {
          JSONObject s = jsonSuggestions.optJSONObject(i);
          suggestions.add(new SearchSuggestion(JsonFields.getString(s, Json.WORD),
                                               JsonFields.getString(s, Json.QUERY_STRING)));
        }
      }
    }

    JSONArray jsonCategoryPath = json.optJSONArray(Json.CATEGORY_PATH);
    // The path list is created even without a categoryPath array, so the result always gets a
    // list.
    List<CategoryPath> categoryPath = new ArrayList<CategoryPath>();
    if (jsonCategoryPath != null) {
      for (int i = 0; i < jsonCategoryPath.length(); i++) {
        // getJSONObject throws on a non-object entry and aborts the conversion, unlike the
        // skipping done for facets and menus.
        CategoryPath c = new CategoryPath(jsonCategoryPath.getJSONObject(i));
        categoryPath.add(c);
      }
    }

    String clearAllUrl = null;
    String bookmarkLink = null;
    String pageTitle = null;
    String seoFriendlyLink = null;

    // Each link and the title default to null when pageMetaData or its own key is absent.
    JSONObject jsonPageMetaData = json.optJSONObject(Json.PAGE_META_DATA);
    if (jsonPageMetaData != null) {
      clearAllUrl = JsonFields.getStringOrDefault(jsonPageMetaData, Json.CLEAR_ALL_LINK, null);
      bookmarkLink = JsonFields.getStringOrDefault(jsonPageMetaData, Json.BOOKMARK_LINK, null);
      pageTitle = JsonFields.getStringOrDefault(jsonPageMetaData, Json.PAGE_TITLE, null);
      seoFriendlyLink =
          JsonFields.getStringOrDefault(jsonPageMetaData, Json.SEO_FRIENDLY_LINK, null);
    }

    SearchResult result = new SearchResult();
    result.setSearchTerm(searchTerm);
    result.setGarage(isGarage);
    result.setTotalProductsCount(totalProducts);
    result.setCategoryRefinements(categoryRefinements);
    result.setCategoryPath(categoryPath);
    result.setSortOptions(sortOrders);
    result.setProducts(products);
    result.setHistoricalCategories(historicalCategories);
    result.setRefinements(refinements);
    result.setStoreRefinements(storeRefinements);
    result.setAppliedRefinements(appliedRefinements);
    result.setNextPageUrl(nextPageUrl);
    result.setClearAllUrl(clearAllUrl);
    result.setBookmarkLink(bookmarkLink);
    result.setPageTitle(pageTitle);
    result.setLatestCategorySelection(latestCategorySelection);
    result.setLatestUserRefinementName(latestUserRefinementName);
    result.setLatestUserRefinementValue(latestUserRefinementValue);
    // pageTitle doubles as the current category label.
    result.setCurrentCategoryLabel(pageTitle);
    result.setInitialCategoryRefinementName(initialCategoryRefinementName);
    result.setProducts(products);
    result.setCategory(category);
    result.setBrand(brand);
    result.setSortBy(sortBy);
    result.setSuggestions(suggestions);
    result.setSeoFriendlyLink(seoFriendlyLink);
    return result;
  }
}
