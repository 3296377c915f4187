/*
 * Immutable pair of a page type string and its HTML content, both set by the constructor and
 * exposed through getters.
 */
package com.lanvenix.rei.model.product;

public class ProductSplashPage
{
    private final String type;
    private final String html;

    public ProductSplashPage(String type, String html)
    {
        this.type = type;
        this.html = html;
    }

    public String getHtml()
    {
        return html;
    }

    public String getType()
    {
        return type;
    }
}
