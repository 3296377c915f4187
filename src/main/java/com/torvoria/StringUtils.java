package com.torvoria;

import com.torvoria.utils.ValueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String utility functions that are used by the SDK
 */
/* package */ class StringUtils {
    /**
     * String join of the given pieces, separated by glue
     */
    public static String join(String glue, Object... pieces) {
        // A null array gives null; an empty array gives "".
        if (pieces == null){
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i=0; i<pieces.length; i++){
            if (i > 0){
                builder.append(glue);
            }
            // append(Object) writes a null element as "null", so join(",", "a", null) gives
            // "a,null".
            builder.append(pieces[i]);
        }
        return builder.toString();
    }

    /**
     * performs one level join to flatten an object
     * format follows query string style flattening of the following sort: $num_items=3&$num_items=4
     * @param valueMap values to flatten
     * @param glue separator
     * @param collectionGlue of items within keys
     * @return flat string, or null if valueMap is null
     */
    public static String joinFlat(ValueMap<?> valueMap, String glue, String collectionGlue) {
        if (valueMap == null) {
            return null;
        }

        List<String> pieces = new ArrayList<String>(valueMap.size());
        for (String key : valueMap.getKeys()) {
            List<?> values = valueMap.get(key);
            if (values != null) {
                for (Object nextValue : values) {
                    // Each value becomes its own piece, so a key "n" with values 3 and 4,
                    // collectionGlue "=" and glue "&" yields "n=3&n=4". A null element inside a
                    // values list throws NullPointerException at toString().
                    pieces.add(key + collectionGlue + nextValue.toString());
                }
            }
        }

        // pieces is a List, so this resolves to join(String, Collection). The varargs version
        // would treat the whole list as a single piece.
        return join(glue, pieces);
    }

    /**
     * String join of the given pieces, separated by glue
     * Similar to String[] join; difference is that this one takes a <code>Collection</code>
     */
    public static String join(String glue, Collection<?> pieces) {
        if (pieces == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        boolean firstAdded = false;
        for (Object nextValue : pieces) {
            if (firstAdded) {
                builder.append(glue);
            }

            // firstAdded places glue only between elements. An empty collection gives "", and null
            // elements append as "null".
            builder.append(nextValue);
            firstAdded = true;
        }

        return builder.toString();
    }

    /**
     * Joins keys with their values
     *            Format:    key1:value1, value2, value3
     *                .       key2:value4, value5, value 6
     * @param collection to join
     * @param delimiterOfCollections is the delimiter between keyvalues. in the format above, "," is the delimiter of the collections
     * @param delimiterInKeyValue is the delimiter between the key and values. in the format above, ":" is the delimiter
     * @param delimiterOfEntries is the delimiter between the keyvalue pairs. in the format above, "." is the delimiter
     * @return joined string, or null if collection is null
     */
    public static String join(ValueMap<?> collection, String delimiterOfCollections, String delimiterInKeyValue, String delimiterOfEntries) {
        if (collection == null) {
            return null;
        }

        List<String> keyValuePairs = new ArrayList<String>(collection.size());
        for(String key: collection.getKeys()) {
            List<?> valueList = collection.get(key);
            // Keys with null or empty value lists are left out, so no dangling "key:" appears.
            // Example: {a:[1,2], b:[]} with ",", ":" and "." gives "a:1,2".
            if(valueList != null && !valueList.isEmpty()) {
                keyValuePairs.add(key + delimiterInKeyValue + join(delimiterOfCollections, valueList));
            }
        }
        return join(delimiterOfEntries, keyValuePairs);
    }
}
