/*
 * Declares one callback that receives an int when a refinement is selected.
 */
package com.lanvenix.rei.ui.adapter;

public interface RefinementSelectionListener {
    void onRefinementSelected(int i);
}
