/*
 * Declares the Retrofit calls for an event cart, each returning an RxJava Observable: reading a
 * cart by id, searching nearby classes and events, adding or removing a session, joining a
 * waitlist, adding seats, and updating people details or cart status. The status update and the
 * status refresh share one PUT path; the first sends a CartEventStatusRequest body and the second
 * sends none. The status update, status refresh and details update all take the cart token as a
 * header and the int order id as a path segment. Every POST, PUT and DELETE here adds an
 * X-Requested-With header, while the two GETs send only Accept.
 */
package com.valrivio.mobile.service;

import com.valrivio.mobile.model.classandevent.ClassEventSearchResponse;
import com.valrivio.mobile.model.classandevent.WaitListRequest;
import com.valrivio.mobile.model.events.cart.EventCartResponse;
import com.valrivio.mobile.model.events.cart.seatRequest.SeatsRequest;
import com.valrivio.mobile.model.events.cart.status.CartEventStatusRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * addEventToCart, removeEventFromCart and addToWaitList return the raw Response, so callers read
 * its status and body themselves; the other calls let the converter map the JSON into typed
 * models. The String session id and cart id are filled into their path templates, such as
 * /event-cart/event/{sessionId}. In searchNearbyClasses, distance, activity and limit are
 * primitive ints, so each is always present in the query. For example, location "12345", distance
 * 25, activity 3 and limit 10 produce location=12345&distance=25&activity=3&limit=10.
 */
public interface EventCartService {

    /**
     * GET /event-cart/{id}
     */
    @GET("/event-cart/{id}")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<EventCartResponse> getEventCart(@Path("id") String id);

    /**
     * Get a list of classes and events near a specified location
     * @param location the location to search around
     * @param distance distance from location
     * @param activity activity id
     * @param limit max number of results to return
     */
    @GET("/events/nearby")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<ClassEventSearchResponse> searchNearbyClasses(@Query("location") String location, 
                                                                 @Query("distance") int distance, 
                                                                 @Query("activity") int activity, 
                                                                 @Query("limit") int limit);

    /**
     * POST /event-cart/event/{sessionId}
     * @return Response
     */
    @POST("/event-cart/event/{sessionId}")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> addEventToCart(@Path("sessionId") String id);

    /**
     * DELETE /event-cart/event/{sessionId}
     * @param sessionId sessionId
     * @return Response
     */
    @DELETE("/event-cart/event/{sessionId}")
    @Headers({
        "Accept: application/json;v=1",
        "X-Requested-With: Acme-Android"
    })
    Observable<Response> removeEventFromCart(@Path("sessionId") String sessionId);



    /**
     * PUT /event-cart/{eventRegOrderId}/status
     * @return EventCartResponse
     */
    @PUT("/event-cart/{eventRegOrderId}/status")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<EventCartResponse> updateEventCartStatus(@Header("x-rei-event-cart-token") String token,
                                                     @Path("eventRegOrderId") int eventRegOrderId,
                                                     @Body CartEventStatusRequest updateStatus);

    /**
     * POST /event-cart/people/waitlist
     */
    @POST("/event-cart/people/waitlist")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> addToWaitList(@Body WaitListRequest waitListRequest);

    /**
     * POST /event-cart/people/seats
     */
    @POST("/event-cart/people/seats")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<EventCartResponse> addSeats(@Body SeatsRequest request);

    /**
     * PUT /event-cart/{eventRegOrderId}/people/details
     */
    @PUT("/event-cart/{eventRegOrderId}/people/details")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<EventCartResponse> updatePeopleDetails(@Header("x-rei-event-cart-token") String updateToken,
                                            @Path("eventRegOrderId") int eventRegOrderId,
                                            @Body SeatsRequest body);


    /**
     * PUT /event-cart/{eventRegOrderId}/status without a request body
     */
    @PUT("/event-cart/{eventRegOrderId}/status")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<EventCartResponse> refreshEventCartStatus(@Header("x-rei-event-cart-token") String token,
                                                      @Path("eventRegOrderId") int eventRegOrderId);
}
