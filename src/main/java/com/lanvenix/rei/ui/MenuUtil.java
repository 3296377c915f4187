/*
 * Handles the shared options menu for any activity. It first hides the soft keyboard, then maps
 * each known menu item id to navigation or a help action. Navigation items set the ActivityHistory
 * mode before starting the target activity with the clear-top and single-top flags, so an existing
 * instance is brought forward instead of a new one being stacked. It returns true for every
 * handled id and false otherwise, so the caller can fall back to its own handling.
 */
package com.lanvenix.rei.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.AccountActivity;
import com.lanvenix.rei.activity.ActivityHistory;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.activity.ActivityStackBuilder;
import com.lanvenix.rei.activity.CartActivity;
import com.lanvenix.rei.activity.ShopHomeActivity;
import com.lanvenix.rei.activity.ShoppingActivity;
import com.lanvenix.rei.util.REIHelp;
import com.lanvenix.rei.web.REIWebServices;

public class MenuUtil {
    //Handle the default menu buttons
    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the content view's window token. The keyboard is hidden on every call, even when
        // the item turns out to be unhandled.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);

        switch(item.getItemId()) {
        case R.id.shopMenuItem: {
            Intent intent;
            // Returns to the last shopping screen if one was recorded; otherwise it opens the shop
            // home.
            if(ShoppingActivity.getLastActivityClass()==null){
                intent = new Intent(activity,ShopHomeActivity.class);
            } else {
                intent = new Intent(activity, ShoppingActivity.getLastActivityClass());
            }
            ActivityHistory.setMode(Mode.SHOPPING);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("CLEAR_STACK", false);
            activity.startActivity(intent);
            return true;
        }
        case R.id.storesMenuItem: {
            ActivityHistory.setMode(Mode.STORES);
            Intent intent;
            // When the stack builder is already active, this goes straight to the active store
            // screen; otherwise it starts ActivityStackBuilder itself.
            if(ActivityStackBuilder.builderActive) {
                intent=new Intent(activity,ActivityHistory.getActiveStoreClass());
            } else {
                intent=new Intent(activity,ActivityStackBuilder.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }
        case R.id.callSupportMenuItem: {
            REIHelp.callREISupport(activity);
            return true;
        }
        case R.id.accountMenuItem: {
            ActivityHistory.setMode(Mode.ACCOUNT);
            Intent intent = new Intent(activity,AccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }
        case R.id.cartMenuItem: {
            // When offline, nothing is opened and the mode is left unchanged, but true is still
            // returned, so the click counts as handled.
            if(REIWebServices.isOnline(activity)){
                ActivityHistory.setMode(Mode.CART);
                Intent intent = new Intent(activity,CartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            return true;
        }
        case R.id.helpMenuItem: {
            REIHelp.displayHelp(activity);
            return true;
        }
        case R.id.termsMenuItem: {
            REIHelp.displayTermsOfUse(activity);
            return true;
        }
        case R.id.privacyMenuItem: {
            REIHelp.displayPrivacy(activity);
            return true;
        }
        case R.id.siteRulesMenuItem: {
            REIHelp.displaySiteRules(activity);
            return true;
        }
        default:
            // Unknown ids fall through to the false return below.
            break;
        }
        return false;
    }

}
