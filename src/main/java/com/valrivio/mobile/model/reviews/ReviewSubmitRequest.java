/*
 * Builds a flat map of request parameters keyed by lowercase wire names, such as "rating" for the
 * star rating and "passkey" for the API key. Callers set values on Builder through chained setters
 * that each return the same builder, then call build. build copies every non-null value into a new
 * ReviewSubmitRequest, which is itself a HashMap from String to Object.
 */
package com.valrivio.mobile.model.reviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters of a review submission request.
 */
@SuppressWarnings ("serial")
public class ReviewSubmitRequest extends HashMap<String, Object> {

    // Booleans and numbers are boxed, so an unset value stays null and build leaves its key out,
    // while false or 0 is still sent.
    public static class Builder {

        private String apiVersion;
        private String apiKey;
        private String user;
        private String productStyle;
        private String campaignId;
        private String fingerprint;
        private Boolean agreedToTerms;
        private Boolean recommended;
        private Integer starRating;
        private Integer netPromoterScore;
        private String reviewBody;
        private String userNickname;
        private String userEmail;
        private Map<String, Object> additionalFields;

        public Builder additionalFields(Map<String, Object> additionalFields) {
            this.additionalFields = additionalFields;
            return this;
        }

        public Builder agreedToTerms(Boolean agreedToTerms) {
            this.agreedToTerms = agreedToTerms;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder apiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        /**
         * Each call creates a new map from the builder's current values. Changing the builder
         * afterwards adds or removes no keys in a map already returned.
         */
        public ReviewSubmitRequest build() {

            ReviewSubmitRequest result = new ReviewSubmitRequest();

            // A null value leaves its key out entirely instead of mapping it to null. For example,
            // setting only starRating(5) and apiKey("k") gives exactly two entries: "rating" to 5
            // and "passkey" to "k".
            if (apiVersion != null) result.put("apiversion", apiVersion);
            // productStyle is sent under the key "productid".
            if (productStyle != null) result.put("productid", productStyle);
            if (apiKey != null) result.put("passkey", apiKey);
            if (campaignId != null) result.put("campaignid", campaignId);
            if (user != null) result.put("user", user);
            if (fingerprint != null) result.put("fp", fingerprint);
            if (agreedToTerms != null) result.put("agreedtotermsandconditions", agreedToTerms);
            if (recommended != null) result.put("isrecommended", recommended);
            if (starRating != null) result.put("rating", starRating);
            if (netPromoterScore != null) result.put("netpromoterscore", netPromoterScore);
            if (reviewBody != null) result.put("reviewtext", reviewBody);
            if (userNickname != null) result.put("usernickname", userNickname);
            if (userEmail != null) result.put("useremail", userEmail);
            // Extra fields are copied last, so a key equal to a named one replaces it. For
            // example, starRating(5) with additionalFields {"rating": 4} gives "rating" mapped to
            // 4. Entries with null values are skipped, which leaves any earlier value for that key
            // in place.
            if (additionalFields != null) {
                for (Map.Entry<String, Object> entry : additionalFields.entrySet()) {
                    if (entry.getValue() != null) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            return result;
        }

        public Builder campaignId(String campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        public Builder fingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder netPromoterScore(Integer netPromoterScore) {
            this.netPromoterScore = netPromoterScore;
            return this;
        }

        public Builder productStyle(String productStyle) {
            this.productStyle = productStyle;
            return this;
        }

        public Builder recommended(Boolean recommended) {
            this.recommended = recommended;
            return this;
        }

        public Builder reviewBody(String reviewBody) {
            this.reviewBody = reviewBody;
            return this;
        }

        public Builder starRating(Integer starRating) {
            this.starRating = starRating;
            return this;
        }

        public Builder user(String user) {
            this.user = user;
            return this;
        }

        public Builder userEmail(String userEmail) {
            this.userEmail = userEmail;
            return this;
        }

        public Builder userNickname(String userNickname) {
            this.userNickname = userNickname;
            return this;
        }
    }

}
