/*
 * Drives the product page's secondary screens in Robolectric against one server that
 * StandInRun.startServer starts for the whole class. ProductPages.useServer points the page
 * helpers at that server before each test. Each test opens a product by code, clicks or taps into
 * a screen, then polls with StandInRun.idleUntil or ProductPages.waitFor until the expected
 * fragment and content appear, because loading is asynchronous. The page helper reads a
 * ViewPager2's bound page through its inner RecyclerView and returns null until that position is
 * laid out, so the waits include it in their conditions before any lookup inside the page.
 */
package com.lanvenix.rei.ui.product;

import static com.lanvenix.rei.ui.product.ProductPages.click;
import static com.lanvenix.rei.ui.product.ProductPages.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.valrivio.mobile.model.reviews.ProductReview;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.adapter.ReviewsAdapter;
import com.lanvenix.rei.ui.product.components.photoandvideo.PhotoAndVideoViewerFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The product page's other screens: photos, the video screen, features and specs, reviews, stores, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, so all tests reuse the one server rather than each
        // starting its own.
        server.stop();
    }

    @Before
    public void useServer() {
        // Runs before each test and after startServer, so every product page a test opens reads
        // from this class's server.
        ProductPages.useServer();
    }

    @Test
    public void photosOpenTheFullScreenViewer() {
        HomeActivity home = ProductPages.open("100001");    // two colours, one photo each
        click(home, R.id.pdpPhotosAndVideos);
        // All three conditions must hold in one poll: the viewer is current, its pager holds two
        // pages, and page 0 is bound. Because page returns null until binding, checking it here
        // keeps the later findViewById from running on null.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof PhotoAndVideoViewerFragment
                && ((ViewPager2) home.findViewById(R.id.viewPager)).getAdapter().getItemCount() == 2
                && page(home.getCurrentFragment().requireView().findViewById(R.id.viewPager), 0) != null));
        // the first photo fills the viewer above its thumbnails and draws the stand-in's picture; the host draws
        // no frames, so the test draws the view as the display would
        View viewer = home.getCurrentFragment().requireView();
        SubsamplingScaleImageView photo = page(viewer.findViewById(R.id.viewPager), 0).findViewById(R.id.subSamplingScaleImageView);
        // Requires the photo to take more than half the viewer's height, so a thumbnail-sized
        // photo fails the test.
        assertTrue(photo.getHeight() > viewer.getHeight() / 2);
        // The bitmap matches the photo's laid-out size in ARGB_8888; each poll draws the view onto
        // it again, and the wait ends only once isReady reports true.
        Bitmap display = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(StandInRun.idleUntil(() -> {
            photo.draw(new Canvas(display));
            return photo.isReady();
        }));
        // One thumbnail per colour: two colours give two children in the container.
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.photoVideoItemsContainer)).getChildCount());
    }

    @Test
    public void carouselVideoOpensTheVideoScreen() {
        HomeActivity home = ProductPages.open("100009");    // one photo, then the stove's video
        // The lookup is scoped to pdpCarousel so it returns the carousel's pager rather than
        // another view with the viewPager id, such as the viewer's pager used below.
        ViewPager2 carousel = home.findViewById(R.id.pdpCarousel).findViewById(R.id.viewPager);
        // Position 1 is the video, so the test waits until both items exist and that page is bound
        // before clicking it.
        assertTrue(StandInRun.idleUntil(() -> carousel.getAdapter().getItemCount() == 2 && page(carousel, 1) != null));
        page(carousel, 1).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof PhotoAndVideoViewerFragment
                && page(home.getCurrentFragment().requireView().findViewById(R.id.viewPager), 1) != null));
        // Clicking the video page inside the viewer starts an activity rather than a fragment.
        // Robolectric records the Intent instead of launching it, and getNextStartedActivity hands
        // it back.
        page(home.getCurrentFragment().requireView().findViewById(R.id.viewPager), 1).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        // The recorded Intent is built into a real ProductVideoActivity by hand, which shows that
        // the extras the viewer put in reach the video fragment intact.
        ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class, video).setup().get();
        // The activity hosts its fragment through the framework getFragmentManager, not the
        // support manager, so the lookup goes through that manager.
        assertEquals("em7731", ((ProductVideoFragment) a.getFragmentManager().findFragmentById(R.id.fragment_container)).getEmbedCode());
    }

    @Test
    public void theVideoScreenPlaysItsVideo() {
        // Built straight from createIntent with the embed code, independent of any product page,
        // so this test covers only the video screen.
        ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class,
                ProductVideoActivity.createIntent(RuntimeEnvironment.getApplication(), "em7731")).setup().get();
        YouTubePlayerView player = a.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.youtube_player);

        // Passes only once the player view reports the same id as the embed code given to
        // createIntent.
        assertTrue(StandInRun.idleUntil(() -> "em7731".equals(player.getVideoId())));
    }

    /** A turn of the screen takes the app back to home, but another tab keeps its screens: the viewer keeps its photos. */
    @Test
    public void photosLeftOpenOnAnotherTabSurviveRecreation() {
        // launchController keeps the ActivityController so the test can call recreate on the same
        // activity later.
        ActivityController<HomeActivity> screen = StandInRun.launchController();
        // The product and its viewer open on the stores tab's stack, not home's, which is what
        // lets them outlive the recreation.
        click(screen.get(), R.id.menu_stores);
        screen.get().openProductByCode("100001");    // two colours, one photo each
        ProductPages.waitForPage(screen.get());
        click(screen.get(), R.id.pdpPhotosAndVideos);
        assertTrue(StandInRun.idleUntil(() -> screen.get().getCurrentFragment() instanceof PhotoAndVideoViewerFragment));
        // Leaving for the cart tab before recreating means the viewer is not the shown screen when
        // the activity is rebuilt.
        click(screen.get(), R.id.menu_cart);
        // recreate builds a new activity instance; references from before it are stale, so the
        // rest of the test uses home.
        HomeActivity home = screen.recreate().get();
        click(home, R.id.menu_stores);
        // The restored viewer must rebuild both pages from saved state, not just the fragment
        // shell.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof PhotoAndVideoViewerFragment
                && ((ViewPager2) home.getCurrentFragment().requireView().findViewById(R.id.viewPager)).getAdapter().getItemCount() == 2));
        assertEquals(2, ((ViewGroup) home.getCurrentFragment().requireView().findViewById(R.id.photoVideoItemsContainer)).getChildCount());
    }

    /**
     * ViewPager2 keeps its pages in a RecyclerView at child 0. findViewHolderForAdapterPosition
     * returns null for a position not yet bound, so a null result here means "not ready", and
     * callers poll on it.
     */
    private static View page(ViewPager2 pager, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void featuresAndSpecsShowTheProductsSpecs() {
        HomeActivity home = ProductPages.open("100001");
        // Taps by visible text rather than by id, as a user would.
        StandInRun.tap(home.getWindow().getDecorView(), "Description & Specs");
        // Waits both for the fragment and for the first feature's text, since the fragment can be
        // current before its content arrives.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductFeaturesSpecsFragment
                && shows(home, "Waterproof, breathable 2.5-layer shell")));
        assertNotNull(StandInRun.find(home.getWindow().getDecorView(), "Adjustable hood"));    // each feature on its own row, under the first
        // There is no wait between this tap and the lookup below, so the specification text must
        // be in the hierarchy as soon as the tap returns.
        StandInRun.tap(home.getWindow().getDecorView(), "Specifications");
        assertNotNull(StandInRun.find(home.getWindow().getDecorView(), "Recycled nylon"));
    }

    @Test
    public void shippingDetailsShowTheProductsRestriction() {
        HomeActivity home = ProductPages.open("100009");    // a stove: hazardous, ground shipping only
        StandInRun.tap(home.getWindow().getDecorView(), "Shipping restrictions apply");    // the delivery options' row tells the restriction
        // dialogText reads the dialog the row opened. The dialog is dismissed before the next tap
        // so that tap reaches the page and not the dialog.
        assertTrue(ProductPages.dialogText().contains("This item ships by ground only."));
        ShadowDialog.getLatestDialog().dismiss();
        StandInRun.tap(home.getWindow().getDecorView(), "Shipping Details");
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductShippingDetailsFragment);
        WebView details = home.findViewById(R.id.shipping_webview);
        // getLastLoadData returns the HTML string handed to loadData, so the test checks that
        // string rather than a rendered page.
        String shown = shadowOf(details).getLastLoadData().data;
        // The shown HTML is the failure message; all three sentences must be present together.
        assertTrue(shown, shown.contains("This item ships by ground only.") && shown.contains("This item ships for free.")
                && shown.contains("Shipping is free with store pickup."));
    }

    @Test
    public void shippingDetailsOfAnOversizeItemLinkTheExclusions() {
        HomeActivity home = ProductPages.open("100011");    // snowshoes: oversize, no free shipping
        StandInRun.tap(home.getWindow().getDecorView(), "Oversize restrictions apply");
        assertTrue(ProductPages.dialogText().contains("$20 oversize shipping charge"));
        ShadowDialog.getLatestDialog().dismiss();
        StandInRun.tap(home.getWindow().getDecorView(), "Shipping Details");
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductShippingDetailsFragment);
        String shown = shadowOf((WebView) home.findViewById(R.id.shipping_webview)).getLastLoadData().data;
        // The exclusion sentence must open the HTML and be followed by a link, and the
        // free-shipping sentence must be absent for this product.
        assertTrue(shown, shown.startsWith("This item is excluded from free shipping. <a href=")
                && shown.contains(">See the shipping exclusions</a>") && !shown.contains("This item ships for free."));
    }

    @Test
    public void accessoriesListTheRelatedProducts() {
        HomeActivity home = ProductPages.open("100001");
        click(home, R.id.pdpAccessories);
        // Waits until the accessories fragment is current and a related product's title is shown.
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductAccessoriesFragment
                && shows(home, "Summit Down Jacket"));
    }

    @Test
    public void reviewsListThenOneReview() {
        HomeActivity home = ProductPages.open("100001");
        StandInRun.tap(home.getWindow().getDecorView(), "Reviews");    // the more-options row
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductReviewsFragment
                && shows(home, "Kept me dry")));
        RecyclerView list = home.findViewById(R.id.review_list);
        View row = null;
        // Other rows in the list carry other tags, so the loop takes the first child whose tag is
        // a ProductReview and stops there.
        for (int i = 0; row == null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof ProductReview) row = list.getChildAt(i);
        }
        row.performClick();
        // The expected detail text comes from the clicked row's own tag, so the check holds
        // whichever review is first.
        String text = ((ProductReview) row.getTag()).getReviewText();
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductReviewDetailsFragment && shows(home, text));
    }

    @Test
    public void refreshedReviewsStartAtTheFirstReview() {
        HomeActivity home = ProductPages.open("100001");
        StandInRun.tap(home.getWindow().getDecorView(), "Reviews");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductReviewsFragment
                && shows(home, "Good shell")));
        RecyclerView list = home.findViewById(R.id.review_list);
        // Kept so the wait below can tell when refreshReviews has installed a new adapter.
        RecyclerView.Adapter<?> loaded = list.getAdapter();
        ((ProductReviewsFragment) home.getCurrentFragment()).refreshReviews();    // as the host does once the account loads
        // Identity comparison: the refresh counts as done only when a different adapter object is
        // set.
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != loaded));
        // both reviews again, not the page after the first one
        assertEquals(2, ((ReviewsAdapter) list.getAdapter()).getItems().stream().filter(r -> r instanceof ProductReview).count());
    }

    @Test
    public void findInStoresListsNearbyStores() {
        HomeActivity home = ProductPages.open("100003");    // its only sku is chosen: stores are asked for that sku
        click(home, R.id.pdpFindInStores);
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductFindInStoresFragment);
        View screen = home.getCurrentFragment().requireView();
        EditText place = screen.findViewById(R.id.locationTextView);    // the screen's own field, not the Stores tab's
        // Setting the text and sending IME_ACTION_DONE runs the search as the keyboard's done key
        // would.
        place.setText("97209");
        place.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // the stores by distance from the typed place: Portland's first, Seattle's (145 miles away) after it
        ProductPages.waitFor(home, () -> StandInRun.texts(screen).contains("Seattle Flagship")
                && StandInRun.texts(screen).indexOf("Portland") >= 0
                && StandInRun.texts(screen).indexOf("Portland") < StandInRun.texts(screen).indexOf("Seattle Flagship"));
        // the product shows once: the list's first row (the map's copy is hidden with the map)
        int named = 0;
        // Counts the texts that start with "Item #"; exactly one means the product label appears
        // only in the list's first row.
        for (String t : StandInRun.texts(screen)) if (t.startsWith("Item #")) named++;
        assertEquals(1, named);
    }

    @Test
    public void recommendationsComeFromTheServer() {
        HomeActivity home = ProductPages.open("100001");
        // The list can be absent until its layout is inflated, so the poll checks for null before
        // counting children.
        assertTrue(StandInRun.idleUntil(() -> {
            ViewGroup list = home.findViewById(R.id.product_list);
            return list != null && list.getChildCount() > 0;
        }));
    }
}
