/*
 * Turns a typed search query into direct in-app navigation when the context is the home activity.
 * Tests run in a fixed order: a numeric product code first, then each keyword list, matched whole
 * and case-insensitively. A match pushes a new fragment onto the home activity, except help, which
 * posts an event instead. The result tells whether the query was handled; false means either the
 * context is not a home activity or nothing matched.
 */
package com.lanvenix.rei.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.HelpRequestedEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.account.AccountOverviewFragment;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.CategoriesFragment;
import com.lanvenix.rei.ui.store.StoreLocatorFragment;
import com.lanvenix.rei.ui.wishlist.WishlistHomeFragment;

public class SearchShortcuts
{
    /**
     * Each entry must equal the whole query, ignoring case; "Deal of the" matches only that exact
     * text, not a longer query that starts with it.
     */
    private static final String[] dealKeywords = {"Deal of the", "Deal of day", "Deal of the day"};
    private static final String[] storeKeywords = {"Store", "Stores", "Store locations", "Rent"};
    private static final String[] accountKeywords = {"Account", "My account", "Order", "My order", "Tracking", "Order tracking"};
    private static final String[] wishlistKeywords = {"Wish list", "Wish lists", "Wishlist", "Wishlists"};
    private static final String[] helpKeywords = {"Help"};
    private static final String[] giftCardKeywords = {"gift card", "giftcard", "gift cards", "giftcards", "gift certificate", "gift certificates", "rei gift card", "rei giftcard"};
    /**
     * Exact matching means "e-gift card" never hits the plain gift card list checked before it, so
     * the order of these two branches does not change the outcome.
     */
    private static final String[] eGiftCardKeywords = {"e-gift card", "e-giftcard", "e-gift cards", "e-giftcards", "e-gift certificate", "e-gift certificates"};
    
    public static boolean navigateForQuery(Context context, String query) {
    	if (!(context instanceof HomeActivity)) {
    		return false;
    	}

        HomeActivity homeActivity = (HomeActivity)context;
        Fragment currentFragment = homeActivity.getCurrentFragment();

    	ThemeableFragment nextFragment = null;
    	
    	// Checked first, so a query of six or more digits opens product details even if it would
    	// also match a keyword.
    	if (isProductCode(query)) {
    		nextFragment = ProductDetailsFragment.newInstance(query);
    	} else if (matchesAny(query, dealKeywords)) {
    		nextFragment = CategoriesFragment.newInstanceWithoutCategory(true);
    	} else if (matchesAny(query, storeKeywords)) {
    		nextFragment = StoreLocatorFragment.newInstance();
    	} else if (matchesAny(query, accountKeywords)) {
    		nextFragment = AccountOverviewFragment.newInstance();
    	} else if (matchesAny(query, wishlistKeywords)) {
    		nextFragment = WishlistHomeFragment.newInstance();
    	} else if (matchesAny(query, helpKeywords)) {
    		// Help is raised as an application event rather than a pushed screen, so it returns
    		// before the fragment handling below.
    		ReiApplication.getAppState().post(new HelpRequestedEvent());
			return true;
    	} else if (matchesAny(query, giftCardKeywords)) {
            nextFragment = GiftCardFragment.newInstance(false);
        } else if (matchesAny(query, eGiftCardKeywords)) {
            nextFragment = GiftCardFragment.newInstance(true);
        }
    	
    	if (nextFragment != null) {
            // When the visible fragment already has the same class as the one about to be pushed,
            // the wishlist is refreshed before the push, whichever shortcut matched.
            if (currentFragment.getClass().equals(nextFragment.getClass())) {
                homeActivity.refreshWishlist();
            }
            homeActivity.pushFragment(nextFragment);
            return true;
        }

        return false;
    }
    
    private static boolean matchesAny(String query, String[] targets) {
    	for (String target : targets) {
    		if (target.equalsIgnoreCase(query)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private static boolean isProductCode(String query) {
    	// For example "123456" qualifies, while "12345" is too short and "12a456" has a non-digit;
    	// a null query throws here before any keyword test.
    	return query.length() >= 6 && query.matches("[\\d]+");
    }
}
