package com.lanvenix.rei.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.product.components.colorsize.PDPVariantSelectionView;
import com.lanvenix.rei.ui.product.components.colorsize.colorpicker.PDPColorCell;
import com.lanvenix.rei.ui.product.components.colorsize.sizepicker.PDPSizeCell;
import com.lanvenix.rei.ui.product.components.photoandvideo.PhotoAndVideoViewerFragment;
import com.valrivio.mobile.model.cart.CartItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The product page (issue 13), opened the way the home screen opens a scanned or typed product code. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static HomeActivity open(String productCode) {
        HomeActivity home = StandInRun.launch();
        home.openProductByCode(productCode);
        assertTrue(StandInRun.idleUntil(() -> {
            View content = home.findViewById(R.id.pdpContent);
            return content != null && content.getVisibility() == View.VISIBLE;
        }));
        return home;
    }

    private static boolean shows(HomeActivity home, String text) {
        for (String t : StandInRun.texts(home.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        StandInRun.idle();
    }

    private static void signIn(String email) {
        server.addAccount(email, "secret12", "Rae", "Lin");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailField)).setText(email);
        ((TextView) login.findViewById(R.id.passwordField)).setText("secret12");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(StandInRun.idleUntil(REIAccountInfo::isLoggedIn));
    }

    @Test
    public void pageShowsNamePriceAndRatingFromTheServer() {
        HomeActivity home = open("100001");
        assertTrue(home.getCurrentFragment() instanceof ProductDetailsFragment);
        assertEquals("Ridgeline Trailblaze Rain Jacket - Men's",
                ((TextView) home.findViewById(R.id.lblProductName)).getText().toString());
        assertTrue(shows(home, "$129.95"));
        assertTrue(((TextView) home.findViewById(R.id.lblReviewCount)).getText().toString().matches(".*\\d.*"));
    }

    @Test
    public void unknownProductShowsTheError() {
        HomeActivity home = StandInRun.launch();
        home.openProductByCode("999999");
        assertTrue(StandInRun.idleUntil(() -> {
            View error = home.findViewById(R.id.pdpError);
            return error != null && error.getVisibility() == View.VISIBLE;
        }));
        assertEquals(View.GONE, home.findViewById(R.id.pdpContent).getVisibility());
    }

    @Test
    public void soldOutColourAndSizeIsShownUnavailable() {
        HomeActivity home = open("100001");    // Red in XL is out of stock at the stand-in
        PDPVariantSelectionView pickers = home.findViewById(R.id.pdpVariants);
        for (PDPColorCell cell : all(pickers, PDPColorCell.class, new ArrayList<>())) {
            cell.findViewById(R.id.colorCellContainer).performClick();
            StandInRun.idle();
            if ("Red".equals(pickers.getSelectedColor())) break;
        }
        assertEquals("Red", pickers.getSelectedColor());
        for (PDPSizeCell cell : all(pickers, PDPSizeCell.class, new ArrayList<>())) {
            String size = ((TextView) cell.findViewById(R.id.product_variant_btn)).getText().toString();
            int struck = cell.findViewById(R.id.imgEnabled).getVisibility();
            assertEquals(size, "XL".equals(size) ? View.VISIBLE : View.GONE, struck);
        }
    }

    @Test
    public void addToCartPutsTheSkuInTheCart() {
        HomeActivity home = open("100003");    // one colour, no sizes: its only sku is chosen
        click(home, R.id.btnAddToCart);
        assertTrue(StandInRun.idleUntil(() -> {
            List<CartItem> items = ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems();
            return items != null && items.stream().anyMatch(i -> "1000030100".equals(i.getSku()));
        }));
    }

    @Test
    public void photosOpenTheFullScreenViewer() {
        HomeActivity home = open("100001");    // two colours, one photo each
        click(home, R.id.pdpPhotosAndVideos);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof PhotoAndVideoViewerFragment
                && ((ViewPager2) home.findViewById(R.id.viewPager)).getAdapter() != null
                && ((ViewPager2) home.findViewById(R.id.viewPager)).getAdapter().getItemCount() == 2));
    }

    @Test
    public void featuresAndSpecsShowTheProductsSpecs() {
        HomeActivity home = open("100001");
        click(home, R.id.pdpFeaturesSpecs);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductFeaturesSpecsFragment
                && shows(home, "Waterproof, breathable 2.5-layer shell")));
        click(home, R.id.specs_specifications_tab);
        assertTrue(shows(home, "Recycled nylon"));
    }

    @Test
    public void reviewsListTheProductsReviews() {
        HomeActivity home = open("100001");
        click(home, R.id.reviewLayout);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductReviewsFragment
                && shows(home, "Kept me dry")));
    }

    @Test
    public void findInStoresListsNearbyStores() {
        HomeActivity home = open("100001");
        click(home, R.id.pdpFindInStores);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductFindInStoresFragment
                && shows(home, "Seattle Flagship")));
    }

    @Test
    public void recommendationsComeFromTheServer() {
        HomeActivity home = open("100001");
        assertTrue(StandInRun.idleUntil(() -> {
            ViewGroup list = home.findViewById(R.id.product_list);
            return list != null && list.getChildCount() > 0;
        }));
    }

    @Test
    public void writeReviewChecksRequiredAnswersThenSubmits() {
        signIn("rae@example.com");

        HomeActivity home = open("100001");
        click(home, R.id.reviewLayout);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_write_button) != null));
        click(home, R.id.review_write_button);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.registration_screen_name) != null));
        ((TextView) home.findViewById(R.id.registration_screen_name)).setText("TrailRae");
        click(home, R.id.registration_submit);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductWriteReviewFragment
                && home.findViewById(R.id.review_submit_button) != null));
        click(home, R.id.review_submit_button);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.review_error_text).getVisibility() == View.VISIBLE));
        assertEquals(home.getString(R.string.review_missing_requirements_error),
                ((TextView) home.findViewById(R.id.review_error_text)).getText().toString());

        ViewGroup stars = home.findViewById(R.id.review_star_container);
        stars.getChildAt(4).performClick();
        all(home.findViewById(R.id.review_title), EditText.class, new ArrayList<>()).get(0).setText("Roomy and dry");
        ((EditText) home.findViewById(R.id.review_body)).setText("Two of us and our packs fit inside with room to spare.");
        click(home, R.id.review_submit_button);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductReviewConfirmationFragment));
    }

    @Test
    public void addToWishListPutsTheSkuOnANewList() {
        signIn("wes@example.com");
        HomeActivity home = open("100003");
        click(home, R.id.btnAddToWishList);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.fab) != null));
        click(home, R.id.fab);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.wishlistNameField) != null));
        ((TextView) home.findViewById(R.id.wishlistNameField)).setText("Camp");
        click(home, R.id.createNewWishlistBtn);
        assertTrue(StandInRun.idleUntil(() ->
                home.getString(R.string.list_item_added).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void videoScreenPlaysTheVideoOfItsIntent() {
        Intent intent = ProductVideoActivity.createIntent(RuntimeEnvironment.getApplication(), "pv4521");
        ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class, intent).setup().get();
        assertEquals("pv4521", ((ProductVideoFragment) a.getFragmentManager().findFragmentById(R.id.fragment_container)).getEmbedCode());
    }
}
