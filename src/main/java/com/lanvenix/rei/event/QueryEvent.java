package com.lanvenix.rei.event;

/**
 * A user clicked a submit button.
 * 
 */
public class QueryEvent {

    private String query;

    /**
     * The query is kept exactly as passed, with no trimming, and null is allowed.
     */
    public QueryEvent(String inQuery) {
        query = inQuery;
    }

    public String getQuery() {
        return query;
    }
}
