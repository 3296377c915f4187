/*
 * Exercises product-page actions end to end against a local server. Each test reaches a page
 * through ProductPages or the signedIn helper, taps controls by their visible text or id, and
 * waits for the result on screen or in the server's cart. Add to Cart is checked both for a member
 * and for a visitor. The wish-list test creates a new list from the page and waits for the
 * confirmation toast. The review test registers a screen name and submits an empty form to get the
 * required-fields error, then fills in rating, title and body and expects the confirmation screen.
 */
package com.lanvenix.rei.ui.product;

import static com.lanvenix.rei.ui.product.ProductPages.all;
import static com.lanvenix.rei.ui.product.ProductPages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.reviews.view.ReviewBaseView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** What a visitor or member does on the product page: add to cart, wish list, review. */
@RunWith(RobolectricTestRunner.class)
public class ProductActionsTest {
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
     * Each test passes a different email, so no two tests sign in as the same member on the
     * class-wide server.
     */
    private static HomeActivity signedIn(String email, String productCode) {
        server.addAccount(email, "secret12", "Rae", "Lin");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, email, "secret12");
        // The page is opened only after sign-in, so it loads within the member's session.
        home.openProductByCode(productCode);
        ProductPages.waitForPage(home);
        return home;
    }

    /** The text box of the review form's field with this title. */
    private static EditText field(HomeActivity home, String title) {
        // find returns the view that shows the title. Climbing parents up to the enclosing
        // ReviewBaseView reaches the field's container, whose first EditText is its input.
        View v = StandInRun.find(home.getWindow().getDecorView(), title);
        while (!(v instanceof ReviewBaseView)) v = (View) v.getParent();
        return all(v, EditText.class).get(0);
    }

    @Test
    public void addToCartPutsTheSkuInTheCart() {
        HomeActivity home = signedIn("cal@example.com", "100003");    // one colour, no sizes: its only sku is chosen
        StandInRun.tap(home.getWindow().getDecorView(), "Add to Cart");
        // waitFor polls the server's cart, so the check is on what the server recorded rather than
        // on the page.
        ProductPages.waitFor(home, () -> ProductPages.cartHolds("1000030100"));
    }

    @Test
    public void visitorAddToCartPutsTheSkuInTheCart() {
        HomeActivity home = ProductPages.open("100003");    // not signed in: the cart asks for a guest session first
        StandInRun.tap(home.getWindow().getDecorView(), "Add to Cart");
        ProductPages.waitFor(home, () -> ProductPages.cartHolds("1000030100"));
    }

    @Test
    public void addToWishListPutsTheSkuOnANewList() {
        HomeActivity home = signedIn("wes@example.com", "100003");
        // The label is checked before the click, so changed wording fails here rather than in a
        // later step.
        assertEquals("Add to List", ((TextView) home.findViewById(R.id.btnAddToWishList)).getText().toString());
        click(home, R.id.btnAddToWishList);
        // The fab, and then the name field, appear only after navigation, so each is waited for
        // before it is used.
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.fab) != null));
        click(home, R.id.fab);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.wishlistNameField) != null));
        ((TextView) home.findViewById(R.id.wishlistNameField)).setText("Camp");
        click(home, R.id.createNewWishlistBtn);
        // Success is judged by the latest toast equalling list_item_added. String.valueOf turns a
        // missing toast into "null", so the check just stays false.
        ProductPages.waitFor(home, () ->
                home.getString(R.string.list_item_added).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void writeReviewChecksRequiredAnswersThenSubmits() {
        HomeActivity home = signedIn("rae@example.com", "100001");
        // The tap target is the rating row's text, so this step depends on the server holding two
        // reviews for 100001.
        StandInRun.tap(home.getWindow().getDecorView(), "2 reviews");    // the header's rating row
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_write_button) != null));
        StandInRun.tap(home.getWindow().getDecorView(), "Write a Review");
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.registration_screen_name) != null));
        assertTrue(ProductPages.shows(home, "Screen name"));
        all(home.findViewById(R.id.registration_screen_name), EditText.class).get(0).setText("TrailRae");
        assertEquals("Continue", ((TextView) home.findViewById(R.id.registration_submit)).getText().toString());
        // Submitting the screen name moves on to the write-review form.
        click(home, R.id.registration_submit);
        // the form has arrived once its loading overlay is gone
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductWriteReviewFragment
                && home.findViewById(R.id.review_submit_button) != null
                && home.findViewById(R.id.review_progress_overlay).getVisibility() == View.GONE));
        assertEquals("Submit Review", ((TextView) home.findViewById(R.id.review_submit_button)).getText().toString());
        assertTrue(ProductPages.shows(home, "Tap a star to rate this product"));
        // The first submit is made with nothing filled in, to bring up the required-fields error.
        click(home, R.id.review_submit_button);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_error_text).getVisibility() == View.VISIBLE));
        assertEquals("Please fill in the required fields marked above",
                ((TextView) home.findViewById(R.id.review_error_text)).getText().toString());

        // each field reads its question: the fixed fields their titles, the review its hint
        assertNotNull(StandInRun.find(home.getWindow().getDecorView(), "Would you recommend this product to a friend?"));
        assertNotNull(StandInRun.find(home.getWindow().getDecorView(), "Your email address"));
        // The five-star control is found by its described text rather than by id.
        StandInRun.tap(home.getWindow().getDecorView(), "Rate 5 stars");
        // The title input is located through its label, while the review body is typed by its
        // hint.
        field(home, "Review title").setText("Roomy and dry");
        StandInRun.type(home.getWindow().getDecorView(), "Write your review", "Two of us and our packs fit inside with room to spare.");
        click(home, R.id.review_submit_button);
        // The second submit, with rating, title and body filled in, must reach the confirmation
        // fragment and its thanks text.
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductReviewConfirmationFragment
                && ProductPages.shows(home, "Thanks for your review!"));
    }
}
