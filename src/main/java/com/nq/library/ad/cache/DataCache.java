/*
 * Keeps cache entries in a HashMap keyed by string. Putting an existing key replaces its entry,
 * and looking up a missing key returns null.
 */
package com.nq.library.ad.cache;

import java.util.HashMap;

/**
 * 广告数据的缓存
 */
public class DataCache {
    private final HashMap<String, CacheEntry<?>> entries = new HashMap<>();

    public CacheEntry<?> getEntry(String key) {
        return entries.get(key);
    }

    public void putEntry(String key, CacheEntry<?> entry) {
        entries.put(key, entry);
    }

    public void removeEntry(String key) {
        entries.remove(key);
    }
}
