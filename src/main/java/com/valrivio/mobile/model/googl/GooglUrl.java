/*
 * Holds three strings that Gson maps from JSON: kind, a short URL and a long URL. The object only
 * carries them through getters and setters.
 */
package com.valrivio.mobile.model.googl;

import com.google.gson.annotations.SerializedName;

public class GooglUrl {

    @SerializedName(value = "kind")
    private String kind;

    /**
     * The field shortUrl is read from and written to the JSON key id, not shortUrl.
     */
    @SerializedName(value = "id")
    private String shortUrl;

    @SerializedName(value = "longUrl")
    private String longUrl;


    public String getKind() {

        return kind;
    }

    public String getLongUrl() {

        return longUrl;
    }

    public String getShortUrl() {

        return shortUrl;
    }

    public void setKind(String kind) {

        this.kind = kind;
    }

    public void setLongUrl(String longUrl) {

        this.longUrl = longUrl;
    }

    public void setShortUrl(String shortUrl) {

        this.shortUrl = shortUrl;
    }
}
