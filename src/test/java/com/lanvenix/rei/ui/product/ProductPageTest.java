/*
 * Opens product pages from a shared link, a product code and an AR link, and checks what they show
 * and how their controls respond. The expected values come from the server started once per class.
 * Tests read views by id and find controls by their visible or described text through StandInRun,
 * idling the looper after each action so the page has updated. Covered are the header, photos and
 * rating bar, the quantity buttons and total, the error for an unknown code, colour and size
 * selection with sold-out marks, the size labels, and the AR message on a device without AR.
 */
package com.lanvenix.rei.ui.product;

import static com.lanvenix.rei.ui.product.ProductPages.all;
import static com.lanvenix.rei.ui.product.ProductPages.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.components.colorsize.PDPVariantSelectionView;
import com.lanvenix.rei.ui.product.components.colorsize.colorpicker.PDPColorCell;
import com.lanvenix.rei.ui.product.components.colorsize.sizepicker.PDPSizeCell;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The product page: what it shows, its colour and size pickers, the AR link. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void useServer() {
        ProductPages.useServer();
    }

    /**
     * Reads a TextView's text by id; a view that is missing or is not a TextView fails the test on
     * this line.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void productLinkShowsNamePriceRatingAndImages() {
        HomeActivity home = ProductPages.openLink("100001");
        assertTrue(home.getCurrentFragment() instanceof ProductDetailsFragment);
        assertEquals("Ridgeline", text(home, R.id.lblBrandName));
        assertEquals("Trailblaze Rain Jacket - Men's", text(home, R.id.lblProductName));
        assertEquals("$129.95", text(home, R.id.product_price_minimum));
        assertEquals("$159.95", text(home, R.id.product_price_oringal));
        // The count is compared with the plural resource for 2, so it follows the app's own
        // wording.
        assertEquals(home.getResources().getQuantityString(R.plurals.review_number, 2, 2), text(home, R.id.lblReviewCount));
        ViewPager2 photos = home.findViewById(R.id.pdpCarousel).findViewById(R.id.viewPager);
        // The photo count is polled because the carousel's adapter fills after the page shows.
        assertTrue(StandInRun.idleUntil(() -> photos.getAdapter().getItemCount() == 2));    // one photo per colour
        // the photo fills the strip's height, and the rating bar is as wide as its five stars
        assertTrue(StandInRun.idleUntil(() -> photos.findViewById(R.id.imgProduct) != null
                && photos.findViewById(R.id.imgProduct).getHeight() == photos.getHeight()));
        View stars = home.findViewById(R.id.reviewRatingBar);
        // The laid-out width must equal the bar's unconstrained measured width, so the bar is
        // neither stretched nor cut short of its stars.
        int laidOut = stars.getWidth();
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(stars.getMeasuredWidth(), laidOut);
        assertEquals(View.GONE, home.findViewById(R.id.pdpBadge).getVisibility());    // no badge of its own: no empty bar
    }

    @Test
    public void quantitySignsChangeTheQuantityAndTotal() {
        HomeActivity home = ProductPages.open("100003");    // one sku, $299.00
        View more = StandInRun.find(home.getWindow().getDecorView(), "Increase quantity");
        View less = StandInRun.find(home.getWindow().getDecorView(), "Decrease quantity");
        // Both signs must carry a drawable, so neither shows as an empty button.
        assertTrue(((android.widget.ImageButton) more).getDrawable() != null && ((android.widget.ImageButton) less).getDrawable() != null);
        more.performClick();
        StandInRun.idle();
        assertEquals("2", text(home, R.id.lblQuantity));
        // The total follows the quantity: 2 × $299.00 = $598.00.
        assertEquals("$598.00", text(home, R.id.lblTotalPrice));
        less.performClick();
        StandInRun.idle();
        // Only the quantity is checked on the way back down.
        assertEquals("1", text(home, R.id.lblQuantity));
    }

    @Test
    public void unknownProductShowsTheError() {
        HomeActivity home = StandInRun.launch();
        home.openProductByCode("999999");
        // The error view is null-checked while polling, since it may not be in the tree yet.
        assertTrue(StandInRun.idleUntil(() -> {
            View error = home.findViewById(R.id.pdpError);
            return error != null && error.getVisibility() == View.VISIBLE;
        }));
        // The content must stay hidden, so the error and a product page never show together.
        assertEquals(View.GONE, home.findViewById(R.id.pdpContent).getVisibility());
    }

    @Test
    public void colourAndSizePickSkuAndShowSoldOutSizes() {
        HomeActivity home = ProductPages.open("100001");    // Red in XL is sold out at the stand-in
        PDPVariantSelectionView pickers = home.findViewById(R.id.pdpVariants);
        // Colour cells are clicked in turn until Red is selected, idling after each so
        // getSelectedColor reflects the click.
        for (PDPColorCell cell : all(pickers, PDPColorCell.class)) {
            cell.findViewById(R.id.colorCellContainer).performClick();
            StandInRun.idle();
            if ("Red".equals(pickers.getSelectedColor())) break;
        }
        assertEquals("Red", pickers.getSelectedColor());
        for (PDPSizeCell cell : all(pickers, PDPSizeCell.class)) {
            String size = ((TextView) cell.findViewById(R.id.product_variant_btn)).getText().toString();
            // For Red, imgEnabled shows only on XL, the sold-out size. The size string is the
            // assertion message, so a failure names its cell.
            assertEquals(size, "XL".equals(size) ? View.VISIBLE : View.GONE, cell.findViewById(R.id.imgEnabled).getVisibility());
        }
        assertNotNull(StandInRun.find(pickers, "XL"));    // the last size of the row has its width too
        assertNotNull(StandInRun.find(home.findViewById(R.id.pdpAddToCart), "Add to Cart"));    // worded before a size is chosen
        StandInRun.tap(pickers, "M");
        // Tapping M must select sku 1000010102, and the total shows one unit's price.
        assertEquals("1000010102", ((ProductDetailsFragment) home.getCurrentFragment()).getSelectedVariation().getSku());
        assertEquals("$129.95", text(home, R.id.lblTotalPrice));
    }

    @Test
    public void eachSizeCellShowsItsOwnSize() {
        HomeActivity home = ProductPages.open("100002");    // sizes XS, S, M, L: "S" lies inside "XS"
        StringBuilder sizes = new StringBuilder();
        // Cells are read in view-tree order, the order the row lays them out.
        for (PDPSizeCell cell : all(home.findViewById(R.id.pdpVariants), PDPSizeCell.class)) {
            sizes.append(((TextView) cell.findViewById(R.id.product_variant_btn)).getText()).append(' ');
        }
        // The whole joined text, trailing space included, is compared, so a cell showing "XS"
        // where "S" belongs fails.
        assertEquals("XS S M L ", sizes.toString());
    }

    @Test
    public void arLinkOnADeviceWithoutArShowsWhy() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createViewUrlIntent("rei://www.shop.example/product?sku=100003&augmentedRealityMode=tent")).setup().get();
        // The message is read from resources, so the check follows the app's own string.
        String notSupported = home.getString(R.string.ar_device_not_supported);
        // The latest dialog is polled until it exists and shows the message, since it appears only
        // after the link is handled.
        assertTrue(StandInRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandInRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(notSupported)));
    }
}
