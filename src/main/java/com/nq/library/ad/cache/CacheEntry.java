/*
 * Cached data paired with an absolute expiry time in epoch milliseconds.
 */
package com.nq.library.ad.cache;

public interface CacheEntry<T> {
    long getExpiryTime();
    T getData();
}
