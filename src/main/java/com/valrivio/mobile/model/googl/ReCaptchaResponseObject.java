/*
 * Holds the reply from a reCAPTCHA check: a success flag, the challenge timestamp as text, a
 * package name and error codes. It has no setters, so only Gson or code in this package fills the
 * fields.
 */
package com.valrivio.mobile.model.googl;

import com.google.gson.annotations.SerializedName;

public class ReCaptchaResponseObject {

    @SerializedName(value = "success")
    boolean success;

    @SerializedName(value = "challenge_ts")
    String challengeTs;

    @SerializedName(value = "apk_package_name")
    String apkPackageName;

    /**
     * The JSON key has a hyphen, so the name is given explicitly. The array is null when the key
     * is absent.
     */
    @SerializedName(value = "error-codes")
    String[] errorCodes;

    public String getApkPackageName() {
        return apkPackageName;
    }

    public String getChallengeTs() {
        return challengeTs;
    }

    public String[] getErrorCodes() {
        return errorCodes;
    }

    public boolean isSuccess() {
        return success;
    }
}
