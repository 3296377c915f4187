package com.valrivio.mobile.model.googl;

import unnamed.JsonKey;

/**
 * Response with getters only. Fields are package-private and filled through their JSON keys.
 */
public class ReCaptchaResponseObject {

    @JsonKey(value = "success")
    boolean success;

    @JsonKey(value = "challenge_ts")
    String challengeTs;

    @JsonKey(value = "apk_package_name")
    String apkPackageName;

    /**
     * This key has a hyphen, which a Java name cannot hold.
     */
    @JsonKey(value = "error-codes")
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
