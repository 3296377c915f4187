package com.lanvenix.rei;

import com.bumptech.glide.request.RequestOptions;

/**
 * Options every product image load shares: the daily cache signature, so product images are
 * fetched again at most once a day.
 */
public final class ImageLoadOptions {

    private ImageLoadOptions() {
    }

    public static RequestOptions getDefault() {
        return RequestOptions.signatureOf(CacheKeys.dailyCacheKey());
    }
}
