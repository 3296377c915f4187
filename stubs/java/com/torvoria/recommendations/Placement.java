// Stand-in for the recommendations SDK's Placement (the SDK is served by no registry here): only the members the app calls.
package com.torvoria.recommendations;

public class Placement {

    /** Page types a placement name starts with ("<key>.<name>"). */
    public enum PlacementType {
        HOME("home_page"),
        ITEM("item_page"),
        SEARCH("search_page"),
        PURCHASE_COMPLETE("purchase_complete_page");

        private final String key;

        PlacementType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
