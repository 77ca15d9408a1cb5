/*
 * Process-wide singleton holding two separate stores. The first is a static weak-keyed map of
 * AdLoader objects by ad id. The second is an instance DataCache of CacheEntry values carrying
 * expiry times. isValid reports whether an unexpired entry exists and drops an expired one, and
 * readAndRemove hands an entry out once.
 */
package com.nq.library.ad;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nq.library.ad.cache.CacheEntry;
import com.nq.library.ad.cache.DataCache;
import com.nq.library.ad.lifecycle.AdManagerRetriever;
import com.nq.library.ad.base.AdRequestFlow;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.util.Logger;

import java.util.WeakHashMap;

public class AdCache {

    /**
     * Weak keys let an entry disappear once its id string is no longer strongly referenced
     * elsewhere, so get can return null for an id that was put earlier.
     */
    private static final WeakHashMap<String, AdLoader> cacheMap = new WeakHashMap<>();
    private final DataCache memCache = new DataCache();

    private AdCache() {

    }

    public static AdCache getInstance() {
        return Holder.instance;
    }

    public static AdRequestFlow createAd(@NonNull FragmentActivity activity) {
        return AdManagerRetriever.getInstance().getAdRequestFlow(activity);
    }

    /**
     * Throws on a null or empty key and returns null on a miss. Otherwise it removes the entry, so
     * the same value is returned only once.
     */
    public CacheEntry<?> readAndRemove(final String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("缓存的key不能为空");
        }
        CacheEntry<?> result = memCache.getEntry(key);
        if (result != null) {
            if (Logger.debug) {
                Logger.logGa("读取缓存成功,立即移除缓存");
            }
            memCache.removeEntry(key);
        }
        return result;
    }

    public void put(AdLoader ad) {
        cacheMap.put(ad.getAdId(), ad);
    }

    public void store(final String key, final CacheEntry<?> value) {
        if (TextUtils.isEmpty(key) || value == null) {
            throw new IllegalArgumentException("缓存的key或者value不能为空");
        }

        memCache.putEntry(key, value);
    }

    public boolean isValid(final String id) {
        boolean result;
        if (Logger.debug) {
            Logger.logGa("开始检查是否存在缓存,ID是：" + id);
        }
        long currentTime = System.currentTimeMillis();
        CacheEntry<?> entry = memCache.getEntry(id);

        if (entry == null) {
            if (Logger.debug) {
                Logger.logGa("缓存不存在,id=" + id);
            }
        } else {
            // An entry whose expiry equals the current time already counts as expired and is
            // removed.
            result = entry.getExpiryTime() > currentTime;
            if (!result) {
                memCache.removeEntry(id);
            }
            if (Logger.debug) {
                Logger.logGa("检查结果:缓存存在" + ((result) ? "缓存未过期,id=" + id : "但已经过期,需要移除,id=" + id));
            }
            return result;
        }
        return false;
    }


    public AdLoader get(String id) {
        return cacheMap.get(id);
    }

    public void remove(String id) {
        cacheMap.remove(id);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class Holder {
        private static final AdCache instance = new AdCache();
    }


}
