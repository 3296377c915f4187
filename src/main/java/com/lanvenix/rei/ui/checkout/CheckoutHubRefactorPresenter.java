/*
 * Runs a checkout hub screen: it keeps the current Order, works out the first checkout step that
 * is still unfinished, and reveals the view section by section up to that step. Server calls go
 * through ApiServices on background schedulers and report on the main thread. Most of them end in
 * refreshCheckout, which chains store loading, a sensor-data token, an order fetch, membership
 * cleanup, tender verification, hidden-item removal, a fulfillment check and a
 * duplicate-membership check. Its result goes to handleOrderUpdate, then assignShippingMethods,
 * which may start one more update, and then handleOrderProcessed, updateCheckoutStep and
 * renderCheckout. The order, step, card, guest email and the Subscription fields are shared by all
 * these paths, and each request of a kind replaces the one before it. attachView must come before
 * the other calls, because nearly every method reads the view through getValue().
 */
package com.lanvenix.rei.ui.checkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrivio.domain.rei.stores.StoreInteractor;
import com.valrivio.domain.rei.stores.StoreInteractorImpl;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.checkout.CustomerInfo;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.ShippingChargeGroup;
import com.valrivio.mobile.service.CartService;
import com.valrivio.mobile.service.checkout.CouponService;
import com.valrivio.mobile.service.checkout.CustomerInfoService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.CheckoutOrder;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.ui.util.view.ErrorView;
import com.lanvenix.rei.util.AppPrefs;
import com.lanvenix.rei.util.CheckoutLineItemUtils;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.FulfillmentUtil;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import unnamed.CheckoutTrackingEvent;
import unnamed.CustomerInfoRepository;
import unnamed.MembershipRepositoryImpl;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * The view is held through StateHolder and read with getValue(). Asynchronous callbacks check it
 * for null before touching the view, because the view can be cleared while a request is still
 * running.
 */
public class CheckoutHubRefactorPresenter extends StateHolder<CheckoutHubRefactorPresenter.CheckoutView>
{
   /**
    * Bundle key used by onSaveState to store the order and by onRestoreState to read it back.
    */
   private static String STATE_ORDER_KEY = "STATE_ORDER";
   /**
    * The first unfinished step. It is written only by updateCheckoutStep and read by
    * renderCheckout, getSubmitRequirements and the analytics context data. It stays null until the
    * first order has been processed.
    */
   private CheckoutStep checkoutStep;
   /**
    * A coupon code held back by applyCouponCode while another manual coupon is applied.
    * applyPendingCoupon applies it and then clears it.
    */
   private String couponCode;
   private Order order;
   /**
    * Each subscription starts out empty, so unsubscribe() can be called before any request has run
    * without a null check. Each is unsubscribed before it is reassigned, so at most one request of
    * each kind is live at a time.
    */
   private Subscription orderSubscription = Subscriptions.empty();
   private Subscription hubSubscription = Subscriptions.empty();
   private Subscription billingSubscription = Subscriptions.empty();
   private Subscription submitSubscription = Subscriptions.empty();
   private Subscription couponSubscription = Subscriptions.empty();
   private Subscription lifetimeSubscription = Subscriptions.empty();
   private Subscription membershipSubscription = Subscriptions.empty();

   /**
    * The guest's email before a billing address exists. It is loaded from AppPrefs by
    * restoreGuestState, set by onGuestEmailEntered, and written out by saveLaunchPrefs.
    */
   private String guestEmail; // stored
   private boolean acceptOffers = false;
   /**
    * The restriction result from the last renderCheckout. onSubmitRestrictions reads it to choose
    * between the warning and the shipping details.
    */
   private boolean hasShippingRestriction = false;
   /**
    * The card for payment. It comes from onCreditCardSelected or, if still null, from the saved
    * card that matches the order. It is turned into a tender by buildCreditCardTender and passed
    * to the confirmation.
    */
   private CreditCardResult creditCard;
   /**
    * A security code entered apart from the card. submitPayment copies it in when the card has
    * none, and renderCheckout accepts it as present. It starts empty rather than null, so
    * isEmpty() can be called on it directly.
    */
   private String securityCode = "";

   private CustomerInfoRepository membershipApi = new MembershipRepositoryImpl();
   private StoreInteractor storeInteractor = new StoreInteractorImpl();

   /**
    * Compared case-insensitively with each line item's SKU in getMembershipMessage.
    */
   private static final String REI_MEMBERSHIP_SKU = "6485920018";


   /**
    * Builds one paragraph for the first shipping group of the given category: label, shipping
    * word, charge, an optional oversized surcharge, and then an arrival line for the two
    * categories handled in the switch. A group with a blank label adds nothing, and no matching
    * group gives an empty string, which sendOrderSummary later filters out.
    */
   private String buildShippingSummary(ShippingChargeGroup.ShippingCategory groupItems, Order order)
   {
      List<ShippingChargeGroup> groups = order.getShippingChargeGroups();

      StringBuffer summary = new StringBuffer();
      for (ShippingChargeGroup group : groups)
      {
         if (group.getShippingGroupCategory() != groupItems)
         {
            continue;
         }

         String shipMethodLabel = FulfillmentUtil.getShipMethodLabel(getValue().getContext(), group.getShipMethodId());
         if (org.apache.commons.lang3.StringUtils.isNotBlank(shipMethodLabel))
         {
            summary.append(shipMethodLabel).append(" ").append(getValue().getContext().getString(R.string.shipping)).append(" - ");

            Double shippingChargeAdjusted = group.getShippingChargeAdjusted();
            // The Double is unboxed here. A charge of 0 or less prints the upper-cased "free" text
            // instead of an amount, so a 0.0 group reads as label, shipping, then FREE.
            if (shippingChargeAdjusted > 0)
            {
               summary.append(StringUtils.DOLLAR_FORMAT.format(shippingChargeAdjusted));
            }
            else
            {
               summary.append(getValue().getContext().getString(R.string.free).toUpperCase());
            }

            // The surcharge is appended only when it is positive. For example, 5.00 adds " +
            // $5.00" followed by the oversized-charge text after the shipping part.
            Double oversizedChargeAdjusted = group.getOversizedChargeAdjusted();
            if (oversizedChargeAdjusted > 0)
            {
               summary.append(" + ");
               summary.append(StringUtils.DOLLAR_FORMAT.format(oversizedChargeAdjusted));
               summary.append(" ");
               summary.append(getValue().getContext().getString(R.string.oversized_shipping_charge));
            }

            // Other categories fall through with no arrival line.
            switch (groupItems)
            {
               case MERCHANDISE:
                  String eadText = FulfillmentUtil.getEadArrivalText(getValue().getContext(), order, ShippingChargeGroup.ShippingCategory.MERCHANDISE);
                  summary.append("\n").append(eadText);
                  break;
               case GIFT_CARD:
                  String giftEadText = FulfillmentUtil.getEadArrivalText(getValue().getContext(), order, ShippingChargeGroup.ShippingCategory.GIFT_CARD);
                  summary.append("\n").append(giftEadText);
                  break;
            }
         }
         // Only the first group of the requested category is summarized
         break;
      }

      return summary.toString();
   }

   /**
    * Used as the last step of the shipping-assignment chain in assignShippingMethods, so line
    * items that cannot be fulfilled end that chain with an UnFulfillmentException.
    */
   private Observable<Order> validateFulfillment(Order order)
   {
      return checkFulfillment(order);
   }

   /**
    * A verification call is made only when OrderUtils.getPaypalTender finds a tender with a
    * non-empty email. In every other case it emits null, which refreshOrderAfterVerification reads
    * as "keep the current order".
    */
   private Observable<Response> requestTenderVerification(final Order order)
   {
      CheckoutTender paypalTender = OrderUtils.getPaypalTender(order);
      if (paypalTender != null && org.apache.commons.lang3.StringUtils.isNotEmpty(paypalTender.getEmail()))
      {
         return ApiServices.getDeliveryService()
               .verifyTender(order.getChecksum(), order.getOrderId(), paypalTender.getNumber());
      }
      else
      {
         return Observable.just(null);
      }
   }

   /**
    * The first load, made when there is no order yet. On success it stores the order and runs the
    * full refreshCheckout pipeline. On any error it falls back to reloadOrderAfterError, which
    * starts checkout on the server instead.
    */
   private void loadOrder()
   {
      getValue().showLoading();
      orderSubscription.unsubscribe();
      orderSubscription = ApiServices.getCheckoutService().getCurrentOrder()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Order>()
            {
               @Override
               public void onError(Throwable e)
               {
                  reloadOrderAfterError();
               }

               @Override
               public void onNext(Order orderFound)
               {
                  order = orderFound;
                  refreshCheckout();
               }
            });
   }

   /**
    * Reads the customer info from the order field rather than the parameter, and flips the
    * dividend opt-out flag. A customer currently opted out (true) produces a request with opt-out
    * false, and the reverse. attachDividend has already checked that the customer info is not
    * null.
    */
   private CustomerInfoService.MembershipRequest buildMembershipRequest(Order order)
   {
      boolean isDividendOptOut = this.order.getCustomerInfo().isDividendOptOut();
      CustomerInfoService.MembershipRequest.MembershipRequestBuilder requestBuilder = new CustomerInfoService.MembershipRequest.MembershipRequestBuilder();
      requestBuilder.setMemberNumber(this.order.getCustomerInfo().getMemberNumber());
      requestBuilder.setCustomerType(this.order.getCustomerInfo().getCustomerType());
      requestBuilder.setDividendOptOut(!isDividendOptOut);
      return requestBuilder.build();
   }

   /**
    * Gives every line item the address through CheckoutLineItemUtils. The list that comes back is
    * what updateLineItems sends to the server.
    */
   private List getLineItemsForAddress(BaseCheckoutAddress address)
   {
      return CheckoutLineItemUtils.applyShippingToItems(address, this.order.getCheckoutLineItems());
   }

   /**
    * Used when getCurrentOrder fails. startCheckout's order goes through handleOrderUpdate, so
    * shipping assignment and rendering still happen. A second failure reaches handleFetchError,
    * which shows the unfulfillable items or a generic error.
    */
   private void reloadOrderAfterError()
   {
      getValue().showLoading();
      orderSubscription.unsubscribe();
      orderSubscription = ApiServices.getCheckoutService().startCheckout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Order>()
            {
               @Override
               public void onError(Throwable e)
               {
                  handleFetchError(e);
               }

               @Override
               public void onNext(Order newOrder)
               {
                  handleOrderUpdate(newOrder);
               }
            });
   }


   /**
    * The checksum and order id are read from the current order field at the moment the chain
    * reaches this step.
    */
   private Observable<List<CheckoutLineItem>> updateLineItems(List changedItems)
   {
      return ApiServices.getPaymentService().updateLineItems(order.getChecksum(),
            order.getOrderId(), changedItems);
   }

   /**
    * Checks the conditions in order, and the first one not met sets the step. For example, a
    * signed-in user whose items all have an address and a ship method, with a billing address, a
    * balance of 100, no tender with an email and no card, lands on PAYMENT. If creditCard is still
    * null it is first filled from the matching saved card, which can let the PAYMENT check pass.
    */
   private void updateCheckoutStep()
   {
      boolean hasShip = OrderUtils.hasShipItems(order);
      if (creditCard == null)
      {
         creditCard = OrderUtils.findMatchingSavedCard(order);
      }

      // EMAIL applies only to a guest who has no billing email and has not entered a guest email.
      if (!REIAccountInfo.isLoggedIn() && !OrderUtils.hasBillingEmail(order) && guestEmail == null)
      {
         checkoutStep = CheckoutStep.EMAIL;
      }
      else if (hasShip && !OrderUtils.hasStorePickupItems(order) && OrderUtils.hasUnclassifiedItem(
            order.getCheckoutLineItems()))
      {
         checkoutStep = CheckoutStep.SHIPPING_ADDRESS;
      }
      else if (hasShip && !OrderUtils.allItemsHaveShipMethod(order))
      {
         checkoutStep = CheckoutStep.SHIPPING_METHOD;
      }
      else if (!OrderUtils.hasBillingAddress(order))
      {
         checkoutStep = CheckoutStep.BILLING_ADDRESS;
      }
      else if (!OrderUtils.isBalanceZero(order) && !OrderUtils.hasTenderWithEmail(order)
            && creditCard == null)
      {
         checkoutStep = CheckoutStep.PAYMENT;
      }
      else
      {
         checkoutStep = CheckoutStep.SUBMIT;
      }

      // The tracking call runs after the step is set, because its context data reads checkoutStep.
      trackCheckoutView(order);
   }

   /**
    * Compares the stored guest email with the current one, ignoring case. Only when both are
    * non-null and they differ is the stored value cleared and the view told. A null on either side
    * changes nothing.
    */
   private void notifyEmailChanged(final String email)
   {
      if (getValue() == null)
      {
         return;
      }

      String guestEmail = AppPrefs.getGuestEmail();
      boolean clearGuestEmail = guestEmail != null && email != null && !guestEmail.equalsIgnoreCase(email);
      if (clearGuestEmail)
      {
         AppPrefs.clearGuestEmail();
         getValue().showEmailChanged(email);
      }
   }

   /**
    * The order of these add* calls in sendOrderSummary sets the order of the paragraphs in the
    * summary.
    */
   private void addMerchandiseSummary(ArrayList sourceOrderSummary)
   {
      sourceOrderSummary.add(buildShippingSummary(ShippingChargeGroup.ShippingCategory.MERCHANDISE, order));
   }

   /**
    * Returns true when member-restriction errors exist, so renderCheckout stops before it can
    * enable submit. Otherwise any earlier errors are cleared.
    */
   private boolean showValidationErrors(Order order)
   {
      List<ErrorView> errorViews = OrderUtils.buildMemberRestrictionErrors(getValue().getContext(), order);
      if (errorViews.size() > 0)
      {
         getValue().showErrorViews(errorViews);
         return true;
      }
      else
      {
         getValue().clearErrors();
         return false;
      }
   }

   /**
    * Email and offers come from the order's billing address when one exists, and otherwise from
    * the guest fields. A signed-in user with a non-empty list of shipping addresses gets
    * showGuestContact; everyone else gets showAccountContact.
    */
   private void showContactView()
   {
      final String tempEmail;
      if (OrderUtils.getBillingAddress(order) != null)
      {
         tempEmail = OrderUtils.getBillingAddress(order).getEmail();
      }
      else
      {
         tempEmail = guestEmail;
      }

      final boolean tempAcceptOffers;
      if (OrderUtils.getBillingAddress(order) != null)
      {
         tempAcceptOffers = OrderUtils.getBillingAddress(order).isAcceptOffers();
      }
      else
      {
         tempAcceptOffers = this.acceptOffers;
      }
      List<BaseCheckoutAddress> lstShipping = OrderUtils.getShippingAddresses2(order);
      if (REIAccountInfo.isLoggedIn() && lstShipping != null && !lstShipping.isEmpty())
      {
         getValue().showGuestContact(order, tempEmail, tempAcceptOffers);
      }
      else
      {
         getValue().showAccountContact(order, tempEmail, tempAcceptOffers);
      }
   }


   /**
    * This method, fetchOrderById, fetchOrderForNumber, fetchOrderForCoupon and fetchOrderForUser
    * all make the same call. Each passes the sensor-data string and the order id of the current
    * order field as it is when the chain reaches it.
    */
   private Observable<Order> fetchOrderForTender(final String tenderId)
   {
      return ApiServices.getCheckoutService().getOrder(tenderId, order.getOrderId());
   }

   private void addGiftCardSummary(ArrayList sourceOrderSummary)
   {
      sourceOrderSummary.add(buildShippingSummary(ShippingChargeGroup.ShippingCategory.GIFT_CARD, order));
   }

   /**
    * Shows the restriction errors for the items, or clears them, and returns the flag that
    * renderCheckout stores in hasShippingRestriction.
    */
   private boolean validateShipping()
   {
      boolean hasShippingRestriction = OrderUtils.hasShipRestrictions(order);
      if (hasShippingRestriction)
      {
         List<ErrorView> errorViews = OrderUtils.buildShipRestrictionErrors(getValue().getContext(), order);
         getValue().showItemErrors(errorViews);
      }
      else
      {
         getValue().clearItemErrors();
      }
      return hasShippingRestriction;
   }

   /**
    * On success the whole checkout is refreshed, and refreshCheckout does its own view check. On
    * failure the spinner is hidden and a billing-error toast is shown; the local order keeps
    * whatever was set on it.
    */
   private void saveBillingAddress(final BaseCheckoutAddress baseCheckoutAddress)
   {
      getValue().showLoading();
      billingSubscription.unsubscribe();
      billingSubscription = ApiServices.getAddressService().saveBillingAddress(
            order.getChecksum(),
            order.getOrderId(),
            baseCheckoutAddress
      )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<BaseCheckoutAddress>()
            {
               @Override
               public void onNext(BaseCheckoutAddress baseCheckoutAddress)
               {
                  refreshCheckout();
               }

               @Override
               public void onError(Throwable e)
               {
                  if (getValue() == null)
                  {
                     return;
                  }

                  getValue().hideLoading();
                  ToastUtils.showToastResource(R.string.checkout_billing_error);
               }
            });
   }

   private void addEGiftMessage(ArrayList sourceOrderSummary)
   {
      sourceOrderSummary.add(getEGiftMessage(order.getCheckoutLineItems()));
   }

   /**
    * Changes the selected card in place before the request. Spaces are stripped from the number,
    * so "1234 5678" becomes "12345678", and a missing code is filled from securityCode. The chain
    * then fetches the order with a fresh sensor-data token and checks fulfillment. A fulfillable
    * order leads to the confirmation; otherwise handleFetchError shows the unfulfillable items.
    */
   private void submitPayment()
   {
      getValue().showLoading();
      if (creditCard != null && creditCard.getNumber() != null)
      {
         String cleanedNumber = creditCard.getNumber().replace(" ", "");
         creditCard.setNumber(cleanedNumber);
         if (creditCard.getSecurityCode() == null || creditCard.getSecurityCode().isEmpty())
         {
            creditCard.setSecurityCode(securityCode);
         }
      }

      submitSubscription.unsubscribe();
      // This shares submitSubscription with assignShippingMethods, so submitting cancels a running
      // shipping update, and the other way round.
      submitSubscription = SensorDataManager.getInstance().sensorDataObservable()
            .flatMap(s -> fetchOrderForNumber(s))
            .flatMap(checkOrder -> checkFulfillment(checkOrder))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleSubmitSuccess, this::handleFetchError);
   }

   /**
    * Only the cart badge count is updated from the order.
    */
   private void saveOrderLocally(final Order checkoutOrder){
      CartManager.getInstance().updateBadgeCount(checkoutOrder);
   }

   private Observable<Order> fetchOrderById(final String tracking)
   {
      return ApiServices.getCheckoutService().getOrder(tracking, order.getOrderId());
   }

   private void addPromoMessage(ArrayList sourceOrderSummary)
   {
      sourceOrderSummary.add(getPromoGiftMessage(order.getCheckoutLineItems()));
   }

   /**
    * Reveals sections in step order and returns at the current step, so later sections stay
    * hidden. For example, at SHIPPING_METHOD it shows the cart items, contact, promo, billing step
    * and address, runs the restriction check, and stops before the shipping summary. Email and
    * offers come from the order's billing address, then the user's billing address, and otherwise
    * the guest email with offers false.
    */
   private void renderCheckout()
   {
      boolean hasShip = OrderUtils.hasShipItems(order);
      CheckoutAddress payustoAddress = OrderUtils.getShipAddress(order);
      final String tempEmail;
      final boolean tempAcceptOffers;
      if (OrderUtils.hasBillingAddress(order))
      {
         tempEmail = order.getBillingAddress().getAddress().getEmail();
         tempAcceptOffers = order.getBillingAddress().getAddress().isAcceptOffers();
      }
      else if (OrderUtils.hasUserBillingAddress(order))
      {
         tempEmail = order.getUser().getBillingAddress().getAddress().getEmail();
         tempAcceptOffers = order.getUser().getBillingAddress().getAddress().isAcceptOffers();
      }
      else
      {
         tempEmail = guestEmail;
         tempAcceptOffers = false;
      }

      getValue().hideCartItems();
      getValue().showCartItems(order);
      // Submit is disabled first, so every early return below leaves it disabled. Only the final
      // line enables it.
      getValue().setSubmitEnabled(false);

      if (checkoutStep == CheckoutStep.EMAIL)
      {
         return;
      }

      // Not reached at the EMAIL step, so the stored guest email is compared only once an email
      // step has been passed.
      notifyEmailChanged(tempEmail);

      getValue().showSignedInContact(REIAccountInfo.isLoggedIn(), tempEmail, tempAcceptOffers);

      getValue().showPromoSummary(order);
      // The address is cleared here and filled in later only when the order has ship items and the
      // render gets past the shipping-address step.
      getValue().showAddress(null);

      if (checkoutStep == CheckoutStep.SHIPPING_ADDRESS)
      {
         getValue().showShippingAddressStep();
         return;
      }

      getValue().showBillingStep();
      if (hasShip)
      {
         getValue().showAddress(payustoAddress);
      }
      else
      {
         getValue().showNoShippingNeeded();
      }

      // The restriction check runs before the SHIPPING_METHOD return, so restriction errors show
      // even while a method is still missing. A restriction stops rendering at this point.
      hasShippingRestriction = validateShipping();
      if (hasShippingRestriction)
      {
         return;
      }

      if (checkoutStep == CheckoutStep.SHIPPING_METHOD)
      {
         return;
      }

      if (hasShip)
      {
         sendOrderSummary();
      }
      else
      {
         getValue().showNoShippingNeeded();
      }

      // At the billing-address stage the tender summary shows no tender and a balance due. Later
      // stages replace it with the real tender.
      getValue().showTenderSummary(order, null, true);


      if (checkoutStep == CheckoutStep.BILLING_ADDRESS)
      {
         return;
      }

      getValue().showTotals(order);
      getValue().showMembershipSummary(order);
      getValue().showBillingSummary(order);

      getValue().setSubmitEnabled(false);


      if (checkoutStep == CheckoutStep.PAYMENT)
      {
         return;
      }

      // Strictly positive, so a zero balance never needs a security code.
      boolean balanceDue = order.getBalance() > 0;
      // A tender that has an email wins over a card tender built from creditCard. If neither
      // exists, the tender stays null.
      CheckoutTender tender = OrderUtils.getTenderWithEmail(order);
      if (tender == null)
      {
         tender = buildCreditCardTender();
      }
      getValue().showTenderSummary(order, tender, balanceDue);


      boolean hasErrors = showValidationErrors(order);
      if (hasErrors)
      {
         return;
      }

      boolean creditCardSelected = tender != null &&
            (tender.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD
                  || tender.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY);

      // The code counts as present when the card carries a non-blank code or one was entered
      // separately, and a null card counts as absent. For example, a balance of 25 with a
      // CREDITCARD tender, a blank card code and an empty securityCode keeps submit disabled.
      boolean securityCodePresent = creditCard != null && (
            org.apache.commons.lang3.StringUtils.isNotBlank(creditCard.getSecurityCode()) || !securityCode.isEmpty());
      boolean needsSecurityCode = balanceDue && creditCardSelected && !securityCodePresent;
      if (needsSecurityCode)
      {
         getValue().setSubmitEnabled(false);
         return;
      }
      getValue().setSubmitEnabled(true);
   }

   /**
    * Returns true only when it has started a server update. In that case the update's callback
    * renders through handleOrderProcessed, and handleOrderUpdate skips its own render. It returns
    * false when nothing differs, or when a guest or an order without a user has no ship address.
    */
   private boolean assignShippingMethods()
   {
      CheckoutAddress payPal = OrderUtils.getShipAddress(order);
      CheckoutShipMethod shipMethod = OrderUtils.getFirstShipMethod(order);
      CheckoutShipMethod giftCardshipMethod = OrderUtils.getFirstGiftCardShipMethod(order);
      boolean shipSelected = shipMethod != null;
      boolean giftCardShipSelected = giftCardshipMethod != null;

      if (payPal == null)
      {
         if (!REIAccountInfo.isLoggedIn() || order.getUser() == null)
         {
            return false;
         }

         // Fall back to the user's default shipping address
         for (BaseCheckoutAddress address : order.getUser().getShippingAddresses())
         {
            if (address.getAddress().isDefault())
            {
               payPal = address.getAddress();
            }
         }
      }

      final CheckoutAddress shipAddress = payPal;
      boolean forceUpdate = false;
      for (CheckoutLineItem item : order.getCheckoutLineItems())
      {
         boolean shippableItem = OrderUtils.isShippableItem(item);

         // A shippable item needs the address when it has none or when its current address is not
         // equal to the chosen one.
         boolean unassignedShip = shippableItem &&
               (item.getShippingAddress() == null ||
                     item.getShippingAddress().getAddress().equals(shipAddress) == false);

         boolean unassignedShipMethod = item.getShipMethod() == null;


         if (shippableItem && shipAddress != null && unassignedShip)
         {
            BaseCheckoutAddress addressLineItem = new BaseCheckoutAddress();
            addressLineItem.setAddress(shipAddress);
            item.setShippingAddress(addressLineItem);

            // Special-SKU items are given the address, but that alone does not force an update.
            // Their ship-method check below can still force one.
            if (!OrderUtils.isSpecialSku(item))
            {
               forceUpdate = true;
            }
         }
         boolean merchandiseItem = OrderUtils.isMerchandiseItem(item);
         // unassignedShipMethod comes first, so getShipMethod() is dereferenced only when a method
         // exists. An item on ship-to-store, or already on the first ship method, is left alone.
         boolean merchUpdateNeeded = merchandiseItem && (unassignedShipMethod
               || (shipSelected
               && item.getShipMethod().getShipMethod() != shipMethod.getShipMethod() && item.getShipMethod()
               .getShipMethod() != CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE));

         boolean giftCardItem = OrderUtils.isGiftCardItem(item);
         // A gift card keeps any of the three gift-card methods, and only another method or none
         // forces the update.
         boolean gcUpdateNeeded = giftCardItem && (unassignedShipMethod
               || (giftCardShipSelected
               && item.getShipMethod().getShipMethod()
               != CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP
               && item.getShipMethod().getShipMethod()
               != CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS
               && item.getShipMethod().getShipMethod()
               != CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY));

         boolean ssuItem = OrderUtils.isSpecialSku(item);
         // A special-SKU item must carry NOT_APPLICABLE as its method.
         boolean ssuItemUpdate = ssuItem && (unassignedShipMethod || item.getShipMethod().getShipMethod()
               != CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE);

         boolean giftCardMembershipItem = OrderUtils.isMembershipItem(item);
         // A membership item must carry GIFT_CARD_AND_MEMBERSHIP.
         boolean gcmUpdateNeeded = giftCardMembershipItem && (unassignedShipMethod || item.getShipMethod()
               .getShipMethod()
               != CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP);

         if (merchUpdateNeeded || gcUpdateNeeded
               || ssuItemUpdate || gcmUpdateNeeded)
         {
            forceUpdate = true;
         }
      }

      if (!forceUpdate)
      {
         return false;
      }

      submitSubscription.unsubscribe();
      // The update applies the order's shipping address to the line items, saves them, and then
      // fetches the order again with a new sensor-data token. The fulfillment check then runs on
      // that fetched order.
      submitSubscription = Observable.just(OrderUtils.getShippingAddressForOrder(order))
            .map(address -> getLineItemsForAddress(address))
            .flatMap(changedItems -> updateLineItems(changedItems))
            .flatMap(list -> SensorDataManager.getInstance().sensorDataObservable())
            .flatMap(tracking -> fetchOrderForCoupon(tracking))
            .flatMap(checkOrder -> validateFulfillment(checkOrder))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Order>()
            {
               @Override
               public void onError(Throwable e)
               {
                  handleFetchError(e);
               }

               @Override
               public void onNext(Order checkoutMembershipResponse)
               {
                  handleOrderProcessed(checkoutMembershipResponse);
               }

            });
      return true;
   }

   /**
    * Runs on the background thread inside refreshCheckout, so the field holds the latest order
    * before the main-thread handler runs.
    */
   private void setOrderFromResult(CheckoutOrder result)
   {
      setOrder(result.getOrder());
   }

   private void addMembershipMessage(ArrayList sourceOrderSummary)
   {
      sourceOrderSummary.add(getMembershipMessage(order.getCheckoutLineItems()));
   }

   /**
    * The source emits at once, so this runs on the calling thread. Five strings are collected,
    * blank ones are dropped, and the rest are joined with a blank line. For example, a merchandise
    * paragraph and an eGift message with the others empty give "merch\n\negift".
    */
   private void sendOrderSummary()
   {
      Observable.just(new ArrayList<String>())
            .doOnNext(list -> addMerchandiseSummary(list))
            .doOnNext(list -> addGiftCardSummary(list))
            .doOnNext(list -> addEGiftMessage(list))
            .doOnNext(list -> addPromoMessage(list))
            .doOnNext(list -> addMembershipMessage(list))
            .map(strings -> StringUtils.filterNonBlank(strings))
            .map(list -> StringUtils.joinStrings(list, "\n\n"))
            .subscribe(this::showSummaryText, error -> ToastUtils.showLongToast(error.getMessage()));
   }

   /**
    * With no unclassified items the view shows its empty-summary state; otherwise it shows the
    * shipping summary, after the text has been set.
    */
   private void showSummaryText(String text)
   {
      getValue().showSummary(text);

      if (!OrderUtils.hasUnclassifiedItem(order.getCheckoutLineItems()))
      {
         getValue().showSummaryEmpty();
      }
      else
      {
         getValue().showShippingSummary();
      }
   }

   /**
    * The request targets the order passed in, not the field. That lets processMembershipUpgrade
    * act on the order it was handed mid-chain.
    */
   private Observable<CustomerInfo> createMembership(Order order, CustomerInfoService.MembershipRequest membership)
   {
      return membershipApi.updateMembership(order.getChecksum(), order.getOrderId(), membership);
   }

   /**
    * The success path of addLifetimeMembership. The spinner is hidden here because showProgress
    * was used instead of showLoading.
    */
   private void handleOrderLoaded(Order order)
   {
      if (getValue() == null)
      {
         return;
      }

      getValue().hideLoading();
      handleOrderUpdate(order);
   }

   /**
    * An UnFulfillmentException shows its line items to the user. Every other error shows the
    * generic error.
    */
   private void handleFetchError(Throwable throwable)
   {
      if (getValue() == null)
      {
         return;
      }

      getValue().hideLoading();

      if (throwable instanceof UnFulfillmentException)
      {
         getValue().showUnfulfillableItems(((UnFulfillmentException) throwable).getCheckoutLineItems());
      }
      else
      {
         getValue().showGenericError();
      }
   }

   /**
    * Sends the hub view state with the product string, item quantity and order total as strings.
    * The subsection value tells the PAYMENT and SUBMIT steps apart from the earlier ones. A null
    * order sends nothing.
    */
   private void trackCheckoutView(final Order order)
   {
      if (order != null)
      {
         AnalyticsTracker.trackState(new CheckoutTrackingEvent("checkout:checkout main hub", REIAccountInfo.isLoggedIn())
         {
            @Override
            protected void addContextData(Map<String, String> params)
            {
               super.addContextData(params);

               params.put("rei.checkoutHubEvent", "1");
               params.put("&&products", buildProductsString(order));
               params.put("rei.subSection1", checkoutStep == CheckoutStep.PAYMENT ||
                     checkoutStep == CheckoutStep.SUBMIT
                     ? "checkout:shipping_ship_to_customer" : "checkout:hub");
               params.put("rei.cartQuantity", String.valueOf(OrderUtils.getTotalQuantity(order)));
               params.put("rei.cartSubtotal", String.valueOf(order.getTotal()));
            }
         });
      }
   }

   /**
    * Turns the error into a readable message with ErrorParsing and shows it as a long toast. The
    * order is left as it was.
    */
   private void handleLoadError(Throwable e)
   {
      if (getValue() == null)
      {
         return;
      }

      getValue().hideLoading();
      String errorMessage = ErrorParsing.getErrorMessageIn(e, getValue().getContext());
      ToastUtils.showLongToast(errorMessage);
   }

   /**
    * Stores the order and then tries shipping assignment. Rendering happens here only when no
    * update was started. The badge is updated from this result even when an update is still in
    * progress.
    */
   private void handleOrderUpdate(Order result)
   {
      if (getValue() == null)
      {
         return;
      }
      order = result;
      if (!assignShippingMethods())
      {
         getValue().hideLoading();
         handleOrderProcessed(result);
      }
      saveOrderLocally(result);
   }

   /**
    * Adds the lifetime membership to the cart, then fetches the checkout order with a fresh
    * sensor-data token. The cart response itself is discarded.
    */
   private Observable<Order> loadCartOrder()
   {
      return ApiServices.getCartService().addToCart(new CartService.LifetimeMembershipRequest())
            .flatMap(ignore -> SensorDataManager.getInstance().sensorDataObservable())
            .flatMap(tracking -> fetchOrderForTender(tracking))
            .map(loadedOrder -> (Order) loadedOrder);
   }

   /**
    * Recomputes the step before rendering, because renderCheckout reads checkoutStep.
    */
   private void handleOrderProcessed(Order result)
   {
      if (getValue() == null)
      {
         return;
      }
      getValue().hideLoading();
      order = result;
      updateCheckoutStep();
      renderCheckout();
   }

   /**
    * The request carries the code as its name. On success the order is refreshed; on failure only
    * the spinner is hidden. It shares couponSubscription with removeCoupon.
    */
   private void applyCoupon(final String couponCode)
   {
      getValue().showLoading();
      CouponService.CouponRequest.CouponRequestBuilder requestBuilder = new CouponService.CouponRequest.CouponRequestBuilder();
      requestBuilder.setName(couponCode);
      CouponService.CouponRequest request = requestBuilder.build();

      couponSubscription.unsubscribe();
      couponSubscription = ApiServices.getCouponService().addCoupon(order.getChecksum(),
            order.getOrderId(), request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Coupon>()
            {
               @Override
               public void onNext(Coupon coupon)
               {
                  if (getValue() == null)
                  {
                     return;
                  }

                  refreshCheckout();
               }

               @Override
               public void onError(Throwable e)
               {
                  if (getValue() == null)
                  {
                     return;
                  }

                  getValue().hideLoading();
               }
            });
   }

   private Observable<CustomerInfo> createDividendRequest(CustomerInfoService.MembershipRequest membership)
   {
      return membershipApi.updateMembership(order.getChecksum(), order.getOrderId(), membership);
   }

   /**
    * The main refresh. The store list only serves as a trigger for the token. Each later step
    * works on the order coming out of the step before it. Any error, including an
    * UnFulfillmentException from checkFulfillment, goes to handleFetchError, and success goes to
    * handleCheckoutResult.
    */
   private void refreshCheckout()
   {
      if (getValue() == null)
      {
         return;
      }

      getValue().showLoading();
      hubSubscription.unsubscribe();
      hubSubscription = storeInteractor.getStores2(true)
            .flatMap(list -> SensorDataManager.getInstance().sensorDataObservable())
            .flatMap(tracking -> fetchOrderById(tracking))
            .flatMap(orderResponse -> processOrderWithMembership(orderResponse))
            .doOnNext(updatedOrder -> setOrder(updatedOrder))
            .flatMap(updatedOrder -> requestTenderVerification(updatedOrder))
            .flatMap(response -> refreshOrderAfterVerification(response))
            .map(updatedOrder ->
            {
               // The same instance goes on after OrderUtils.removeHiddenItems runs on it, so later
               // steps see the prepared order.
               OrderUtils.removeHiddenItems(updatedOrder);
               return updatedOrder;
            })
            .flatMap(updatedOrder -> checkFulfillment(updatedOrder))
            .flatMap(updatedOrder -> checkDuplicateMembership(updatedOrder))
            .doOnNext(result -> setOrderFromResult(result))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> handleCheckoutResult(result), error -> handleFetchError(error));
   }

   private Observable<Order> fetchOrderForUser(final String tracking)
   {
      return ApiServices.getCheckoutService().getOrder(tracking, getOrder().getOrderId());
   }

   /**
    * Any warning is shown after the order update, for example the duplicate-membership warning set
    * by checkDuplicateMembership.
    */
   private void handleCheckoutResult(CheckoutOrder result)
   {
      if (getValue() == null)
      {
         return;
      }

      handleOrderUpdate(result.getOrder());
      if (result.hasWarning())
      {
         getValue().showWarning(result.getWarningMsgId(), result.getTitleId());
      }
   }

   private void setOrder(Order order)
   {
      this.order = order;
   }

   /**
    * When the order holds both a gift card and a membership item, it sends a membership update
    * with an empty member number and opt-out true, refetches the order, and passes the result to
    * the observer. In every other case the order passes through unchanged. The inner subscription
    * is not kept, and it runs on the thread that subscribed.
    */
   private void processMembershipUpgrade(final Order order, final Observer observer)
   {
      boolean isGiftCard = OrderUtils.containsGiftCard(order);
      boolean hasUpgrade = OrderUtils.hasMembershipItem(order);
      boolean removeUpgrade = isGiftCard && hasUpgrade;
      if (removeUpgrade)
      {
         CustomerInfoService.MembershipRequest.MembershipRequestBuilder requestBuilder = new CustomerInfoService.MembershipRequest.MembershipRequestBuilder();
         requestBuilder.setMemberNumber("");
         requestBuilder.setDividendOptOut(true);

         Observable.just(requestBuilder.build())
               .flatMap(membership -> createMembership(order, membership))
               .flatMap(info -> SensorDataManager.getInstance().sensorDataObservable())
               .flatMap(tracking -> ApiServices.getCheckoutService().getOrder(tracking, order.getOrderId()))
               .subscribe(order1 -> observer.onNext((order1)), error -> observer.onError(error));
      }
      else
      {
         observer.onNext(order);
      }
   }

   /**
    * The check runs when the chain subscribes, not when this method is called. A failure carries
    * every line item of the order, not just the restricted ones.
    */
   private Observable<Order> checkFulfillment(final Order order)
   {
      return Observable.create(observer ->
      {
         boolean isFulfillable = !FulfillmentUtil.hasUnfulfilledRestrictions(order.getCheckoutLineItems());
         if (isFulfillable)
         {
            observer.onNext(order);
         }
         else
         {
            UnFulfillmentException unFulfillmentException = new UnFulfillmentException();
            unFulfillmentException.setCheckoutLineItems(order.getCheckoutLineItems());
            observer.onError(unFulfillmentException);
         }
      });
   }

   /**
    * Returns null when no card is selected, and callers such as renderCheckout then show no card
    * tender. A card without a sequence id gets -1.
    */
   private CheckoutTender buildCreditCardTender()
   {
      if (creditCard == null)
      {
         return null;
      }
      CheckoutTender tender = new CheckoutTender();
      tender.setNumber(creditCard.getNumber());
      tender.setPin(creditCard.getSecurityCode());
      tender.setExpiration(creditCard.getMonth() + creditCard.getYear());
      tender.setType(CheckoutTender.CheckoutTenderType.CREDITCARD);
      // The boxed sequence id is unboxed only when it is present; -1 stands for a card with none.
      tender.setSequenceId(creditCard.getSequenceId() != null ? creditCard.getSequenceId().longValue() : -1L);
      tender.setCreditCardType(creditCard.getCreditCardType());
      return tender;
   }

   private Observable<Order> fetchOrderForNumber(final String tracking)
   {
      return ApiServices.getCheckoutService().getOrder(tracking, order.getOrderId());
   }

   /**
    * Always emits a CheckoutOrder. With a non-null item list, an empty list emits the order
    * unchanged. A non-empty list updates the cart items, refetches the order, removes the local
    * membership item, and wraps the result with the duplicate-membership warning. An error in that
    * chain also yields the unchanged order.
    */
   private Observable<CheckoutOrder> checkDuplicateMembership(final Order order)
   {
      return Observable.create(observer -> Observable.just(OrderUtils.buildMembershipRequest(order))
            .filter(result ->
            {
               boolean hasNoMembership = result.getOrderItems() == null;
               boolean isUniqueMembership = result.getOrderItems().size() > 0 ? false : true;
               boolean checkDuplicate = hasNoMembership != isUniqueMembership;
               if (checkDuplicate)
               {
                  observer.onNext(new CheckoutOrder(order));
                  return Boolean.FALSE;
               }
               else
               {
                  return Boolean.TRUE;
               }
            })
            .flatMap(request -> ApiServices.getCartService().updateCartItems(request))
            .flatMap(cart -> SensorDataManager.getInstance().sensorDataObservable())
            .flatMap(tracking -> ApiServices.getCheckoutService().getOrder(tracking, order.getOrderId()))
            .doOnNext(updatedOrder -> CartManager.getInstance().removeMembershipItem())
            .map(updatedOrder ->
            {
               CheckoutOrder checkoutOrder = new CheckoutOrder(updatedOrder);
               checkoutOrder.setHasWarning(true);
               checkoutOrder.setWarningMsgId(R.string.duplicate_membership_content);
               checkoutOrder.setTitleId(R.string.duplicate_membership);
               return checkoutOrder;
            })
            .subscribe(checkoutOrder -> observer.onNext(checkoutOrder),
                  e -> observer.onNext(new CheckoutOrder(order))));
   }

   /**
    * Returns the bonus-card text as soon as any item is a promo gift card, and otherwise an empty
    * string that the summary filter drops.
    */
   private String getPromoGiftMessage(List<CheckoutLineItem> checkoutLineItems)
   {
      for (CheckoutLineItem item : checkoutLineItems)
      {
         if (item.getGiftCardDetails() != null && item.getGiftCardDetails().isPromoGiftCard())
         {
            return getValue().getContext().getString(R.string.your_bonus_card_will_be_delivered);
         }
      }
      return "";
   }

   /**
    * The card goes to the confirmation with its number already stripped of spaces by
    * submitPayment.
    */
   private void handleSubmitSuccess(final Order checkoutResponse)
   {
      if (getValue() == null)
      {
         return;
      }

      getValue().hideLoading();
      getValue().showOrderConfirmation(checkoutResponse, creditCard);
   }

   /**
    * Returns the eGift delivery text as soon as any item is an electronic gift card, and otherwise
    * an empty string.
    */
   private String getEGiftMessage(List<CheckoutLineItem> checkoutLineItems)
   {
      for (CheckoutLineItem item : checkoutLineItems)
      {
         if (item.getGiftCardDetails() != null && item.getGiftCardDetails().isElectronicGiftCard())
         {
            return getValue().getContext().getString(R.string.egift_card_emailed_to_recipient_within_24_hours);
         }
      }
      return "";
   }

   /**
    * A null response means no tender was verified, so the order set earlier in refreshCheckout
    * goes on unchanged. A real response triggers a refetch with a new token.
    */
   private Observable<Order> refreshOrderAfterVerification(Response response)
   {
      if (response != null)
      {
         return SensorDataManager.getInstance().sensorDataObservable()
               .flatMap(s -> fetchOrderForUser(s));
      }
      else
      {
         return Observable.just(getOrder());
      }
   }

   /**
    * Returns the membership-added text when any item's SKU matches the membership constant, and
    * otherwise an empty string.
    */
   private String getMembershipMessage(List<CheckoutLineItem> lineItemList)
   {
      for (CheckoutLineItem item : lineItemList)
      {
         if (item.getSku().equalsIgnoreCase(REI_MEMBERSHIP_SKU))
         {
            return getValue().getContext().getString(R.string.we_added_an_rei_membership_to_your_cart);
         }
      }
      return "";
   }

   private Observable<Order> fetchOrderForCoupon(final String tracking)
   {
      return ApiServices.getCheckoutService().getOrder(tracking, order.getOrderId());
   }

   /**
    * On success the checkout is refreshed. On failure a fixed short toast is shown and the local
    * order is left as it is.
    */
   private void removeCoupon(final String couponCode)
   {
      getValue().showLoading();
      couponSubscription.unsubscribe();
      couponSubscription = ApiServices.getCouponService().deleteCoupon(order.getChecksum(),
            order.getOrderId(), couponCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Response>()
            {
               @Override
               public void onNext(Response response)
               {
                  refreshCheckout();
               }

               @Override
               public void onError(Throwable e)
               {
                  if (getValue() == null)
                  {
                     return;
                  }

                  getValue().hideLoading();
                  ToastUtils.showShortToast("Unable to remove coupon.");
               }
            });
   }

   private Order getOrder()
   {
      return order;
   }

   /**
    * Wraps the callback-style processMembershipUpgrade so it can take part in the refreshCheckout
    * chain.
    */
   private Observable<Order> processOrderWithMembership(final Order order)
   {
      return Observable.create(observer -> processMembershipUpgrade(order, observer));
   }

   /**
    * Declared in the order that updateCheckoutStep tests and renderCheckout reveals, with SUBMIT
    * meaning every earlier step is complete.
    */
   public enum CheckoutStep
   {
      EMAIL,
      SHIPPING_ADDRESS,
      SHIPPING_METHOD,
      BILLING_ADDRESS,
      PAYMENT,
      SUBMIT;
   }

   /**
    * Returns at most one string id, and an empty list means the order is ready to submit. At
    * SUBMIT the list holds the membership-issues id only when the order has a member restriction
    * issue.
    */
   public List<Integer> getSubmitRequirements()
   {
      List<Integer> requirements = new ArrayList<>();
      int value = -1;
      switch (checkoutStep)
      {
         case EMAIL:
            value = R.string.checkout_submit_requirement_email;
            break;
         case SHIPPING_ADDRESS:
            value = R.string.checkout_submit_requirement_shipping_or_rspu;
            break;
         case SHIPPING_METHOD:
            value = R.string.checkout_submit_requirement_shipping_method;
            break;
         case BILLING_ADDRESS:
            value = R.string.checkout_submit_requirement_billing_address;
            break;
         case PAYMENT:
            value = R.string.checkout_submit_requirement_payment;
            break;
         case SUBMIT:
            if (OrderUtils.hasMemberRestrictionIssue(order))
            {
               value = R.string.membership_issues;
            }
      }

      if (value != -1)
      {
         requirements.add(value);
      }
      return requirements;
   }

   /**
    * Implemented by the screen. The presenter calls only these methods and reads strings through
    * getContext().
    */
   public interface CheckoutView
   {
      void showAccountContact(Order order, String email, boolean acceptOffers);
      void showSummaryEmpty();
      void showGenericError();
      void showPaymentDetails(Order order, CheckoutTender tender);
      void showOrderConfirmation(Order order, CreditCardResult creditCard);
      void showOrderPreview(Order order);
      void showEmailChanged(String guestEmail);
      void showRestrictionError();
      void showNoShippingNeeded();
      void showShippingDetails(Order order);
      void clearItemErrors();
      void showTenderSummary(Order order, CheckoutTender tender, boolean balanceDue);
      void showShippingAddressStep();
      void showWarning(int messageId, int titleId);
      void showUnfulfillableItems(List<CheckoutLineItem> items);
      void showBillingStep();
      void showTotals(Order order);
      void showProgress(String message);
      void hideLoading();
      void showLoading();
      void showEmailEntry(String email, boolean loggedIn);
      void showErrorViews(List<ErrorView> errors);
      void showAddress(CheckoutAddress address);
      void showCartItems(Order order);
      void showAddressForm(Order order);
      void clearErrors();
      void hideCartItems();
      void showPaymentSelector(Order order);
      void showCouponError();
      void showShippingOptions();
      Context getContext();
      void showBillingContact(Order order, String email, boolean acceptOffers);
      void showItemErrors(List<ErrorView> errors);
      void setSubmitEnabled(boolean enabled);
      void showBillingSummary(Order order);
      void showDetails(Order order);
      void showShippingSummary();
      void showGuestContact(Order order, String email, boolean acceptOffers);
      void showMembershipSummary(Order order);
      void showAccountOffers(Order order, String email, boolean acceptOffers);
      void showRequirements(List<Integer> requirementIds);
      void showSignedInContact(boolean loggedIn, String email, boolean acceptOffers);
      void showPromoSummary(Order order);
      void showSummary(String summary);
   }

   /**
    * Extends Throwable so it can travel through an Rx onError. handleFetchError tells it apart by
    * type and shows its line items.
    */
   public static class UnFulfillmentException extends Throwable
   {
      List<CheckoutLineItem> checkoutLineItems;

      public List<CheckoutLineItem> getCheckoutLineItems()
      {
         return checkoutLineItems;
      }

      public void setCheckoutLineItems(List<CheckoutLineItem> checkoutLineItems)
      {
         this.checkoutLineItems = checkoutLineItems;
      }
   }

   /**
    * Called before the first load, so guest details entered in an earlier session come back before
    * rendering.
    */
   public void restoreGuestState()
   {
      guestEmail = AppPrefs.getGuestEmail();
      acceptOffers = AppPrefs.isGearmail();
   }

   /**
    * Keeps the LAUNCH preferences only when they hold a sequence id and refer to the current
    * order. Otherwise both the order id and the sequence id are removed. Nothing happens before an
    * order exists.
    */
   public void clearStaleLaunchPrefs()
   {
      if (order == null)
      {
         return;
      }

      SharedPreferences prefs = ReiApplication.getInstance().getSharedPreferences("LAUNCH", Context.MODE_PRIVATE);

      long sequenceId = prefs.getLong("PREF_SEQUENCE_ID", -1);
      String orderId = prefs.getString("PREF_ORDER_ID", null);
      boolean hasLaunchTender = sequenceId != -1 && orderId != null && orderId.equals(this.order.getOrderId());

      if (hasLaunchTender)
      {
         for (CheckoutTender tender : OrderUtils.getTenders(order))
         {
            tender.getSequenceId();
         }
      }
      else
      {
         prefs.edit().remove("PREF_ORDER_ID").remove("PREF_SEQUENCE_ID").apply();
      }
   }

   /**
    * On the first attach there is no order, so guest state is restored and the order is loaded.
    * After a restore or a re-attach, the order already held is refreshed instead.
    */
   public void attachView(CheckoutView view)
   {
      super.setValue(view);
      if (order == null)
      {
         restoreGuestState();
         clearStaleLaunchPrefs();
         loadOrder();
      }
      else
      {
         refreshCheckout();
      }
   }

   public void onReady()
   {
   }

   @Override
   public void clearValue()
   {
      // The view is cleared first, so callbacks already in flight see null and skip their view
      // calls.
      super.clearValue();

      orderSubscription.unsubscribe();
      hubSubscription.unsubscribe();
      billingSubscription.unsubscribe();
      submitSubscription.unsubscribe();
      lifetimeSubscription.unsubscribe();
   }

   /**
    * Coupon and dividend requests outlive a pause, so their result shows at the next resume; they
    * end with the screen.
    */
   public void release()
   {
      couponSubscription.unsubscribe();
      membershipSubscription.unsubscribe();
   }

   public void onContactContinue()
   {
      showContactView();
   }

   public void onEditContact()
   {
      showContactView();
   }

   /**
    * Email and offers are chosen the same way as in showContactView. With a billing or user
    * address the view shows billing contact; otherwise it shows the offers entry.
    */
   public void onEmailContinue()
   {
      final String tempEmail;
      if (OrderUtils.getBillingAddress(order) != null)
      {
         tempEmail = OrderUtils.getBillingAddress(order).getEmail();
      }
      else
      {
         tempEmail = guestEmail;
      }

      final boolean tempAcceptOffers;
      if (OrderUtils.getBillingAddress(order) != null)
      {
         tempAcceptOffers = OrderUtils.getBillingAddress(order).isAcceptOffers();
      }
      else
      {
         tempAcceptOffers = this.acceptOffers;
      }

      if (OrderUtils.hasBillingOrUserAddress(order))
      {
         getValue().showBillingContact(order, tempEmail, tempAcceptOffers);
      }
      else
      {
         getValue().showAccountOffers(order, tempEmail, tempAcceptOffers);
      }
   }

   /**
    * Stores the card and redraws the tender summary with no balance due. Submit stays as it is
    * until the next renderCheckout.
    */
   public void onCreditCardSelected(CreditCardResult creditCardTender)
   {
      creditCard = creditCardTender;
      creditCardTender.isSaveCard();

      CheckoutTender tender = buildCreditCardTender();
      getValue().showTenderSummary(order, tender, false); //refresh credit card details
   }

   /**
    * Does nothing when the balance is zero or less. A selected card wins over a tender that has an
    * email.
    */
   public void onPayWithCard()
   {
      if (order.getBalance() > 0)
      {
         CheckoutTender tender = creditCard != null ? buildCreditCardTender() : OrderUtils.getTenderWithEmail(order);
         getValue().showPaymentDetails(order, tender);
      }
   }

   public void onEditEmail()
   {
      String email = OrderUtils.hasBillingEmail(order)
            ? order.getBillingAddress().getAddress().getEmail() : guestEmail;
      getValue().showEmailEntry(email, REIAccountInfo.isLoggedIn());
   }

   /**
    * With a billing address, the email is written into it and saved to the server, which then
    * refreshes the checkout. Without one, the email is kept locally, persisted in the launch
    * preferences, and the step and view are updated with no request.
    */
   public void onGuestEmailEntered(String email)
   {
      if (OrderUtils.hasBillingAddress(order))
      {
         BaseCheckoutAddress billingAddress = order.getBillingAddress();
         billingAddress.getAddress().setEmail(email);
         saveBillingAddress(billingAddress);
         return;
      }

      guestEmail = email;
      saveLaunchPrefs();
      updateCheckoutStep();
      renderCheckout();
   }

   @Override
   public void onRestoreState(Bundle state)
   {
      // A restored order makes a later attachView take the refresh path rather than a fresh load.
      super.onRestoreState(state);
      if (state != null)
      {
         order = state.getParcelable(STATE_ORDER_KEY);
      }
   }

   public void onRemoveCoupon(final String couponCode)
   {
      removeCoupon(couponCode);
   }

   @Override
   public void onSaveState(Bundle state)
   {
      super.onSaveState(state);
      state.putParcelable(STATE_ORDER_KEY, order);
   }

   /**
    * Submits only when no requirement is left. A membership issue shows the restriction error, and
    * any other requirement is listed for the user.
    */
   public void onSubmit()
   {
      List<Integer> requirements = getSubmitRequirements();
      if (requirements.isEmpty())
      {
         submitPayment();
      }
      else if (requirements.contains(R.string.membership_issues))
      {
         getValue().showRestrictionError();
      }
      else
      {
         getValue().showRequirements(requirements);
      }
   }

   /**
    * Nothing is shown when the order has no unclassified items.
    */
   public void onSubmitRestrictions()
   {
      boolean noMerch = !OrderUtils.hasUnclassifiedItem(order.getCheckoutLineItems());
      if (noMerch)
      {
         return;
      }

      if (hasShippingRestriction)
      {
         getValue().showWarning(R.string.shipping_restriction_content, R.string.shipping_restriction);
         AnalyticsTracker.trackAction("review shipping restrictions");
      }
      else
      {
         getValue().showShippingDetails(order);
      }
   }

   /**
    * Writes the order id, guest email and offers flag to the LAUNCH preferences.
    * clearStaleLaunchPrefs later compares the stored order id with the current order. An order
    * must already be loaded.
    */
   public void saveLaunchPrefs()
   {
      ReiApplication.getInstance().getSharedPreferences("LAUNCH", Context.MODE_PRIVATE)
            .edit()
            .putString("PREF_ORDER_ID", order.getOrderId())
            .putString("PREF_GUEST_EMAIL", guestEmail)
            .putBoolean("PREF_GEARMAIL", acceptOffers)
            .apply();
   }

   public void setAcceptOffers(boolean accepted)
   {
      acceptOffers = accepted;
   }

   public void showAddressEntry()
   {
      getValue().showAddressForm(order);
   }

   public void showPaymentSelector()
   {
      getValue().showPaymentSelector(order);
   }

   public void showSubmitDetails()
   {
      getValue().showDetails(order);
   }

   /**
    * Does nothing without customer info. Otherwise it sends the flipped opt-out from
    * buildMembershipRequest and refreshes on success. On failure it hides the spinner and shows a
    * toast.
    */
   public void attachDividend()
   {
      if (this.order.getCustomerInfo() == null)
      {
         return;
      }

      getValue().showLoading();

      membershipSubscription.unsubscribe();
      membershipSubscription = Observable.just(buildMembershipRequest(order))
            .flatMap(membership -> createDividendRequest(membership))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<CustomerInfo>()
            {
               @Override
               public void onError(Throwable e)
               {
                  if (getValue() == null)
                  {
                     return;
                  }

                  getValue().hideLoading();
                  ToastUtils.showToastResource(R.string.checkout_dividend_attach_error);
               }

               @Override
               public void onNext(CustomerInfo customerInfo)
               {
                  refreshCheckout();
               }
            });
   }

   public void showError()
   {
      getValue().showGenericError();
   }

   public void showOrderPreview()
   {
      getValue().showOrderPreview(order);
   }

   /**
    * Shares orderSubscription with loadOrder and reloadOrderAfterError, so starting it cancels a
    * load that is still running.
    */
   public void addLifetimeMembership()
   {
      getValue().showProgress(getValue().getContext().getString(R.string.adding_lifetime_membership_card));
      orderSubscription.unsubscribe();
      orderSubscription = loadCartOrder()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(order -> handleOrderLoaded(order), error -> handleLoadError(error));
   }

   /**
    * Only one manual coupon can be applied at a time. While one is applied, the new code is stored
    * as pending and the view shows a coupon error; otherwise the code is applied at once.
    */
   public void applyCouponCode(String couponCode)
   {
      Coupon existingCoupon = OrderUtils.getManualCoupon(order);
      if (existingCoupon != null && existingCoupon.isApplied())
      {
         this.couponCode = couponCode;
         getValue().showCouponError();
      }
      else
      {
         applyCoupon(couponCode);
      }
   }

   /**
    * Applies the code held by applyCouponCode and clears it right away, so a second call does
    * nothing.
    */
   public void applyPendingCoupon()
   {
      if (couponCode != null)
      {
         applyCoupon(couponCode);
         couponCode = null;
      }
   }

   public void showShippingOptions()
   {
      getValue().showShippingOptions();
   }

   public void showGearmailInfo()
   {
      getValue().showWarning(R.string.gearmail_info_message, R.string.gearmail_info_title);
   }

   public void onCartChanged()
   {
      refreshCheckout();
   }

   /**
    * Taken up by submitPayment and renderCheckout only while the selected card has no code of its
    * own.
    */
   public void setSecurityCode(String securityCode)
   {
      this.securityCode = securityCode;

   }
}
