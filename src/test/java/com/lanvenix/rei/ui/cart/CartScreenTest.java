package com.lanvenix.rei.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.valrivio.mobile.service.CartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import unnamed.UserAccountRepository;

/** The cart screen shows the stand-in server's cart for a signed-in member; changes follow. */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {
    private StandInServer server;

    @Before
    public void signInWithATentInTheCart() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("rei.api.host", server.hostAndPort());
        server.addAccount("pat@example.com", "Secret123!", "Pat", "Lee");
        new UserAccountRepository().login("pat@example.com", "Secret123!", "en_US").toBlocking().first();
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000030001", 2,
                CartService.StoreId.DEFAULT, true, true, false)).toBlocking().first();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("rei.api.host");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theCartShowsItsItemsAndSubtotal() throws Exception {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.cart_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("$598.00", ((TextView) activity.findViewById(R.id.cartSubtotal)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.cart_tab)).getText().toString().contains("2"));
    }
}
