// Stand-in for the recommendations SDK's RecommendedProduct (one product of a placement answer): only the members the app calls.
package com.torvoria.recommendations;

import com.torvoria.Range;

public class RecommendedProduct {
    String id;
    String name;
    String brand;
    double rating;
    long numReviews;
    int priceCents;
    Range priceRangeCents;
    String clickUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public double getRating() {
        return rating;
    }

    public long getNumReviews() {
        return numReviews;
    }

    public int getPriceCents() {
        return priceCents;
    }

    public Range getPriceRangeCents() {
        return priceRangeCents;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
