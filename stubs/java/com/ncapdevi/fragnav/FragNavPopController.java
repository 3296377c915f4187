// Stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry here serves: only the members the app calls.
package com.ncapdevi.fragnav;

/** Pops fragments: answers how many it popped. */
public interface FragNavPopController {
    int tryPopFragments(int popDepth, FragNavTransactionOptions options);
}
