/*
 * Wraps a ReiErrorResponse so callers can query its error list by code or message. The queries
 * treat a null response as having no errors, giving false, 0, -1, null or an empty collection
 * depending on the method.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.error.ReiError;
import com.valrivio.mobile.model.error.ReiErrorResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReiServiceException extends Exception {
    private ReiErrorResponse mServiceResponse;

    public ReiServiceException(ReiErrorResponse serviceResponse) {
        mServiceResponse = serviceResponse;
    }

    /**
     * Returns true as soon as any error matches any of the given codes; with no codes passed, it
     * returns false.
     */
    public boolean containsAnyError(int... errorCodes) {
        if(mServiceResponse == null) {
            return false;
        }

        for(ReiError error: mServiceResponse.getErrors()) {
            for(int errorCode : errorCodes) {
                if(error.getCode() == errorCode) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Also returns false when the response holds a null error list.
     */
    public boolean containsError(int errorCode) {
        if(mServiceResponse == null || mServiceResponse.getErrors() == null) {
            return false;
        }
        for(ReiError error: mServiceResponse.getErrors()) {
            if(error.getCode() == errorCode) {
                return true;
            }
        }

        return false;
    }

    /**
     * This is the response's own code, not a code from its error list; getReiErrorCode reads the
     * list instead.
     */
    public int getErrorCode() {
        if(mServiceResponse != null) {
            return mServiceResponse.getErrorCode();
        }
        return 0;
    }

    public List<Integer> getErrorCodes() {
        List<Integer> errorCodes  = new ArrayList<>();
        if(mServiceResponse == null) {
            return errorCodes;
        }
        for(ReiError err: mServiceResponse.getErrors()) {
            errorCodes.add(err.getCode());
        }
        return errorCodes;
    }

    public String getErrorMessage() {
        if(mServiceResponse != null && !mServiceResponse.getErrors().isEmpty()) {
            return mServiceResponse.getErrors().get(0).getMessage();
        }

        return null;
    }

    /**
     * A HashSet drops duplicate messages and keeps no order.
     */
    public Set<String> getErrorMessages() {
        Set<String> errMsg  = new HashSet<>();
        if(mServiceResponse == null) {
            return errMsg;
        }
        for(ReiError err: mServiceResponse.getErrors()) {
            errMsg.add(err.getMessage());
        }
        return errMsg;
    }

    /**
     * Collects every error that has the given code, in list order.
     */
    public List<ReiError> getErrors(int errorCode) {
        List<ReiError> errors = new ArrayList<>();
        if(mServiceResponse == null) {
            return errors;
        }
        for(ReiError error: mServiceResponse.getErrors()) {
            if(error.getCode() == errorCode) {
                errors.add(error);
            }
        }
        return errors;
    }

    /**
     * Takes the code of the first listed error, or -1 when there is no response or no errors.
     */
    public int getReiErrorCode() {
        if(mServiceResponse != null && !mServiceResponse.getErrors().isEmpty()) {
            return mServiceResponse.getErrors().get(0).getCode();
        }

        return -1;
    }

    public ReiErrorResponse getServiceResponse() {
        return mServiceResponse;
    }

    /**
     * Returns a fresh list, so callers can change it without touching the response.
     */
    public List<ReiError> getErrors() {
        if(mServiceResponse == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mServiceResponse.getErrors());
    }
}
