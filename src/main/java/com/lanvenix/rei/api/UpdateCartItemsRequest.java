/*
 * Sends new quantities for cart items in one JSON body, then asks CartManager to reload the cart
 * once the task finishes. onPreExecute builds the body from the quantity map as
 * {"orderItem":[{"orderItemId":id,"quantity":n},...]}. The callback result is the constant given
 * at construction, never parsed from the reply.
 */
package com.lanvenix.rei.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BodyConverter;
import unnamed.Payload;
import unnamed.JsonRequest;
import android.util.LongSparseArray;
import unnamed.UrlBuilder;

public class UpdateCartItemsRequest extends ReiSimpleRequestTask<Void, Boolean>
{
   private final LongSparseArray<Integer> quantities;

   public UpdateCartItemsRequest(RequestCallback<Boolean> callback, LongSparseArray<Integer> quantities, boolean value)
   {
      super("cartUpdateItems", buildUrl(), new ConstantConverter(value), callback);

      this.quantities = quantities;
   }

   private JSONObject buildOrderItemsJson() throws JSONException
   {
      JSONObject json;
      JSONArray orderItemsJson;

      json = new JSONObject();

      orderItemsJson = new JSONArray();

      // LongSparseArray keeps keys in ascending order. For entries 42→0 and 7→3, the array becomes
      // [{7,3},{42,0}].
      int count = quantities.size();

      for( int i = 0; i < count; ++i )
      {
         long cartItemId = quantities.keyAt(i);
         int quantity = quantities.valueAt(i);

         JSONObject cartItem = new JSONObject();
         cartItem.put("orderItemId", cartItemId);
         cartItem.put("quantity", quantity);

         orderItemsJson.put(cartItem);
      }

      json.put("orderItem", orderItemsJson);

      return json;
   }

   private static String buildUrl()
   {
      return UrlBuilder.getUrl("cartUpdateItems");
   }

   @Override
   protected void onPostExecute(Boolean aBoolean)
   {
      super.onPostExecute(aBoolean);

      // Runs after super.onPostExecute, so the callback gets its result before the reload starts.
      CartManager.getInstance().loadCart();
   }

   @Override
   protected void onPreExecute()
   {
      super.onPreExecute();

      JsonRequest<Boolean> request = (JsonRequest) getRequest();

      // If building the JSON fails, no body is set, but the accepted status codes below are still
      // applied.
      try
      {
         JSONObject json = buildOrderItemsJson();
         request.setBody(json.toString());
      }
      catch (JSONException e)
      {
         // shouldn't normally happen.
      }

      // 201 and 204 also count as success; ConstantConverter ignores whatever body comes back.
      request.setAcceptedStatusCodes(new int[] { 200, 201, 204 });
   }

   private static class ConstantConverter implements BodyConverter<Boolean>
   {
      private final Boolean value;

      public ConstantConverter(Boolean value)
      {
         this.value = value;
      }

      @Override
      public Boolean convert(Payload input) throws Exception
      {
         return this.value;
      }
   }
}
