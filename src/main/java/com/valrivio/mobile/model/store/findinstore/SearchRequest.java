package com.valrivio.mobile.model.store.findinstore;

import java.util.List;

import unnamed.ci;

/**
 * A plain holder with no validation or defaults. Each getter returns exactly the reference or
 * value its setter stored.
 */
public class SearchRequest {

    /*******************
     * FIELDS
     ******************/

    @ci("additionalParameters")
    private List<String> mAdditionalParameters;
    /**
     * Fields typed Object accept any value, and nothing here checks the type. Callers must check
     * the type before casting.
     */
    @ci("blockRobots")
    private Object mBlockRobots;
    @ci("brand")
    private Object mBrand;
    @ci("category")
    private Object mCategory;
    @ci("collection")
    private Object mCollection;
    @ci("facets")
    private Object mFacets;
    /**
     * Boxed Boolean fields can be null, which is different from false. Unboxing a null one throws
     * NullPointerException.
     */
    @ci("fromLegacyRedirect")
    private Boolean mFromLegacyRedirect;
    @ci("initialRefinement")
    private Object mInitialRefinement;
    /**
     * Null when never set. Unboxing it to long without a check throws NullPointerException.
     */
    @ci("itemsPerPage")
    private Long mItemsPerPage;
    @ci("jsonRequest")
    private Boolean mJsonRequest;
    @ci("minInventory")
    private Object mMinInventory;
    @ci("mobileRequest")
    private Boolean mMobileRequest;
    @ci("newPageSize")
    private Boolean mNewPageSize;
    @ci("normalized")
    private Boolean mNormalized;
    @ci("origin")
    private String mOrigin;
    @ci("originalRequestQuery")
    private Object mOriginalRequestQuery;
    @ci("originalRequestUri")
    private Object mOriginalRequestUri;
    @ci("outlet")
    private Boolean mOutlet;
    /**
     * The page is kept as a String, not a number, and is never parsed here.
     */
    @ci("page")
    private String mPage;
    @ci("passThroughParameters")
    private Object mPassThroughParameters;
    @ci("queryRule")
    private String mQueryRule;
    @ci("refinement")
    private Object mRefinement;
    @ci("remove")
    private Object mRemove;
    @ci("requestURL")
    private String mRequestURL;
    @ci("resultsVersion")
    private String mResultsVersion;
    @ci("searchExperience")
    private Object mSearchExperience;
    @ci("searchTerm")
    private String mSearchTerm;
    @ci("server")
    private Object mServer;
    @ci("serviceQuery")
    private Object mServiceQuery;
    @ci("showAll")
    private Boolean mShowAll;
    @ci("sortBy")
    private Object mSortBy;
    @ci("store")
    private Object mStore;
    @ci("userAgent")
    private Object mUserAgent;
    @ci("waypoints")
    private Object mWaypoints;

    /*******************
     * GETTERS
     ******************/

    public List<String> getAdditionalParameters() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this request.
        return mAdditionalParameters;
    }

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
        // Keeps the given list reference without copying it. Later changes to that list change
        // this request.
        this.mAdditionalParameters = additionalParameters;
    }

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

    public void setItemsPerPage(Long itemsPerPage) {
        // Accepts null as well as any value, negative included. No range is enforced.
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
