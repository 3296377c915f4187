package com.lanvenix.rei.model;

/**
 * Interface that identifies an object that has a URL safe representation.
 *
 */
public interface URLSafe {
    /**
     * SearchResultSortOrder returns its constructor's fragment unchanged.
     */
    String getURLSafeFragment();
}
