package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.CategoriesFragment;
import com.lanvenix.rei.ui.search.SearchProductFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The home screen's promotions, category tiles and recommendations open what they link to. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    /**
     * Shared by every test in the class: set once in startServer and stopped once in stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Scans only the group's direct children, not deeper descendants, and returns the first whose
     * content description contains the text; it returns null for an empty group or when nothing
     * matches, which is why callers poll until the result is non-null.
     */
    private static View child(ViewGroup group, String description) {
        for (int i = 0; i < group.getChildCount(); i++) {
            CharSequence d = group.getChildAt(i).getContentDescription();
            if (d != null && d.toString().contains(description)) return group.getChildAt(i);
        }
        return null;
    }

    /** Taps the category tile reading these words, its row swiped to it as a user does; asserts it is shown with a size. */
    private static void tile(HomeActivity home, String words) {
        View tile = StandInRun.find(home.findViewById(R.id.navigationView), words);
        // With immediate set to true, the parents scroll at once so the tile's whole rectangle is
        // on screen, as a swipe along the row would do; the idle that follows lets layout settle
        // before visibility is checked.
        tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
        StandInRun.idle();
        // getGlobalVisibleRect returns false when no part of the tile is visible, so the tap below
        // is only made on a tile a user could actually see.
        assertTrue(words, StandInRun.shownWith(tile, words) && tile.getGlobalVisibleRect(new Rect()));
        StandInRun.tap(tile, words);
    }

    @Test
    public void dealOfTheDayPromoOpensThatProduct() {
        HomeActivity home = StandInRun.launch();
        ViewPager promos = home.findViewById(R.id.marketingPromoView);
        // The promo pages load after launch, so the test waits for the deal page to exist before
        // reading its description.
        assertTrue(StandInRun.idleUntil(() -> child(promos, "Deal of the day: ") != null));
        String description = child(promos, "Deal of the day: ").getContentDescription().toString();
        // The title is the text between the 17-character prefix "Deal of the day: " and ", $"; for
        // example, "Deal of the day: Trail Stove, $49.99" gives "Trail Stove".
        String title = description.substring(description.indexOf("Deal of the day: ") + 17, description.indexOf(", $"));

        child(promos, "Deal of the day: ").performClick();

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
        // The product screen fills in its name after the fragment appears, so this waits for the
        // label to show the title read from the promo.
        assertTrue(StandInRun.idleUntil(() -> BarcodeScanTest.shownIn(title, home.findViewById(R.id.lblProductName))));
    }

    @Test
    public void promoImagesLoadFromTheStandIn() {
        HomeActivity home = StandInRun.launch();
        ViewPager promos = home.findViewById(R.id.marketingPromoView);
        assertTrue(StandInRun.idleUntil(() -> child(promos, "Deal of the day: ") != null));
        ImageView image = child(promos, "Deal of the day: ").findViewById(R.id.promoImageView);

        assertTrue(StandInRun.idleUntil(() -> image.getDrawable() != null));
    }

    @Test
    public void severalPromosShowTheirPageDots() {
        HomeActivity home = StandInRun.launch();
        View dots = home.findViewById(R.id.marketingPromoIndicatorView);

        // Waits until the indicator is both visible and laid out with a non-zero width, so a view
        // that is visible but has no size does not pass.
        assertTrue(StandInRun.idleUntil(() -> dots.getVisibility() == View.VISIBLE && dots.getWidth() > 0));
    }

    @Test
    public void categoryTileOpensItsSubcategories() {
        HomeActivity home = StandInRun.launch();

        tile(home, "Footwear button");

        // The subcategory list arrives from the server after the fragment is shown, so the
        // fragment type and the row text are polled together.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CategoriesFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains("Hiking Boots")));
    }

    @Test
    public void mensClothingTileOpensThatCategory() {
        HomeActivity home = StandInRun.launch();

        tile(home, "Men's Clothing button");

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CategoriesFragment
                && ((RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.categories)).getChildCount() > 0));
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.categories);
        // The top-level category list contains "Camping & Hiking", so its absence shows that the
        // tile opened the men's clothing subcategories instead.
        assertFalse("not the top-level list", StandInRun.texts(list).contains("Camping & Hiking"));
        // findViewById returns the first view in tree order that has this id.
        list.findViewById(R.id.categories_row).performClick();   // its "see all" row
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && ((SearchProductFragment) home.getCurrentFragment()).getSearchResult() != null));
        assertEquals(2, ((SearchProductFragment) home.getCurrentFragment()).getSearchResult().getProducts().size());
    }

    @Test
    public void cookingTileFindsTheStoveAndThePot() {
        HomeActivity home = StandInRun.launch();

        tile(home, "Cooking button");

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && ((SearchProductFragment) home.getCurrentFragment()).getSearchResult() != null));
        // The count of two matches the stove and pot named in the test.
        assertEquals(2, ((SearchProductFragment) home.getCurrentFragment()).getSearchResult().getProducts().size());
    }

    @Test
    public void topDealsShowTheirPricesAndATapOpensTheProduct() {
        HomeActivity home = StandInRun.launch();
        ViewGroup deals = home.findViewById(R.id.topDealsView).findViewById(R.id.recommendedProductsView);
        // Recommended products load asynchronously, so the test waits for the pack's view to
        // become a direct child of the list.
        assertTrue(StandInRun.idleUntil(() -> child(deals, "Ascent 45 Pack") != null));
        View pack = child(deals, "Ascent 45 Pack");
        // Passing the description as the failure message shows the text that was actually there
        // when the price suffix does not match.
        assertTrue(pack.getContentDescription().toString(), pack.getContentDescription().toString().endsWith(", $179.95"));

        pack.performClick();

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
        // The detail screen shows the full product name, which is longer than the text matched in
        // the deals list.
        assertTrue(StandInRun.idleUntil(() -> BarcodeScanTest.shownIn("Northpeak Ascent 45 Pack", home.findViewById(R.id.lblProductName))));
    }
}
