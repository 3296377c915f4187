/*
 * Checks the product page's bundle section under both answers of the bundles test stored through
 * LaunchPrefs. With the stored default, a stove's page adds to cart, and the section stays gone
 * with no bundle dialog. With BundlesType.ON set after launch, the section shows items and its
 * header opens a list with thumbnails. Add to Cart then brings up the bundle dialog, and tapping
 * an item's name there opens that product's own page.
 */
package com.lanvenix.rei.ui.product;

import static com.lanvenix.rei.ui.product.ProductPages.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.abtest.BundlesType;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.components.bundles.BundleItemView;
import com.lanvenix.rei.util.LaunchPrefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * The product page's curated bundles. Whether a user sees them is the answer of the
 * Target A/B test "mobile.android.pdp.bundles", saved by the app (AbTestManager -> BundlesSaver).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductBundlesTest {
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

    @Test
    public void bundlesStayHiddenWithTheAbTestsDefaultAnswer() {
        // No BundlesType is set in this test, so the page runs with whatever answer is stored by
        // default.
        HomeActivity home = ProductPages.open("100009");    // a stove, curated with other camping products
        ProductDetailsFragment page = (ProductDetailsFragment) home.getCurrentFragment();
        StandInRun.tap(home.getWindow().getDecorView(), "Add to Cart");
        ProductPages.waitFor(home, () -> ProductPages.cartHolds("1000090100"));
        // This is checked only after the cart holds the sku, so a dialog triggered by the add
        // would already have been added.
        assertEquals(View.GONE, home.findViewById(R.id.pdpBundles).getVisibility());
        assertNull(page.getChildFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG_BUNDLE_DIALOG));
    }

    @Test
    public void bundleListThenReminderAfterAddToCart() {
        HomeActivity home = StandInRun.launch();
        // Idled before the answer is set, so start-up work has run and the ON value is the one in
        // place when the page opens.
        StandInRun.idle();
        LaunchPrefs.setBundlesType(BundlesType.ON);    // this user's answer from the A/B test: bundles shown
        home.openProductByCode("100009");
        ProductPages.waitForPage(home);
        // Visibility alone does not prove the items are there, so at least one BundleItemView is
        // also required.
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.pdpBundles).getVisibility() == View.VISIBLE
                && !all(home.findViewById(R.id.pdpBundles), BundleItemView.class).isEmpty()));
        StandInRun.tap(home.getWindow().getDecorView(), "Curated products");    // the header opens the list, each product with its picture
        View first = all(home.findViewById(R.id.bundleListContainerView), BundleItemView.class).get(0);
        // The thumbnail must be taller than a quarter of its row; for example, a 200-pixel row
        // needs a thumbnail over 50 pixels high.
        assertTrue(first.isShown() && first.findViewById(R.id.thumbnailView).getHeight() > first.getHeight() / 4);
        StandInRun.tap(home.getWindow().getDecorView(), "Add to Cart");
        ProductDetailsFragment page = (ProductDetailsFragment) home.getCurrentFragment();
        // The reminder is looked up in the page's child fragment manager under TAG_BUNDLE_DIALOG,
        // polled until present.
        assertTrue(StandInRun.idleUntil(() -> page.getChildFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG_BUNDLE_DIALOG) != null));
        DialogFragment reminder = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG_BUNDLE_DIALOG);
        // The first item's name is read from the dialog so that it can be tapped by that text.
        String name = ((TextView) all(reminder.requireView(), BundleItemView.class).get(0).findViewById(R.id.nameView)).getText().toString();
        StandInRun.tap(reminder.requireView(), name);
        // A different ProductDetailsFragment instance being current shows that the bundled
        // product's page opened.
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductDetailsFragment && home.getCurrentFragment() != page);
    }
}
