/*
 * Keys the two refinement lists in the map that parseRefinements returns.
 */
package com.lanvenix.rei.data.converter;

enum RefinementType {
    CATEGORY,
    REFINEMENT
}
