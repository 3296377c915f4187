// Stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry here serves: only the members the app calls.
package com.ncapdevi.fragnav;

/** Told when going back moves to another tab, so the app can select that tab too. */
public interface FragNavSwitchController {
    void switchTab(int index, d options);
}
