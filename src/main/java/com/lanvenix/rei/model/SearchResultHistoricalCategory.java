/*
 * Immutable value holding a category's level, identifier and name, kept in SearchResult's
 * historical category list; the constructor takes the level before the identifier.
 */
package com.lanvenix.rei.model;

public class SearchResultHistoricalCategory {

    private final String categoryID;
    private final int level;
    private final String name;

    public SearchResultHistoricalCategory(int level, String categoryID, String name) {
        this.level = level;
        this.categoryID = categoryID;
        this.name = name;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
