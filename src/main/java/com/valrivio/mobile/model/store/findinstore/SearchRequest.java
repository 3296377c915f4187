/*
 * Holds the product-search parameters that travel inside a store search, as a bean with one
 * private field per JSON key and a matching getter and setter. Gson fills and reads the fields
 * directly by reflection, so the accessors play no part in the JSON mapping. The key string in
 * each @SerializedName decides what is read or written, not the field name. Most keys are typed as
 * Object, so their contents are whatever Gson builds from the raw JSON, and callers must inspect
 * or cast them.
 */
package com.valrivio.mobile.model.store.findinstore;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one. Every field
 * here is a reference type, so each starts as null until it is set or read from JSON.
 */
public class SearchRequest {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("additionalParameters")
    private List<String> mAdditionalParameters;
    /**
     * With Gson's default handling of Object, this field receives one of these values: a String, a
     * Boolean, a Double for any JSON number, a List for an array, or a map for a JSON object. A
     * JSON null or an absent key leaves it null.
     */
    @SerializedName("blockRobots")
    private Object mBlockRobots;
    @SerializedName("brand")
    private Object mBrand;
    @SerializedName("category")
    private Object mCategory;
    @SerializedName("collection")
    private Object mCollection;
    @SerializedName("facets")
    private Object mFacets;
    /**
     * Boxed Boolean fields keep three states: true, false, or null when the key is absent.
     * Unboxing one straight into a boolean throws a NullPointerException on a missing key.
     */
    @SerializedName("fromLegacyRedirect")
    private Boolean mFromLegacyRedirect;
    @SerializedName("initialRefinement")
    private Object mInitialRefinement;
    /**
     * Boxed Long rather than long, so an absent itemsPerPage stays null instead of silently
     * becoming 0.
     */
    @SerializedName("itemsPerPage")
    private Long mItemsPerPage;
    @SerializedName("jsonRequest")
    private Boolean mJsonRequest;
    @SerializedName("minInventory")
    private Object mMinInventory;
    @SerializedName("mobileRequest")
    private Boolean mMobileRequest;
    @SerializedName("newPageSize")
    private Boolean mNewPageSize;
    @SerializedName("normalized")
    private Boolean mNormalized;
    @SerializedName("origin")
    private String mOrigin;
    @SerializedName("originalRequestQuery")
    private Object mOriginalRequestQuery;
    @SerializedName("originalRequestUri")
    private Object mOriginalRequestUri;
    @SerializedName("outlet")
    private Boolean mOutlet;
    /**
     * Page is held as a String while itemsPerPage is numeric, so any arithmetic that combines them
     * has to parse this value first.
     */
    @SerializedName("page")
    private String mPage;
    @SerializedName("passThroughParameters")
    private Object mPassThroughParameters;
    @SerializedName("queryRule")
    private String mQueryRule;
    @SerializedName("refinement")
    private Object mRefinement;
    @SerializedName("remove")
    private Object mRemove;
    @SerializedName("requestURL")
    private String mRequestURL;
    @SerializedName("resultsVersion")
    private String mResultsVersion;
    @SerializedName("searchExperience")
    private Object mSearchExperience;
    /**
     * The search term is stored exactly as given. This class does no trimming, encoding or
     * validation.
     */
    @SerializedName("searchTerm")
    private String mSearchTerm;
    @SerializedName("server")
    private Object mServer;
    @SerializedName("serviceQuery")
    private Object mServiceQuery;
    @SerializedName("showAll")
    private Boolean mShowAll;
    @SerializedName("sortBy")
    private Object mSortBy;
    @SerializedName("store")
    private Object mStore;
    @SerializedName("userAgent")
    private Object mUserAgent;
    @SerializedName("waypoints")
    private Object mWaypoints;

    /*******************
     * GETTERS
     ******************/

    public List<String> getAdditionalParameters() {
        // Returns the stored list itself, not a copy. Changes made through the result show up in
        // this request and in any later serialization of it.
        return mAdditionalParameters;
    }

    /**
     * Returns whatever Gson built for this key. A JSON object arrives as a map and a number as a
     * Double, so a cast to any other type fails at runtime.
     */
    public Object getBlockRobots() {
        return mBlockRobots;
    }

    public Object getBrand() {
        return mBrand;
    }

    public Object getCategory() {
        return mCategory;
    }

    public Object getCollection() {
        return mCollection;
    }

    public Object getFacets() {
        return mFacets;
    }

    public Boolean getFromLegacyRedirect() {
        return mFromLegacyRedirect;
    }

    public Object getInitialRefinement() {
        return mInitialRefinement;
    }

    /**
     * May return null. Unboxing the result into a long without a check throws when the key was
     * absent.
     */
    public Long getItemsPerPage() {
        return mItemsPerPage;
    }

    public Boolean getJsonRequest() {
        return mJsonRequest;
    }

    public Object getMinInventory() {
        return mMinInventory;
    }

    public Boolean getMobileRequest() {
        return mMobileRequest;
    }

    public Boolean getNewPageSize() {
        return mNewPageSize;
    }

    public Boolean getNormalized() {
        return mNormalized;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public Object getOriginalRequestQuery() {
        return mOriginalRequestQuery;
    }

    public Object getOriginalRequestUri() {
        return mOriginalRequestUri;
    }

    public Boolean getOutlet() {
        return mOutlet;
    }

    public String getPage() {
        return mPage;
    }

    public Object getPassThroughParameters() {
        return mPassThroughParameters;
    }

    public String getQueryRule() {
        return mQueryRule;
    }

    public Object getRefinement() {
        return mRefinement;
    }

    public Object getRemove() {
        return mRemove;
    }

    public String getRequestURL() {
        return mRequestURL;
    }

    public String getResultsVersion() {
        return mResultsVersion;
    }

    public Object getSearchExperience() {
        return mSearchExperience;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }

    public Object getServer() {
        return mServer;
    }

    public Object getServiceQuery() {
        return mServiceQuery;
    }

    public Boolean getShowAll() {
        return mShowAll;
    }

    public Object getSortBy() {
        return mSortBy;
    }

    public Object getStore() {
        return mStore;
    }

    public Object getUserAgent() {
        return mUserAgent;
    }

    public Object getWaypoints() {
        return mWaypoints;
    }

    /*******************
     * SETTERS
     ******************/

    public void setAdditionalParameters(List<String> additionalParameters) {
        // Keeps the caller's list by reference. Editing that list afterwards changes what this
        // request holds and serializes.
        this.mAdditionalParameters = additionalParameters;
    }

    /**
     * Accepts any object. On serialization Gson writes the value according to its runtime type, so
     * the JSON shape follows whatever was passed in.
     */
    public void setBlockRobots(Object blockRobots) {
        this.mBlockRobots = blockRobots;
    }

    public void setBrand(Object brand) {
        this.mBrand = brand;
    }

    public void setCategory(Object category) {
        this.mCategory = category;
    }

    public void setCollection(Object collection) {
        this.mCollection = collection;
    }

    public void setFacets(Object facets) {
        this.mFacets = facets;
    }

    public void setFromLegacyRedirect(Boolean fromLegacyRedirect) {
        this.mFromLegacyRedirect = fromLegacyRedirect;
    }

    public void setInitialRefinement(Object initialRefinement) {
        this.mInitialRefinement = initialRefinement;
    }

    /**
     * Under Gson's default settings, which skip null fields, passing null here drops itemsPerPage
     * from the serialized JSON entirely.
     */
    public void setItemsPerPage(Long itemsPerPage) {
        this.mItemsPerPage = itemsPerPage;
    }

    public void setJsonRequest(Boolean jsonRequest) {
        this.mJsonRequest = jsonRequest;
    }

    public void setMinInventory(Object minInventory) {
        this.mMinInventory = minInventory;
    }

    public void setMobileRequest(Boolean mobileRequest) {
        this.mMobileRequest = mobileRequest;
    }

    public void setNewPageSize(Boolean newPageSize) {
        this.mNewPageSize = newPageSize;
    }

    public void setNormalized(Boolean normalized) {
        this.mNormalized = normalized;
    }

    public void setOrigin(String origin) {
        this.mOrigin = origin;
    }

    public void setOriginalRequestQuery(Object originalRequestQuery) {
        this.mOriginalRequestQuery = originalRequestQuery;
    }

    public void setOriginalRequestUri(Object originalRequestUri) {
        this.mOriginalRequestUri = originalRequestUri;
    }

    public void setOutlet(Boolean outlet) {
        this.mOutlet = outlet;
    }

    public void setPage(String page) {
        this.mPage = page;
    }

    public void setPassThroughParameters(Object passThroughParameters) {
        this.mPassThroughParameters = passThroughParameters;
    }

    public void setQueryRule(String queryRule) {
        this.mQueryRule = queryRule;
    }

    public void setRefinement(Object refinement) {
        this.mRefinement = refinement;
    }

    public void setRemove(Object remove) {
        this.mRemove = remove;
    }

    public void setRequestURL(String requestURL) {
        this.mRequestURL = requestURL;
    }

    public void setResultsVersion(String resultsVersion) {
        this.mResultsVersion = resultsVersion;
    }

    public void setSearchExperience(Object searchExperience) {
        this.mSearchExperience = searchExperience;
    }

    public void setSearchTerm(String searchTerm) {
        this.mSearchTerm = searchTerm;
    }

    public void setServer(Object server) {
        this.mServer = server;
    }

    public void setServiceQuery(Object serviceQuery) {
        this.mServiceQuery = serviceQuery;
    }

    public void setShowAll(Boolean showAll) {
        this.mShowAll = showAll;
    }

    public void setSortBy(Object sortBy) {
        this.mSortBy = sortBy;
    }

    public void setStore(Object store) {
        this.mStore = store;
    }

    public void setUserAgent(Object userAgent) {
        this.mUserAgent = userAgent;
    }

    public void setWaypoints(Object waypoints) {
        this.mWaypoints = waypoints;
    }

}
