// Stand-in for the recommendations SDK's Product (a purchased line item sent with a placement request): only the members the app calls.
package com.torvoria.recommendations;

public class Product {
    private final String id;
    private final Integer quantity;
    private final Double priceDollars;
    private Integer priceCents;

    public Product(String id, Integer quantity, Double priceDollars) {
        this.id = id;
        this.quantity = quantity;
        this.priceDollars = priceDollars;
    }

    public String getId() {
        return id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getPriceDollars() {
        return priceDollars;
    }

    public Integer getPriceCents() {
        return priceCents;
    }

    public void setPriceCents(Integer priceCents) {
        this.priceCents = priceCents;
    }
}
