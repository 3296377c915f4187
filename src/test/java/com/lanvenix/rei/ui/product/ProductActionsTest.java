package com.lanvenix.rei.ui.product;

import static com.lanvenix.rei.ui.product.ProductPages.all;
import static com.lanvenix.rei.ui.product.ProductPages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.abtest.BundlesType;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.components.bundles.BundleItemView;
import com.lanvenix.rei.util.LaunchPrefs;

import com.valrivio.mobile.model.cart.CartItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StandInServer;

/** What a member does on the product page (issue 13): add to cart, wish list, review, bundles. */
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

    private static HomeActivity signedIn(String email, String productCode) {
        server.addAccount(email, "secret12", "Rae", "Lin");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, email, "secret12");
        home.openProductByCode(productCode);
        ProductPages.waitForPage(home);
        return home;
    }

    @Test
    public void addToCartPutsTheSkuInTheCart() {
        HomeActivity home = signedIn("cal@example.com", "100003");    // one colour, no sizes: its only sku is chosen
        click(home, R.id.btnAddToCart);
        ProductPages.waitFor(home, () -> {
            List<CartItem> items = ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems();
            return items != null && items.stream().anyMatch(i -> "1000030100".equals(i.getSku()));
        });
    }

    @Test
    public void addToWishListPutsTheSkuOnANewList() {
        HomeActivity home = signedIn("wes@example.com", "100003");
        click(home, R.id.btnAddToWishList);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.fab) != null));
        click(home, R.id.fab);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.wishlistNameField) != null));
        ((TextView) home.findViewById(R.id.wishlistNameField)).setText("Camp");
        click(home, R.id.createNewWishlistBtn);
        ProductPages.waitFor(home, () ->
                home.getString(R.string.list_item_added).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void writeReviewChecksRequiredAnswersThenSubmits() {
        HomeActivity home = signedIn("rae@example.com", "100001");
        click(home, R.id.reviewLayout);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_write_button) != null));
        click(home, R.id.review_write_button);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.registration_screen_name) != null));
        all(home.findViewById(R.id.registration_screen_name), EditText.class).get(0).setText("TrailRae");
        click(home, R.id.registration_submit);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductWriteReviewFragment
                && home.findViewById(R.id.review_submit_button) != null));
        click(home, R.id.review_submit_button);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_error_text).getVisibility() == View.VISIBLE));
        assertEquals(home.getString(R.string.review_missing_requirements_error),
                ((TextView) home.findViewById(R.id.review_error_text)).getText().toString());

        ((android.view.ViewGroup) home.findViewById(R.id.review_star_container)).getChildAt(4).performClick();
        all(home.findViewById(R.id.review_title), EditText.class).get(0).setText("Roomy and dry");
        ((EditText) home.findViewById(R.id.review_body)).setText("Two of us and our packs fit inside with room to spare.");
        click(home, R.id.review_submit_button);
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductReviewConfirmationFragment);
    }

    @Test
    public void bundleListThenReminderAfterAddToCart() {
        LaunchPrefs.setBundlesType(BundlesType.ON);    // the A/B test's answer for this user: bundles shown
        HomeActivity home = signedIn("bo@example.com", "100009");    // a stove: curated with other camping products
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.pdpBundles).getVisibility() == View.VISIBLE
                && !all(home.findViewById(R.id.pdpBundles), BundleItemView.class).isEmpty()));
        click(home, R.id.btnAddToCart);
        ProductDetailsFragment page = (ProductDetailsFragment) home.getCurrentFragment();
        assertTrue(StandInRun.idleUntil(() -> page.getChildFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG_BUNDLE_DIALOG) != null));
        DialogFragment reminder = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG_BUNDLE_DIALOG);
        all(reminder.requireView(), BundleItemView.class).get(0).findViewById(R.id.itemLayout).performClick();
        ProductPages.waitFor(home, () -> home.getCurrentFragment() instanceof ProductDetailsFragment && home.getCurrentFragment() != page);
    }
}
