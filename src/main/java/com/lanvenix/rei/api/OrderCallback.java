/*
 * Callback for order requests. A success becomes an OrderEvent posted on the app state, and a
 * failure passes through a chain of handlers. hideProgress runs first in both paths; it is empty
 * here, for subclasses to override. On error, ServiceErrorHandler gets the first chance, then
 * handleCustomError, and a RequestErrorEvent is posted only if both return false.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.OrderEvent;
import com.lanvenix.rei.event.RequestErrorEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.util.ServiceErrorHandler;

public class OrderCallback implements RequestCallback<Order>
{
   /**
    * Passed to ServiceErrorHandler with each error. The no-argument constructor sets it to false.
    */
   private boolean suppressErrors;

   public OrderCallback()
   {
      this(false);
   }

   public OrderCallback(boolean suppressErrors)
   {
      this.suppressErrors = suppressErrors;
   }

   public void hideProgress()
   {

   }

   @Override
   public void handleNetworkRequestSuccess(Order order)
   {
      hideProgress();

      ReiApplication.getAppState().post(new OrderEvent(order));
   }

   // optionally intercept the error from each request.  Return true to skip posting the
   // default error event.
   protected boolean handleCustomError(HttpError error)
   {
      return false;
   }

   @Override
   public void handleNetworkRequestError(HttpError error)
   {
      hideProgress();

      if (!ServiceErrorHandler.handleServiceError(error, suppressErrors))
      {
         if (!handleCustomError(error))
         {
            ReiApplication.getAppState().post(new RequestErrorEvent(error));
         }
      }
   }

}
