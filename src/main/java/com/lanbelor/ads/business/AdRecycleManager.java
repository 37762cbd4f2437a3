package com.lanbelor.ads.business;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LruCache;

import com.lanbelor.ads.ad.core.AdFull;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.common.AdPlatformCode;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A manager class used to recycle ads
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdRecycleManager {

    public static final String TAG = "AdRecycle";

    /**
     * The rules for recycling ads
     */
    @IntDef({
            RecycleRule.RULE_DESTROY_SELF,
            RecycleRule.RULE_DESTROY_OTHERS,
            RecycleRule.RULE_DESTROY_CHAIN
    })
    public @interface RecycleRule {
        /**
         * The rule tells the manager what to do with the given ad object
         * is to destroy the ad object
         */
        int RULE_DESTROY_SELF = 1;

        /**
         * The rule tells the manager what to do with the ads from the same chain
         * of the given ad object is to destroy all of the ads except the given ad object
         */
        int RULE_DESTROY_OTHERS = 2;

        /**
         * The rule tells the manager what to do with the ads from the same chain
         * of the given ad object is to destroy all of the ads from the same chain,
         * including the given ad object
         */
        int RULE_DESTROY_CHAIN = 3;
    }

    public static final AdRecycleManager INSTANCE = new AdRecycleManager();

    public static AdRecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cache holds at most 128 chain ids, with each chain counting as one entry. When a new
     * chain pushes out the least recently used one, the evicted ads are dropped without destroy()
     * being called, because no entryRemoved override is given.
     */
    public final LruCache<String, Set<AdInfo>> recycleCache = new LruCache<>(128);
    /**
     * Guards recycleCache and the plain LinkedHashSet of every chain. It is reentrant, so
     * recycle() can call recycleChain() while already holding it.
     */
    public final ReentrantLock cacheLock = new ReentrantLock();

    /**
     * Only Destroyable ads are destroyed. AdFull ads of PLATFORM_50001 and PLATFORM_50002 are left
     * untouched, whichever rule led here.
     */
    private void destroyIfRecyclable(@NonNull AdInfo ad) {
        if (ad instanceof Destroyable) {
            boolean shouldRecycleIt;
            if (ad instanceof AdFull) {
                int adPlatformId = ad.getAdPlatformId();
                List<Integer> listArray2 = Arrays.asList(
                        AdPlatformCode.PLATFORM_50002,
                        AdPlatformCode.PLATFORM_50001);
                // Full ads of these platforms are not destroyed here
                shouldRecycleIt = !listArray2.contains(adPlatformId);
            } else {
                shouldRecycleIt = true;
            }
            if (!shouldRecycleIt) {
                return;
            }
            ((Destroyable) ad).destroy();
        }
    }

    /**
     * Add an ad object into recycle cache
     *
     * @param ad
     *         Ad object
     */
    public void addToCache(@NonNull AdInfo ad) {
        cacheLock.lock();
        try {
            if (ad instanceof Destroyable) {
                // The value of getChainId() is the chain key. Ads for which it is empty are
                // never cached.
                String chainId = ad.getChainId();
                if (!TextUtils.isEmpty(chainId)) {
                    Set<AdInfo> ads = recycleCache.get(chainId);
                    if (ads == null) {
                        // Insertion order is kept, so a chain is destroyed in the order its ads
                        // were added. Adding the same ad twice keeps one entry.
                        ads = new LinkedHashSet<>();
                        recycleCache.put(chainId, ads);
                    }
                    ads.add(ad);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * To recycle ad
     *
     * @param ad
     *         Ad object
     */
    public void recycle(@Nullable AdInfo ad, @RecycleRule int rule) {
        // A null ad is a no-op.
        if (ad == null) {
            return;
        }
        cacheLock.lock();
        try {
            if (ad instanceof Destroyable) {
                String chainId = ad.getChainId();
                // A chain rule with no chain id falls back to destroying only this ad.
                if (rule == RecycleRule.RULE_DESTROY_CHAIN && TextUtils.isEmpty(chainId)) {
                    rule = RecycleRule.RULE_DESTROY_SELF;
                }
                switch (rule) {
                    case RecycleRule.RULE_DESTROY_SELF:
                        destroyIfRecyclable(ad);
                        // The ad leaves its chain set even when destroyIfRecyclable skipped it.
                        // The set stays cached even when it becomes empty.
                        if (!TextUtils.isEmpty(chainId)) {
                            Set<AdInfo> ads = recycleCache.get(chainId);
                            if (ads != null) {
                                ads.remove(ad);
                            }
                        }
                        break;
                    case RecycleRule.RULE_DESTROY_CHAIN:
                        recycleChain(chainId);
                        break;
                    case RecycleRule.RULE_DESTROY_OTHERS:
                        if (!TextUtils.isEmpty(chainId)) {
                            Set<AdInfo> ads = recycleCache.get(chainId);
                            if (ads != null) {
                                // Iterates a copy, so destroy() calls that reenter this manager on
                                // the same thread cannot break the loop. The other ads stay in the
                                // set, and a later recycleChain passes them to destroyIfRecyclable
                                // again.
                                Set<AdInfo> adInfos = new LinkedHashSet<>(ads);
                                for (AdInfo adItem : adInfos) {
                                    if (ad == adItem) {
                                        continue;
                                    }
                                    if (adItem instanceof Destroyable) {
                                        destroyIfRecyclable(adItem);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * To recycle the chain which the given chain id represents, releasing all ads objects cached
     * from the chain
     *
     * @param uniqueChainId The id of the chain that wants to release
     */
    public void recycleChain(@NonNull String uniqueChainId) {
        cacheLock.lock();
        try {
            if (TextUtils.isEmpty(uniqueChainId)) {
                return;
            }
            // The chain entry is removed before its ads are destroyed. If one destroy() throws,
            // the exception is logged, the remaining ads are skipped, and the entry is already
            // gone.
            Set<AdInfo> ads = recycleCache.remove(uniqueChainId);
            if (ads != null) {
                for (AdInfo ad : ads) {
                    if (ad instanceof Destroyable) {
                        destroyIfRecyclable(ad);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            cacheLock.unlock();
        }
    }
}
