/*
 * Runs one fixed JSON search answer through ProductSearchResultConverter and checks the
 * SearchResult it builds. The body goes through ConverterTestSupport.response with status 200, the
 * same wrapping the request layer gives a real answer. The answer has two product entries. The
 * first is complete, with colour details and a featured colour. The second has an empty
 * cleanTitle, no title and no colorDetails, so the converter has to fall back for its title, its
 * sku and its colour list.
 */
package com.lanvenix.rei.model.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvenix.rei.model.SearchResult;
import com.lanvenix.rei.model.SearchResultProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A search response shaped as the stand-in server's /search answer becomes the SearchResult the
 * search screen shows: the count, the product cells (title, brand, price, rating, featured
 * colour's sku), the sort menu and the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchResultConverterTest {

    /**
     * totalResults is 3 in two places but results holds only two entries. The first entry's
     * featuredVendorColor is "Storm Grey", which matches the second colour's vendorColorName. That
     * colour's sampleSku 1000020 differs from the product's own sku 1000010, so the test can tell
     * which one the converter picks.
     */
    private static final String RESPONSE = "{"
        + "\"query\":{\"totalResults\":3},\"totalResults\":3,\"totalPages\":2,"
        + "\"searchRequest\":{\"searchTerm\":\"tent\",\"brand\":null,\"category\":null,"
        + "\"sortBy\":\"relevance\",\"outlet\":false,\"page\":1,\"initialRefinement\":null},"
        + "\"results\":["
        + " {\"prodId\":\"100\",\"sku\":\"1000010\",\"cleanTitle\":\"Half Dome 2 Tent\","
        + "  \"title\":\"Half Dome 2 Tent\",\"description\":\"Acme Half Dome 2 Tent\",\"brand\":\"Acme\","
        + "  \"displayPrice\":{\"min\":229.0,\"max\":229.0,\"compareAt\":279.0},\"isOutlet\":false,"
        + "  \"isOnlineOnly\":false,\"rating\":4.5,\"reviewCount\":2,"
        + "  \"thumbnailImageLink\":\"http://127.0.0.1:8080/media/100-green.png\","
        + "  \"colorDetails\":{\"colors\":["
        + "   {\"colorFamily\":\"Green\",\"imageURIs\":[\"http://127.0.0.1:8080/media/100-green.png\"],"
        + "    \"sampleSku\":\"1000010\",\"swatchColors\":[\"#2E7D32\"],\"swatchURI\":\"x\",\"vendorColorName\":\"Green\"},"
        + "   {\"colorFamily\":\"Grey\",\"imageURIs\":[],\"sampleSku\":\"1000020\",\"swatchColors\":[\"#9E9E9E\"],"
        + "    \"swatchURI\":\"y\",\"vendorColorName\":\"Storm Grey\"}],"
        + "   \"displayType\":\"swatch\",\"featuredVendorColor\":\"Storm Grey\"}},"
        + " {\"prodId\":\"101\",\"sku\":\"1010010\",\"cleanTitle\":\"\",\"description\":\"Acme Trail Stakes\","
        + "  \"brand\":\"Acme\",\"displayPrice\":{\"min\":19.95,\"max\":19.95,\"compareAt\":19.95},"
        + "  \"isOutlet\":true,\"isOnlineOnly\":true,\"rating\":0,\"reviewCount\":0,"
        + "  \"thumbnailImageLink\":\"http://127.0.0.1:8080/media/101-silver.png\"}"
        + "],"
        + "\"facets\":[],\"appliedRefinements\":[],\"categoryPath\":[],"
        + "\"menus\":[{\"name\":\"sort\",\"items\":["
        + "  {\"label\":\"Best Match\",\"value\":\"relevance\",\"queryString\":\"q=tent&sort=relevance\",\"selected\":true},"
        + "  {\"label\":\"Price: Low - High\",\"value\":\"min-price\",\"queryString\":\"q=tent&sort=min-price\",\"selected\":false}]}],"
        + "\"pagination\":{\"nextPage\":{\"queryString\":\"q=tent&page=2\"},\"currentPage\":1,\"totalPages\":2},"
        + "\"pageMetaData\":{\"pageTitle\":\"Results for \\\"tent\\\"\",\"clearAllLink\":\"q=tent\"},"
        + "\"supplementalAnalyticsData\":{\"latestCategorySelection\":null},"
        + "\"storeSearchEnabled\":true}";

    @Test
    public void searchResponseBecomesTheResultTheSearchScreenShows() throws Exception {
        // convert is declared to throw, which is why the test method carries throws Exception.
        SearchResult result = new ProductSearchResultConverter()
            .convert(ConverterTestSupport.response(200, RESPONSE));

        // The expected 3 differs from the two listed results, so the count must come from a
        // totalResults field and not from the size of the results array.
        assertEquals(3, result.getTotalProductsCount());
        assertEquals("tent", result.getSearchTerm());
        assertEquals("Results for \"tent\"", result.getPageTitle());
        // The next page is the nextPage queryString copied as is, not turned into a full address.
        assertEquals("q=tent&page=2", result.getNextPageUrl());
        // Both items of the menu named sort are kept, the selected one and the unselected one.
        assertEquals(2, result.getSortOptions().size());
        assertEquals(2, result.getProducts().size());

        // Expected sku for this cell: featuredVendorColor "Storm Grey" finds the colour with that
        // vendorColorName, and its sampleSku 1000020 replaces the product's own sku 1000010.
        SearchResultProduct tent = result.getProducts().get(0);
        assertEquals("Half Dome 2 Tent", tent.getTitle());
        assertEquals("Acme", tent.getBrand());
        // the cell opens the featured colour
        assertEquals("1000020", tent.getSku());
        // The from price comes from displayPrice.min (229.0) and the original price from compareAt
        // (279.0). The 0.001 delta allows for double rounding.
        assertEquals(229.0, tent.getPriceRange().getFromPrice(), 0.001);
        assertEquals(279.0, tent.getPriceRange().getOriginalPrice(), 0.001);
        assertEquals(4.5, tent.getRating(), 0.001);
        assertEquals(2, tent.getNumberOfReviews());
        // Both colours are kept, including Grey, whose imageURIs list is empty.
        assertEquals(2, tent.getColorDetailResponse().getColors().size());

        // Worked title: the description "Acme Trail Stakes" with the brand "Acme" and its space
        // removed gives "Trail Stakes".
        SearchResultProduct stakes = result.getProducts().get(1);
        // no clean title: the description without the brand
        assertEquals("Trail Stakes", stakes.getTitle());
        // Without colour details there is no featured colour, so the sku stays the product's own
        // 1010010.
        assertEquals("1010010", stakes.getSku());
        // A missing colorDetails object still yields a colour list, and it is empty; the chained
        // call would throw if it were null.
        assertTrue(stakes.getColorDetailResponse().getColors().isEmpty());
        // Expected false even though the stakes entry has isOutlet true; the request's outlet flag
        // is false.
        assertFalse(result.isGarage());
    }
}
