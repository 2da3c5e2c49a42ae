/*
 * Holds the state of one ad request for a generic ad type: queued JSON ad descriptions (regular
 * and precache), the ad objects that loaded, were precached or are in use, an index of ads by key,
 * and lifecycle flags. JSON enters through loadJsonAds, addJsonAd or setExtraData and is consumed
 * with takeJsonAd or peekJsonAd. Ads are indexed with indexAd and checked against that index with
 * isAdStillValid. updateActive stamps start and end times and cancels unfinished per-ad records,
 * which buildStatistics then gathers. resetIfNeeded tears everything down, but only after
 * setResetPending(true).
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.filter.EcpmFilter;
import com.appodeal.ads.stats.StatsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class AdRequest<AdObjectType extends Ad> {

    @VisibleForTesting
    final List<String> adKeys = new ArrayList<>();
    /**
     * Copy-on-write lists, so callers can iterate them while ads are added or removed; removeAd
     * relies on this when it removes inside its own loop.
     */
    private final List<AdObjectType> loadedAds = new CopyOnWriteArrayList<>();
    private final List<AdObjectType> precachedAds = new CopyOnWriteArrayList<>();
    private final List<AdObjectType> inUseAds = new CopyOnWriteArrayList<>();
    /**
     * One ad can sit under several keys at once, because indexAd puts it under each of its own
     * keys; removeAdsById and clearAdsByKey therefore walk every entry.
     */
    private final Map<String, AdObjectType> adsByKey = new HashMap<>();
    @VisibleForTesting
    public List<JSONObject> jsonAds = new ArrayList<>();
    @VisibleForTesting
    public List<JSONObject> precacheJsonAds = new ArrayList<>();
    @VisibleForTesting
    long startSeconds = 0L;
    /**
     * Null means no timeout has been set.
     */
    private Long loadTimeout = null;
    private boolean keepAds;
    private String placementId;
    private boolean validPlacement;
    private String sessionKey;
    private JSONObject requestJson;
    private ArrayList<AdRequestInfo> requestInfos = new ArrayList<>();
    private long requestStartTime = 0L;
    private long requestEndTime = 0L;
    private AdSelector<AdObjectType> adSelector = new AdSelector<AdObjectType>() {
    };
    private boolean active;
    private int position;
    private double ecpm;
    private AdObjectType currentAd;
    private String requestId;
    private boolean wasPrecache;
    private boolean disabled;
    private boolean precacheOnly;
    private boolean ready;
    private boolean loading;
    private boolean needsRefresh;
    private boolean skipped;
    private boolean ignored;
    private boolean resetPending;
    private boolean hidden;
    private boolean destroyed;
    private boolean shown;
    private JSONObject extraData;

    /**
     * Every flag starts false and each request gets a fresh random UUID as its id, which
     * setRequestId may later replace, even with null.
     */
    @Deprecated
    public AdRequest() {
        active = false;
        ready = false;
        loading = false;
        wasPrecache = false;
        needsRefresh = false;
        skipped = false;
        ignored = false;
        resetPending = false;
        disabled = false;
        hidden = false;
        destroyed = false;
        shown = false;
        precacheOnly = false;
        requestId = UUID.randomUUID().toString();
    }

    /**
     * A null builder leaves placementId null, so validPlacement stays false and canRequest returns
     * false for the life of the request.
     */
    public AdRequest(@Nullable RequestBuilder builder) {
        this();
        if (builder != null) {
            setPlacementId(builder.getPlacementId());
            setPrecacheOnly(builder.isPrecacheOnly());
            keepAds = builder.isKeepAds();
        }
    }

    private void setPlacementId(String placementId) {
        this.placementId = placementId;
        // The subclass check runs only for a non-null id, so validatePlacement never receives
        // null.
        validPlacement = placementId != null && validatePlacement(placementId);
    }

    boolean isValidPlacement() {
        return validPlacement;
    }

    abstract boolean validatePlacement(@NonNull String placementId);

    boolean isKeepAds() {
        return keepAds;
    }

    void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    String getSessionKey() {
        return sessionKey;
    }

    public Long getLoadTimeout() {
        return loadTimeout;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void setLoadTimeout(Long timeout) {
        loadTimeout = timeout;
    }

    public void setRequestJson(JSONObject ad) {
        requestJson = ad;
    }

    JSONObject getRequestJson() {
        return requestJson;
    }

    void setActive(boolean active) {
        updateActive(active, false);
    }

    /**
     * Only a change of state does anything. Going inactive to active stamps the start time and
     * clears wasPrecache. Going active to inactive stamps the end time, keeps the given precache
     * flag, and gives every request info that has no result yet the Canceled status. Calling it
     * with the current value only reassigns the field.
     */
    void updateActive(boolean active, boolean wasPrecache) {
        if (!this.active && active) {
            requestStartTime = System.currentTimeMillis();
            this.wasPrecache = false;
        } else if (this.active && !active) {
            requestEndTime = System.currentTimeMillis();
            this.wasPrecache = wasPrecache;
            for (AdRequestInfo adRequestInfo : requestInfos) {
                if (adRequestInfo.getResult() == null) {
                    setRequestStatus(adRequestInfo, CancelReason.Canceled);
                    // The log tag is the class's simple name with every "Request" removed, so a
                    // class named FooRequest logs as "Foo".
                    Appodeal.log(String.format(Locale.ENGLISH, "%s (%s) cancel: eCPM: %.2f, precache: %s", getClass().getSimpleName().replaceAll("Request", ""), AdUtils.describe(adRequestInfo.getType()), adRequestInfo.getEcpm(), adRequestInfo.isPrecache()));
                }
            }
        }
        this.active = active;
    }

    /**
     * The selector ignores ads that carry ad keys and otherwise keeps the one with the higher
     * eCPM, so this returns the best ad seen so far, or the given ad when nothing has been
     * recorded yet.
     */
    AdObjectType selectAd(AdObjectType ad) {
        adSelector.selectBestAd(this, ad);
        return adSelector.getBestAd() != null ? adSelector.getBestAd() : ad;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    boolean isReady() {
        return ready;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean isLoading() {
        return loading;
    }

    void addLoadedAd(@Nullable AdObjectType ad) {
        if (ad == null) {
            return;
        }

        // Duplicates are skipped by equals, and a null ad is dropped before this check.
        if (!loadedAds.contains(ad)) {
            loadedAds.add(ad);
        }
    }

    void removeLoadedAd(@Nullable AdObjectType ad) {
        loadedAds.remove(ad);
    }

    void addPrecachedAd(AdObjectType ad) {
        if (ad == null) {
            return;
        }

        if (!precachedAds.contains(ad)) {
            precachedAds.add(ad);
        }
    }

    boolean hasAds() {
        return !loadedAds.isEmpty() || !precachedAds.isEmpty();
    }

    List<AdObjectType> getLoadedAds() {
        return loadedAds;
    }

    List<AdObjectType> getPrecachedAds() {
        return precachedAds;
    }

    void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    boolean isNeedsRefresh() {
        return needsRefresh;
    }

    void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    boolean isSkipped() {
        return skipped;
    }

    void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    boolean isIgnored() {
        return ignored;
    }

    void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    boolean isResetPending() {
        return resetPending;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    boolean isShown() {
        return shown;
    }

    public void setPrecacheOnly(boolean precacheOnly) {
        this.precacheOnly = precacheOnly;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject ed) {
        extraData = ed;
        if (extraData != null) {
            // Each non-null call appends to the regular list, so setting the same object twice
            // queues it twice.
            addJsonAd(extraData);
        }
    }

    /**
     * Reads the entry at index from the chosen list, and removes it unless keepAds is set. An
     * index out of range throws. With retry and no keepAds, both lists are emptied after the take,
     * so no further entries remain.
     */
    JSONObject takeJsonAd(int index, boolean precache, boolean retry) {
        JSONObject jsonAd;
        if (precache) {
            jsonAd = precacheJsonAds.get(index);
            if (!keepAds) {
                precacheJsonAds.remove(index);
            }
        } else {
            jsonAd = jsonAds.get(index);
            if (!keepAds) {
                jsonAds.remove(index);
            }
        }
        if (retry && !keepAds) {
            jsonAds.clear();
            precacheJsonAds.clear();
        }
        return jsonAd;
    }

    /**
     * Prefers the head of the precache list when precache is true and falls back to the head of
     * the regular list. Returns null when both are empty; nothing is removed.
     */
    JSONObject peekJsonAd(boolean precache) {
        JSONObject jsonAd = null;
        if (precache) {
            if (precacheJsonAds != null && precacheJsonAds.size() > 0) {
                jsonAd = precacheJsonAds.get(0);
            }
        }
        if (jsonAd == null) {
            if (jsonAds != null && jsonAds.size() > 0) {
                jsonAd = jsonAds.get(0);
            }
        }
        return jsonAd;
    }

    /**
     * Replaces both lists with the holder's lists rather than merging them into the current ones.
     */
    void loadJsonAds(JsonAdsHolder jsonAdsHolder) {
        jsonAds = jsonAdsHolder.getAds();
        precacheJsonAds = jsonAdsHolder.getPrecacheAds();
    }

    public List<JSONObject> getJsonAds() {
        return jsonAds;
    }

    public List<JSONObject> getPrecacheJsonAds() {
        return precacheJsonAds;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public int getJsonAdCount() {
        return jsonAds.size();
    }

    /**
     * Drops the last regular entry and puts the given one at the front. The list must hold at
     * least one entry, or remove(-1) throws. For example, [a, b, c] with x becomes [x, a, b].
     */
    void replaceLastJsonAd(JSONObject jsonAd) {
        jsonAds.remove(jsonAds.size() - 1);
        jsonAds.add(0, jsonAd);
    }

    void addJsonAd(JSONObject jsonAd) {
        jsonAds.add(jsonAd);
    }

    /**
     * Removes every equal entry from both lists; a null or empty argument leaves them unchanged.
     */
    public void removeJsonAds(@Nullable List<JSONObject> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        jsonAds.removeAll(ads);
        precacheJsonAds.removeAll(ads);
    }

    @Nullable
    JSONObject getJsonAd(int index) {
        return index < jsonAds.size() ? jsonAds.get(index) : null;
    }

    boolean hasJsonAds() {
        return !jsonAds.isEmpty();
    }

    boolean hasPrecacheJsonAds() {
        return !precacheJsonAds.isEmpty();
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    public AdObjectType getCurrentAd() {
        return currentAd;
    }

    void setCurrentAd(AdObjectType ad) {
        currentAd = ad;
    }

    void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    /**
     * Falls back to the current ad when the key is null or not indexed, so a miss can still return
     * a non-null ad.
     */
    AdObjectType getAdByKey(String key) {
        if (key != null && hasAdKey(key)) {
            return adsByKey.get(key);
        }
        return getCurrentAd();
    }

    void setCurrentAdByKey(String key) {
        setCurrentAd(getAdByKey(key));
    }

    boolean isCurrentAd(@Nullable Ad ad) {
        // Compares by identity, not equals.
        return ad != null && currentAd != null && currentAd == ad;
    }

    /**
     * Flags are cleared only when a current ad exists; with no current ad, ready and loading keep
     * their values.
     */
    void reset() {
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
            adSelector.clearBestAd();
            ready = false;
            loading = false;
        }
    }

    /**
     * The first loaded ad with the same id is removed and the method returns at once. The request
     * infos are touched only when no loaded ad matched.
     */
    public void removeAd(AdIdentifiable adIdentifiable) {
        if (adIdentifiable == null) {
            return;
        }

        for (Ad ad : loadedAds) {
            if (ad.getId().equals(adIdentifiable.getId())) {
                loadedAds.remove(ad);
                return;
            }
        }

        requestInfos.remove(adIdentifiable);
    }

    public void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    Map<String, AdObjectType> getAdsByKey() {
        return adsByKey;
    }

    boolean hasAdKey(String key) {
        return adsByKey.containsKey(key);
    }

    /**
     * Returns true as soon as one of the ad's keys is unknown, or a known key holds an ad whose
     * eCPM the filter rejects for this position; that stored ad is then removed under all its
     * keys. Returns false only when every key is known and every stored eCPM passes. An ad without
     * keys, or any exception, gives true. For example, keys [k1, k2] where k1 is indexed with an
     * allowed eCPM and k2 is unknown gives true at k2.
     */
    boolean isAdStillValid(@NonNull AdObjectType ad, EcpmFilter ecpmFilter, int bannerPosition) {
        boolean hasBetterAd = false;

        try {
            if (ad.hasAdKeys()) {
                for (int i = 0; i < ad.getAdKeys().size(); i++) {
                    String adKey = (String) ad.getAdKeys().get(i);

                    // unknown key - the ad is new
                    if (!hasAdKey(adKey)) {
                        return true;
                    }

                    // need to check eCPM
                    hasBetterAd = true;

                    // check the eCPM of the ad already stored under this key
                    Ad betterAd = adsByKey.get(adKey);
                    if (!ecpmFilter.isAllowed(bannerPosition, betterAd.getEcpm())) {
                        removeAdsById(betterAd.getId());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            return true;
        }

        return !hasBetterAd;
    }

    void removeAdsById(String adId) {
        try {
            Iterator<String> iterator = adsByKey.keySet().iterator();
            while (iterator.hasNext()) {
                // A failing entry, such as a null value, throws; the exception is logged and ends
                // the sweep, leaving later keys unchecked.
                if (adsByKey.get(iterator.next()).getId().equals(adId)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    /**
     * For each key, the ad is stored when the key is empty or when its eCPM is strictly higher.
     * For example, a key holding 1.5 is taken over by an ad at 2.0 but kept against another at
     * 1.5. An exception is logged and stops the remaining keys.
     */
    void indexAd(@NonNull AdObjectType ad) {
        try {
            for (int i = 0; i < ad.getAdKeys().size(); i++) {
                String adKey = (String) ad.getAdKeys().get(i);
                if (adsByKey.get(adKey) != null) {
                    if (ad.getEcpm() > adsByKey.get(adKey).getEcpm()) {
                        // adsByKey already contains this key - replacing the ad with the lower eCPM
                        adsByKey.put(adKey, ad);
                    }
                } else {
                    adsByKey.put(adKey, ad);
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    void clearAdsByKey() {
        try {
            // Each stored ad is destroyed before its entry is removed through the iterator, which
            // avoids a ConcurrentModificationException.
            Iterator<Map.Entry<String, AdObjectType>> iterator = adsByKey.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AdObjectType> next = iterator.next();

                if (next.getValue() != null) {
                    next.getValue().destroy();
                }
                iterator.remove();
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    void addInUseAd(AdObjectType ad) {
        inUseAds.add(ad);
    }

    void removeInUseAd(AdObjectType ad) {
        inUseAds.remove(ad);
    }

    boolean isInUse(AdObjectType ad) {
        return inUseAds.contains(ad);
    }

    boolean hasInUseAds() {
        return !inUseAds.isEmpty();
    }

    /**
     * Strictly greater only, so an in-use ad with equal eCPM does not count as better.
     */
    boolean hasBetterInUseAd(AdObjectType ad) {
        for (Ad inUseAd : inUseAds) {
            if (inUseAd.getEcpm() > ad.getEcpm()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the request is active and was started no more than two minutes ago.
     *
     * @return true if the request is still within that time, false otherwise.
     */
    public boolean isWithinTimeout() {
        return active && (System.currentTimeMillis() - requestStartTime <= 120000L);
    }

    boolean canShow() {
        // Loading counts as showable, so this is true before the ad is ready as long as the
        // request is not disabled.
        return !disabled && (ready || loading);
    }

    boolean isLoadingOnly() {
        return !disabled && !ready && loading;
    }

    boolean isPrecacheOnly() {
        return precacheOnly;
    }

    boolean canRequest() {
        // && binds tighter than ||, so this reads (not ready and not within the timeout) or
        // disabled, all behind a valid placement. For example, a request that is not ready, active
        // and started 30 s ago, and not disabled gives false. Once disabled, any valid placement
        // gives true.
        return isValidPlacement() && (!ready && !isWithinTimeout() || disabled);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public int getTotalJsonAdCount() {
        return jsonAds.size() + precacheJsonAds.size();
    }

    long getStartSeconds() {
        // Captured lazily in epoch seconds on the first call and cached; later calls return the
        // same value until the field is reset to zero.
        if (startSeconds == 0L) {
            startSeconds = System.currentTimeMillis() / 1000L;
        }
        return startSeconds;
    }

    void resetIfNeeded() {
        // Does nothing unless a reset was requested. It then empties every list and the request
        // infos, marks the request destroyed, destroys the current ad and all indexed ads.
        // resetPending itself stays set until resetFlags runs.
        if (resetPending) {
            jsonAds.clear();
            precacheJsonAds.clear();
            inUseAds.clear();
            loadedAds.clear();
            precachedAds.clear();
            requestInfos.clear();
            destroyed = true;
            reset();
            clearAdsByKey();
        }
    }

    /**
     * destroyed, shown, active and precacheOnly are left as they are.
     */
    void resetFlags() {
        disabled = false;
        resetPending = false;
        loading = false;
        ready = false;
        needsRefresh = false;
        ignored = false;
        hidden = false;
        skipped = false;
    }

    void markShown() {
        shown = true;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onAdSelected(AdObjectType ad) {
    }

    private boolean isAdIdValid(@Nullable AdObjectType ad) {
        // Ads with a null or empty id are ignored by the tracking hooks below.
        return ad != null && !TextUtils.isEmpty(ad.getId());
    }

    void addRequestInfo(@NonNull AdRequestInfo adRequestInfo) {
        requestInfos.add(adRequestInfo);
    }

    void removeRequestInfo(@NonNull AdRequestInfo adRequestInfo) {
        requestInfos.remove(adRequestInfo);
    }

    void onAdLoaded(@Nullable AdObjectType ad) {
        if (isAdIdValid(ad)) {
            // Stamps the start time on the ad's own request info, not on the request as a whole.
            markStarted(ad.getRequestInfo());
        }
    }

    private void markStarted(@NonNull AdRequestInfo adRequestInfo) {
        adRequestInfo.setStartTime(System.currentTimeMillis());
    }

    private void markFinished(@NonNull AdRequestInfo adRequestInfo) {
        adRequestInfo.setFinishTime(System.currentTimeMillis());
    }

    void onAdSucceeded(@Nullable AdObjectType ad) {
        if (isAdIdValid(ad)) {
            markSucceeded(ad.getRequestInfo());
        }
    }

    private void markSucceeded(@NonNull AdRequestInfo adRequestInfo) {
        adRequestInfo.setResult(ResultStatus.Successful);
        markFinished(adRequestInfo);
    }

    void setRequestStatus(@NonNull AdRequestInfo adRequestInfo, @Nullable CancelReason cancelReason) {
        // A null reason is recorded as ResultStatus.Exception; either way the finish time is
        // stamped.
        adRequestInfo.setResult(cancelReason != null ? cancelReason.toResultStatus() : ResultStatus.Exception);
        markFinished(adRequestInfo);
    }

    StatsFactory.RequestStats buildStatistics() {
        // The finish time is only written when the request goes inactive, so while it is still
        // active this reports 0 or the end of an earlier round. Loaded means ready or loading.
        // Per-ad stats are added in insertion order before the subclass hook runs.
        StatsFactory.RequestStats requestStats = StatsFactory.createRequestStats();
        requestStats.setStartTime(requestStartTime);
        requestStats.setFinishTime(requestEndTime);
        requestStats.setLoaded(ready || loading);
        requestStats.setPrecache(wasPrecache);
        for (AdRequestInfo requestInfo : requestInfos) {
            requestStats.addAdStats(requestInfo.buildStats());
        }
        fillStatistics(requestStats);
        return requestStats;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void fillStatistics(StatsFactory.RequestStats stats) {
    }
}
