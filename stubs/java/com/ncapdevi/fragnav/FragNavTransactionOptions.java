// Stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry here serves: only the members the app calls.
package com.ncapdevi.fragnav;

/** Options for one navigation step (the app builds them as {@link d} with {@link d.a}). */
public class FragNavTransactionOptions {
    final boolean allowStateLoss;

    FragNavTransactionOptions(boolean allowStateLoss) {
        this.allowStateLoss = allowStateLoss;
    }
}
