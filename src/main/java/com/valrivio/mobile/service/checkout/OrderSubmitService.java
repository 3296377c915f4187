package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * Order submit checkout service
 *
 */
public interface OrderSubmitService {

	/**
	 * order submission by passing in a body of a new credit card to checkout
	 *
	 * @param orderId is the id of the order
	 * @return an Order object
	 */
	@POST("/checkout/orders/{externalOrderId}/submit-request")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    public Observable<Order> submitOrder(@Header("X-acf-sensor-data") String sensorData,
                                      @Header("Checksum") long checksum,
                                      @Path("externalOrderId") String orderId, @Body CreditCardRequest request);

    /**
     * order submission without a request body
     *
     * @param orderId is the id of the order
     * @return an Order object
     */
	@POST("/checkout/orders/{externalOrderId}/submit-request")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    public Observable<Order> submitOrderRequest(@Header("X-acf-sensor-data") String sensorData,
                                             @Header("Checksum") long checksum,
                                             @Path("externalOrderId") String orderId);

    /**
     * The request object to use when creating a credit card.
     *
     */
    class CreditCardRequest extends HashMap<String, Object> {

        /**
         * Convenience class that builds a {@link CreditCardRequest}.
         *
         * {@link CreditCardRequestBuilder#build} will produce a {@link CreditCardRequest} object.
         *
         */
        public static class CreditCardRequestBuilder {

            private String pin;
            private String number;
            private String expiration;
            /**
             * Defaults to CREDITCARD. setType can override it, and a null passed there is put into
             * the map as-is.
             */
            private CheckoutTender.CheckoutTenderType type = CheckoutTender.CheckoutTenderType.CREDITCARD;
            /**
             * Boxed Long so that "not set" (null) can be told apart from any numeric value;
             * build() leaves the key out when it is null.
             */
            private Long sequenceId;
            /**
             * Primitive, so it defaults to false and the key is always sent.
             */
            private boolean updateSavedTender;

            /**
             * Sets the Card Verification Value for a credit card used for a tender.
             *
             * @param pin the card verification value
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setPin(String pin) {
                this.pin = pin;
                return this;
            }

            /**
             * Sets the credit card number used for a tender.
             *
             * @param number the credit card number string
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setNumber(String number) {
                this.number = number;
                return this;
            }

            /**
             * Sets a credit card's type.
             *
             * @param type the credit card's type
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setType(CheckoutTender.CheckoutTenderType type) {
                this.type = type;
                return this;
            }

            /**
             * Sets the expiration date of the credit card used for a tender.
             *
             * @param expiration the credit card expiration date
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setExpiration(String expiration) {
                this.expiration = expiration;
                return this;
            }

            /**
             * Sets the sequenceId.
             *
             * @param sequenceId the sequenceId
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setSequenceId(Long sequenceId) {
                this.sequenceId = sequenceId;
                return this;
            }

            /**
             * Sets boolean value if the the tender is saved or not.
             *
             * @param updateSavedTender the boolean value
             * @return reference to the builder
             */
            public CreditCardRequestBuilder setUpdateSavedTender(boolean updateSavedTender) {
                this.updateSavedTender = updateSavedTender;
                return this;
            }

            /**
             * Produces a {@link CreditCardRequest} object.
             *
             * @return a new instance of {@link CreditCardRequest}
             */
            public CreditCardRequest build() {
                // build() does not reset the builder. Reusing one carries the previous values,
                // including pin and number, into the next request.
                CreditCardRequest request = new CreditCardRequest();
                // pin, expiration, type and updateSavedTender are always put, even when null. The
                // keys are then present with null values.
                request.put("pin", pin);
                request.put("expiration", expiration);
                request.put("type", type);
                request.put("updateSavedTender", updateSavedTender);
                // number and sequenceId are added only when non-null, so the map lacks these keys
                // entirely instead of holding null. Nothing here requires either one to be set, or
                // forbids setting both.
                if (number != null) {
                    request.put("number", number);
                }
                if (sequenceId != null) {
                    request.put("sequenceId", sequenceId);
                }
                return request;
            }
        }
    }

}
