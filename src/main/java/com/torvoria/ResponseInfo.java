package com.torvoria;

import android.text.TextUtils;

import com.torvoria.utils.ParsingUtils;

import org.json.JSONObject;

/**
 * Representation for a response from a "service" - currently just a container for what has been returned from the server. This might include error info on failed calls.
 */
public abstract class ResponseInfo {
    private String status;      // status information returned from the server on making the request
    private String errorMessage;    // error message information, if any
    private JSONObject rawJson; // raw json returned from the server

    /**
     * getter
     * @return null if no error message was returned from the server, otherwise the message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * getter
     * @return raw json object that was returned from the server
     */
    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * getter
     * @return representation of the status string returned on completion of the call to the server (could just indicate success, failure, etc.)
     */
    public String getStatus() {
        return status;
    }

    /**
     * helper
     * @return true if a non-empty error message was set by the recs server
     */
    public boolean hasErrorMessage() {
        // TextUtils.isEmpty treats null and "" alike, so an empty message from the server counts
        // as no error.
        return !TextUtils.isEmpty(errorMessage);
    }

    /**
     * helper - check status for success
     * @return true for "success" status
     */
    public boolean isStatusOk() {
        // Success is decided by ParsingUtils from the status string. status stays null until
        // setStatus runs.
        return ParsingUtils.isStatusOk(getStatus());
    }

    /**
     * SDK use only
     * @param errorMessage error message to set
     */
    /* package */ void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * SDK use only
     * @param rawJson json information to set
     */
    public void setRawJson(JSONObject rawJson) {
        // Public, unlike the other setters, which are package-private. Code outside the package
        // can replace the raw JSON but not the status or error message.
        this.rawJson = rawJson;
    }

    /**
     * SDK use only
     * @param status status to set from the recs server
     */
    /* package */ void setStatus(String status) {
        this.status = status;
    }
}
