/*
 * Hosts the credit card screen. It reads either a saved card, or a checkout tender and order, from
 * the launching intent, then shows a CreditCardFragment built from them. The fragment reports back
 * through the two callback interfaces. Saving or submitting a card returns the CreditCardResult to
 * the caller under RESULT_EXTRA_KEY and closes the activity. onCardCancelled instead pushes a web
 * view with security code information.
 */
package com.lanvenix.rei.ui.creditcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.UserCreditCard;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.WebviewFragment;

import unnamed.UrlBuilder;

public class CreditCardActivity extends BaseActivity  implements CreditCardFragment.CreditCardListener, CreditCardVerifyRefactorFragment.CardSubmitCallback {
    public static String RESULT_EXTRA_KEY = "EXTRA_RESULT";
    private static String CARD_EXTRA_KEY = "EXTRA_CARD";
    private static String TENDER_EXTRA_KEY = "EXTRA_TENDER";
    private static String ORDER_EXTRA_KEY = "EXTRA_ORDER";


    private CheckoutTender checkoutTender;
    private Order order;
    private UserCreditCard userCreditCard;

    /**
     * Launches with no extras, so readExtras leaves all three fields null and showCardFragment
     * calls newInstanceForTender(null, null).
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CreditCardActivity.class);
    }

    public static Intent createIntentWithTenderAndOrder(Context context, CheckoutTender checkoutTender, Order order) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra(TENDER_EXTRA_KEY, checkoutTender);
        intent.putExtra(ORDER_EXTRA_KEY, order);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_credit_card;
    }

    /**
     * A card from the intent takes precedence; the tender and order are used only when no card was
     * supplied.
     */
    private void showCardFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CreditCardFragment fragment;
        if (userCreditCard != null) {
            fragment = CreditCardFragment.newInstanceForCard(userCreditCard);
        } else {
            fragment = CreditCardFragment.newInstanceForTender(checkoutTender, order);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Absent keys give null, and a null intent leaves the fields unchanged.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userCreditCard = intent.getParcelableExtra(CARD_EXTRA_KEY);
            checkoutTender = intent.getParcelableExtra(TENDER_EXTRA_KEY);
            order = intent.getParcelableExtra(ORDER_EXTRA_KEY);
        }
    }

    @Override
    public void onCardCancelled() {
        String url = UrlBuilder.getUrl("pageCardSecurityCodeInfo");
        pushFragmentWithTag(WebviewFragment.newInstance(getString(R.string.securityCodeInformation), url, true), "WEB_VIEW");
    }

    @Override
    public void onCardSaved(CreditCardResult creditCard) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_KEY, creditCard);
        // -1 is Activity.RESULT_OK, set before finish() so that the caller receives it together
        // with the result intent.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onCardSubmitted(CreditCardResult creditCard) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_KEY, creditCard);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        // Extras are reread on every creation, but the fragment is added only on first launch.
        // After recreation the fragment manager restores the existing fragment, and replacing it
        // would discard its state.
        if (savedInstanceState == null) {
            showCardFragment();
        }
    }
}
