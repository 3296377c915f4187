/*
 * Declares the color family lookup for Retrofit, and a search query type that is a map from query
 * keys to string values. SearchQueryBuilder collects optional criteria, and build copies only the
 * ones that were set into a new SearchQuery. The getters read those same keys back, so a key that
 * was never set stays absent and its getter returns null.
 */
package com.valrivio.mobile.service;

import com.valrivio.mobile.model.search.color.ColorFamilyResponse;

import java.io.Serializable;
import java.util.HashMap;

import retrofit.http.GET;

import rx.Observable;

public interface SearchService {
    @GET("/search/color/v1")
    Observable<ColorFamilyResponse> getColorFamilies();

    /**
     * Extends HashMap so that its keys and values are the query itself. The private constructor
     * leaves SearchQueryBuilder.build as the way to create one.
     */
    class SearchQuery extends HashMap<String, String> implements Serializable {

        private static final long serialVersionUID = 1L;

        public String getBrand() {
            return get("brand");
        }

        public String getCategory() {
            return get("category");
        }

        public String getCollection() {
            return get("collection");
        }

        public String getTerm() {
            return get("q");
        }

        /**
         * Returns true only when the "outlet" value is "true" in any letter case; a missing key,
         * null or any other text gives false. For example, withOutlet(true) stores "true", which
         * reads back as true.
         */
        public boolean isOutlet() {
            try {
                if(containsKey("outlet")) {
                    return Boolean.parseBoolean(get("outlet"));
                }
            } catch (Exception e) {/*eat*/}

            return false;
        }

        private SearchQuery(){}

        public static class SearchQueryBuilder {
            private Boolean outlet;
            private Integer page;
            private Integer pageSize;
            private String term;
            private String category;
            private String brand;
            private String collection;
            private String sort;

            public SearchQueryBuilder withBrand(String brand) {
                this.brand = brand;
                return this;
            }

            /**
             * Each key is added only when its builder field is non-null, so an unset criterion
             * leaves no key at all rather than a null value. Booleans and numbers are stored as
             * text through String.valueOf; for example, withOutlet(false) stores "false" under
             * "outlet".
             */
            public SearchQuery build() {
                SearchQuery searchQuery = new SearchQuery();
                if(term != null) {
                    // The term is stored under "q", which is the key getTerm reads.
                    searchQuery.put("q", term);
                }
                if(category != null) {
                    searchQuery.put("category", category);
                }
                if(collection != null) {
                    searchQuery.put("collection", collection);
                }
                if(brand != null) {
                    searchQuery.put("brand", brand);
                }
                if(sort != null) {
                    searchQuery.put("sort", sort);
                }
                if(outlet != null) {
                    searchQuery.put("outlet", String.valueOf(outlet));
                }
                if(page != null) {
                    searchQuery.put("page", String.valueOf(page));
                }
                if(pageSize != null) {
                    searchQuery.put("pagesize", String.valueOf(pageSize));
                }

                return searchQuery;
            }

            public SearchQueryBuilder withCategory(String category) {
                this.category = category;
                return this;
            }

            public SearchQueryBuilder withOutlet(boolean outlet) {
                this.outlet = outlet;
                return this;
            }

            public SearchQueryBuilder withTerm(String term) {
                this.term = term;
                return this;
            }
        }
    }
}
