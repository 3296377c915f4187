package com.lanvenix.rei;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.util.concurrent.TimeUnit;

/**
 * Glide cache signatures: the key changes once a day (or once a week), so a cached image is
 * loaded again at most that often.
 */
public final class CacheKeys {

    private CacheKeys() {
    }

    public static Key dailyCacheKey() {
        return new ObjectKey(System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1));
    }

    public static Key weeklyCacheKey() {
        return new ObjectKey(System.currentTimeMillis() / TimeUnit.DAYS.toMillis(7));
    }
}
