/*
 * Promotional landing entry with a validity window from Expirable, an image location, a display
 * duration and a link target. It also holds an in-memory bitmap, set once the image is loaded.
 * removeExpiredLandings prunes a list down to the entries whose window is still valid.
 */
package com.lanvenix.rei.data;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiSessionReset;

public class ShopLanding extends Expirable {

    private static final long serialVersionUID = 1L;

    private ShopLandingUrl url;
    private final String imageURL;
    private final int duration;
    private Bitmap bitmap;

    public ShopLanding(Date start, Date end, String imageURL, int duration, ShopLandingUrl url) {
        super(start, end);
        this.url = url;
        this.imageURL = imageURL;
        this.duration = duration;
    }

    public ShopLandingUrl getShopLandingUrl() {
        return this.url;
    }

    /**
     * Check if an image location URL has already been created. If so use that else build URL to cached image
     * 
     * @return URL to image for this Shop Landing
     */
    public String getImageURL() {
        // Absolute http or https locations are returned as given. Anything else, including null,
        // is passed to ApiSessionReset.buildUrl as the imageURL parameter.
        if (imageURL != null && (imageURL.startsWith("http://") || imageURL.startsWith("https://"))) {
            return this.imageURL;
        } else {
            return ApiSessionReset.buildUrl("shopLandingImage", "imageURL", imageURL);
        }
    }
    
    public int getDuration() {
        return this.duration;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    public static void removeExpiredLandings(List<ShopLanding> landings) {
        
        if (landings != null) {
            // Iterator.remove deletes in place without a ConcurrentModificationException. The list
            // must support removal, and a null list is left alone.
            for(Iterator<ShopLanding> it = landings.iterator(); it.hasNext();){
                ShopLanding landing = it.next();
                if(!landing.isStillValid()){
                    it.remove();
                }
            }
        }
    }
}
