/*
 * Declares the account and session endpoints for Retrofit. They cover login, guest and session
 * lookup, registration, addresses, member numbers, gift cards, order history, password changes and
 * password reset. Each method returns an RxJava Observable of the parsed reply, and Retrofit 1
 * sends the request when that Observable is subscribed to. Methods marked @FormUrlEncoded send
 * their @Field arguments as form fields, while the others send a @Body object through the
 * converter. Several calls put a string supplied by the caller into the X-acf-sensor-data header.
 */
package com.valrivio.mobile.service;

import com.valrivio.mobile.model.auth.Session;
import com.valrivio.mobile.model.member.MemberRequest;
import com.valrivio.mobile.model.order.OrderHistorySummary;
import com.valrivio.mobile.model.user.AccountAuthentication;
import com.valrivio.mobile.model.user.Address;
import com.valrivio.mobile.model.user.UserAccount;
import com.valrivio.mobile.model.user.UserCreatedResponse;
import com.valrivio.mobile.model.user.UserGiftCard;
import com.valrivio.mobile.model.user.UserMembership;
import com.valrivio.mobile.model.user.createuser.UserCreatedResponseEntity;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordRequest;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface UserService {
    /**
     * Sends the email, password and captcha as form fields and the sensor string as a header; the
     * reply is parsed into a Session.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json;v=4", "X-Requested-With: Acme-Android" })
    @POST("/user/login")
    Observable<Session> login(@Header("X-acf-sensor-data") String sensorData,
                           @Field("email") String email,
                           @Field("password") String password,
                           @Field("captcha") String captcha);

    @GET("/user/{id}")
    @Headers({"Accept: application/json;v=2"})
    Observable<UserAccount> getUser(@Path("id") long userId);

    /**
     * orderId goes into the path. The CreateAccountRequest map is sent as the body, so its keys
     * become the JSON field names.
     */
    @Headers({ "Accept: application/json;v=2", "X-Requested-With: Acme-Android" })
    @POST("/user/register/{orderId}")
    Observable<UserCreatedResponse> registerUser(@Path("orderId") String orderId,
                                              @Body CreateAccountRequest createAccountRequest);

    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    @POST("/user/address")
    Observable<Address> addAddress(@Body Address address);

    /**
     * Form-posts a single member number; the reply is parsed as a UserAccount.
     */
    @FormUrlEncoded
    @Headers({ "Accept: application/json;v=2", "X-Requested-With: Acme-Android" })
    @POST("/user/memberNumber")
    Observable<UserAccount> addMemberNumber(@Field("memberNumber") String memberNumber);

    @Headers("Accept: application/json;v=1")
    @POST("/member/find")
    Observable<UserMembership> findMember(@Header("X-acf-sensor-data") String sensorData,
            @Body MemberRequest memberRequest);

    /**
     * includeBalance goes into the query string as true or false. The reply is a JSON array, which
     * is parsed into a list.
     */
    @GET("/user/giftcards")
    @Headers("Accept: application/json;v=1")
    Observable<List<UserGiftCard>> getGiftCards(@Header("X-acf-sensor-data") String sensorData,
                                             @Query("includeBalance") boolean includeBalance);

    /**
     * Returns the raw Retrofit Response instead of a parsed body, so the caller works from the
     * HTTP status and headers.
     */
    @DELETE("/user/giftcard/{cardId}")
    @Headers("Accept: application/json;v=1")
    Observable<Response> deleteGiftCard(@Path("cardId") int cardId);

    /**
     * Form-posts the card number and pin, with the sensor string in the header.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json;v=1", "X-Requested-With: Acme-Android"})
    @POST("/user/giftcard")
    Observable<UserGiftCard> addGiftCard(@Header("X-acf-sensor-data") String sensorData,
                                      @Field("number") String cardNumber,
                                      @Field("pin") String pin);

    @GET("/user/giftcard/{cardId}")
    @Headers("Accept: application/json;v=1")
    Observable<UserGiftCard> getGiftCard(@Header("X-acf-sensor-data") String sensorData,
                                      @Path("cardId") int cardId,
                                      @Query("includeBalance") boolean includeBalance);

    /**
     * year and includeSkus become query parameters, and userId fills the path.
     */
    @GET("/user/{id}/orders")
    @Headers("Accept: application/json;v=1")
    Observable<List<OrderHistorySummary>> getOrderHistory(@Path("id") long userId,
                                                       @Query("year") int year,
                                                       @Query("includeSkus") boolean includeSkus);

    /**
     * All five values are sent as form fields, and the reply is parsed into an
     * AccountAuthentication.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    @POST("/user/password")
    Observable<AccountAuthentication> changePassword(@Field("password") String password,
                                                  @Field("verifyPassword") String verifyPassword,
                                                  @Field("oldPassword") String oldPassword,
                                                  @Field("token") String token,
                                                  @Field("sslToken") String sslToken);

    /**
     * Takes no arguments and returns the raw Response, so the caller sees the status and headers
     * unless it reads the body itself.
     */
    @Headers({"Accept: application/json;v=1", "X-Requested-With: Acme-Android"})
    @POST("/user/validate-token")
    Observable<Response> validateToken();

    /**
     * Form-posts the sign-up fields. promoEmails is sent as a string rather than a boolean, and
     * the password is sent twice.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    @POST("/user")
    Observable<UserCreatedResponseEntity> createUser(@Header("X-acf-sensor-data") String sensorData,
                         @Field("email") String email,
                         @Field("promoEmails") String promoEmails,
                         @Field("firstName") String firstName,
                         @Field("lastName") String lastName,
                         @Field("zipCode") String zipCode,
                         @Field("logonPassword") String logonPassword,
                         @Field("logonPasswordVerify") String logonPasswordVerify);

    /**
     * The request object is sent as the JSON body, and the reply is parsed into a
     * ForgotPasswordResponse.
     */
    @Headers({"Accept: application/json;v=1", "X-Requested-With: Acme-Android"})
    @POST("/forgot")
    Observable<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    /**
     * Takes no arguments and replies with a Session, the same type that login returns.
     */
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    @POST("/user/guest")
    Observable<Session> guestLogin();

    /**
     * The current session; a guest session when nobody is signed in.
     */
    @Headers({"Accept: application/json;v=2"})
    @GET("/user/session")
    Observable<Session> getSession();

    /**
     * The account of a user, by id (the same answer as getUser).
     */
    @Headers({"Accept: application/json;v=2"})
    @GET("/user/{id}")
    Observable<UserAccount> getUserAccount(@Path("id") long userId);

    /**
     * A HashMap, so the JSON keys of the body are the map keys. It has no fields of its own and is
     * filled by CreateAccountRequestBuilder.build.
     */
    class CreateAccountRequest extends HashMap<String, Object> {
        public static class CreateAccountRequestBuilder {
            private String email;
            private String password;
            private String passwordConfirm;
            private boolean promoEmails;

            /**
             * Puts all four keys on every call, so a value never set on the builder is stored as
             * null. promoEmails, a primitive, is stored as a boxed Boolean.
             */
            public CreateAccountRequest build() {
                CreateAccountRequest createAccountRequest = new CreateAccountRequest();
                createAccountRequest.put("email", email);
                createAccountRequest.put("password", password);
                createAccountRequest.put("passwordConfirm", passwordConfirm);
                createAccountRequest.put("promoEmails", promoEmails);
                return createAccountRequest;
            }

            public CreateAccountRequestBuilder withEmail(String email) {
                this.email = email;
                return this;
            }

            public CreateAccountRequestBuilder withPassword(String password) {
                this.password = password;
                return this;
            }

            public CreateAccountRequestBuilder withPasswordConfirm(String passwordConfirm) {
                this.passwordConfirm = passwordConfirm;
                return this;
            }
        }
    }
}
