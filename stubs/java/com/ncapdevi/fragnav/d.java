// Stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry here serves: only the members the app calls.
package com.ncapdevi.fragnav;

/** Options for one navigation step, as HomeActivity names them; built with {@link d.a}. */
public class d extends FragNavTransactionOptions {

    d(boolean allowStateLoss) {
        super(allowStateLoss);
    }

    /** Builds options: a(allowStateLoss), then b(). */
    public static class a {
        private boolean allowStateLoss;

        /** Whether the step may be committed after the activity saved its state. */
        public a a(boolean allowStateLoss) {
            this.allowStateLoss = allowStateLoss;
            return this;
        }

        public d b() {
            return new d(allowStateLoss);
        }
    }
}
