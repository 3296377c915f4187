/*
 * Requests a PayPal token for an order. The order id and the express-checkout flag, as "true" or
 * "false", go in as URL parameters, and Gson parses the reply into a PayPalToken.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.PayPalToken;
import com.lanvenix.rei.model.converter.GsonConverter;

import unnamed.UrlBuilder;

public class PayPalTokenRequest extends ReiRequestTask<Void, PayPalToken>
{
   public PayPalTokenRequest(String orderId, boolean expressCheckout, RequestCallback<PayPalToken> callback)
   {
      super("cartPaypalToken", UrlBuilder.getUrlWithParams("cartPaypalToken", "orderId", orderId, "expressCheckout", Boolean.toString(expressCheckout)), new GsonConverter<PayPalToken>(PayPalToken.class), callback);
   }

}
