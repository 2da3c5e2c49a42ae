/*
 * Turns load, failure, show, finish and click reports from native ad processors into updates of
 * the NativeRequest entries in Native.requests, waterfall steps, statistics events and app
 * callbacks. A load or failure counts only for the request at Native.currentRequestIndex that has
 * not been shown, and only when it comes from an earlier waterfall position than the one recorded.
 * Loads end the waterfall, start a price-floor request or let it continue; failures move to the
 * next pending network or, when none remain, send stats and schedule an automatic retry with a
 * growing delay. Stats go out at most once per request, and app callbacks are posted to the main
 * thread, re-checking Native.callbacks when they run.
 */
package com.appodeal.ads;

import com.appodeal.ads.config.SdkConfig;
import com.appodeal.ads.context.NativeAdContext;
import com.appodeal.ads.native_ad.InternalNativeProcessor;
import com.appodeal.ads.utils.AdCounter;
import com.appodeal.ads.utils.TrackingListener;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoadManager {

    /**
     * Entry point for processors; force stays false, so an offer request stops after recording the
     * offer id unless the processor is internal.
     */
    public void load(int adTypeId, int network, NativeAdProcessor processor) {
        handleLoaded(adTypeId, network, processor, false);
    }
    
    public void handleLoaded(int adTypeId, final int network, final NativeAdProcessor processor, boolean force) {
        // Any exception is logged and turned into reportFailure, which schedules a retry and sends
        // onFailedToLoad.
        try {
            final NativeRequest request = Native.requests.get(adTypeId);
            // Results for an older request, or for one already shown, are dropped.
            if (adTypeId != Native.currentRequestIndex || request.shown) {
                return;
            }
            // only a result from an earlier waterfall position replaces the current one
            if (request.waterfallIndex == -1 || request.waterfallIndex == -2 || network < request.waterfallIndex) {
                // Also accepted while no position is recorded (-1 or -2). Example: with 3
                // recorded, a result from 1 replaces it, and a later result from 4 is ignored.
                request.waterfallIndex = network;
                // For offer requests the processor id is kept, but only an internal processor or a
                // forced call goes on to report.
                if (request.offer) {
                    request.offerId = processor.getId();
                    if (!(processor instanceof InternalNativeProcessor) && !force) {
                        return;
                    }
                }
                // Once stats are sent the request is settled; the new position is kept but nothing
                // more is reported.
                if (request.statsSent) {
                    return;
                }

                // Ad count and eCPM of the accepted processor feed the stats event and the price
                // floor.
                request.adCount = processor.getAdCount();
                request.ecpm = processor.getEcpm();
                Appodeal.log(String.format(Locale.ENGLISH, "%s onNativeLoaded, eCPM: %.2f, precache: %s", AdUtils.formatNetworkName(processor.getNetworkName()), processor.getEcpm(), processor.isPrecache()));
                // Precache and regular successes are tracked separately and both go into the stats
                // JSON.
                if (processor.isPrecache()) {
                    request.precacheSuccess = true;
                } else {
                    request.success = true;
                }
                if (request.config.optBoolean("offer")) {
                    request.offer = true;
                }
                request.networkName = processor.getNetworkName();
                // An internal processor supplies no network id here; it marks its ad context
                // loaded instead.
                if (!(processor instanceof InternalNativeProcessor)) {
                    request.networkId = processor.getId();
                } else if (request.contextHolder != null && request.contextHolder.getAdContext() != null) {
                    request.contextHolder.getAdContext().setLoaded(true);
                }
                request.processor = processor;
                // A precache result leaves loading set, since the waterfall may still go on.
                if (!processor.isPrecache()) {
                    request.loading = false;
                }
                processor.onLoaded();
                // isCompleted is true when networks are still pending and this is not the debug
                // request; hasPrecache is true when such a waterfall got a precache result, which
                // must not end it.
                boolean isCompleted = !request.isDebug() && !request.pendingRequests.isEmpty();
                boolean hasPrecache = isCompleted && processor.isPrecache();
                // A price-floor request is tried only for non-offer results with floors enabled
                // and no earlier floor failure.
                boolean loadPrecache = !hasPrecache && !request.offer && !request.floorRequestFailed && request.floorRequestEnabled;
                // Simple mode, or the restriction checked with code 512 (the code also passed to
                // the stats listener), skips the floor request and reports at once.
                if (NativeConfig.simpleMode || SdkConfig.getInstance().getSettings().isRestricted(512)) {
                    if (!hasPrecache) {
                        if (Appodeal.statsListener != null) {
                            Appodeal.statsListener.onLoaded(512, processor.getNetworkName(), true);
                        }
                        sendStatsFor(adTypeId);
                        // loadedCallbackSent lets onLoaded reach the app only once per request.
                        if (!request.loadedCallbackSent) {
                            request.loadedCallbackSent = true;
                            if (Native.callbacks != null) {
                                // Posted to the main thread, where Native.callbacks is checked
                                // again because it can be cleared before the post runs.
                                AdUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Native.callbacks != null) {
                                            Native.callbacks.onLoaded(processor.getAds(), request.isDebug());
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (loadPrecache) {
                    try {
                        // The current eCPM becomes the floor; if starting it throws,
                        // floorRequestFailed blocks further floor attempts and this result is not
                        // reported from here.
                        Native.loadWithPriceFloor(adTypeId, processor.getEcpm());
                    } catch (Exception e) {
                        Appodeal.logException(e);
                        request.floorRequestFailed = true;
                    }
                } else if (!hasPrecache) {
                    // Same reporting as simple mode, except that the stats carry the request's ad
                    // context.
                    if (Appodeal.statsListener != null) {
                        Appodeal.statsListener.onLoaded(512, processor.getNetworkName(), true);
                    }
                    sendStats(adTypeId, request.contextHolder != null ? request.contextHolder.getAdContext() : null);
                    if (!request.loadedCallbackSent) {
                        request.loadedCallbackSent = true;
                        if (Native.callbacks != null) {
                            AdUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Native.callbacks != null) {
                                        Native.callbacks.onLoaded(processor.getAds(), request.isDebug());
                                    }
                                }
                            });
                        }
                    }
                }

                // A precache result with a listener set is delivered on the activity UI thread
                // without setting loadedCallbackSent, so a later regular result can still send its
                // own onLoaded.
                if (processor.isPrecache() && !request.loadedCallbackSent && Native.listener != null) {
                    Appodeal.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Native.listener != null && Native.callbacks != null) {
                                Native.callbacks.onLoaded(processor.getAds(), request.isDebug());
                            }
                        }
                    });
                }
                // Offer and precache results keep the waterfall running while networks are
                // pending.
                if (isCompleted && (request.offer || processor.isPrecache())) {
                    Native.loadNext(adTypeId);
                }
                // Any accepted load resets the retry delay to its start value of 5000.
                Native.retryDelay = 5000;
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            reportFailure();
        }
    }
    
    /**
     * Reports an internal failure without touching the newest request's flags.
     */
    void reportFailure() {
        reportFailureWithReset(false);
    }
    
    /**
     * Fallback after an internal error: with reset it marks the newest request as neither
     * successful nor loading, then schedules an auto-cache reload after Native.retryDelay and
     * tells the app the load failed.
     */
    void reportFailureWithReset(boolean reset) {
        try {
            Appodeal.log(String.format("onNativeFailedToLoad, reason: %s", AdErrorType.InternalError));
            if (reset && !Native.requests.isEmpty()) {
                NativeRequest last = Native.requests.get(Native.requests.size() - 1);
                last.success = false;
                last.loading = false;
            }
            if (Native.autoCache) {
                AdUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!Native.requests.isEmpty()) {
                                NativeRequest last = Native.requests.get(Native.requests.size() - 1);
                                // Reloads only when the newest request allows it, or when no
                                // request exists yet.
                                if (last.canReload()) {
                                    Native.startLoading(Appodeal.context);
                                }
                            } else {
                                Native.startLoading(Appodeal.context);
                            }
                            // back off the retry delay, capped at 100 seconds
                            if (SdkConfig.getInstance().getSettings().getRevenue() > 0) {
                                // With revenue above 0 the delay grows by 1.2 per retry (5000,
                                // 6000, 7200), otherwise it doubles (5000, 10000, 20000, 40000,
                                // 80000, then 160000 is capped to 100000).
                                Native.retryDelay *= 1.2d;
                            } else {
                                Native.retryDelay = Native.retryDelay * 2;
                            }
                            if (Native.retryDelay >= 100000) {
                                Native.retryDelay = 100000;
                            }
                        } catch (Exception e) {
                            Appodeal.logException(e);
                        }
                    }
                }, Native.retryDelay);
            }
            if (Native.callbacks != null) {
                AdUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Native.callbacks != null) {
                            Native.callbacks.onFailedToLoad();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
    
    public void failLoad(final int adTypeId, final int network) {
        handleFailedLoad(adTypeId, network, null, AdErrorType.InternalError);
    }
    
    public void failWithNoFill(final int adTypeId, final int network, final NativeAdProcessor processor) {
        handleFailedLoad(adTypeId, network, processor, AdErrorType.NoFill);
    }
    
    /**
     * Handles a network failure; any exception falls back to reportFailureWithReset(true).
     */
    public void handleFailedLoad(int adTypeId, int network, NativeAdProcessor processor, AdErrorType errorType) {
        try {
            final NativeRequest request = Native.requests.get(adTypeId);
            if (adTypeId != Native.currentRequestIndex || request.shown) {
                return;
            }
            // Network -2 while the recorded position is also -2 and stats are pending sends the
            // stats and, if a processor was stored earlier, delivers its ads once through
            // onLoaded.
            if (!NativeConfig.simpleMode && request.waterfallIndex == -2 && !request.statsSent && network == -2) {
                sendStats(adTypeId, request.contextHolder != null ? request.contextHolder.getAdContext() : null);
                if (request.loadedCallbackSent || request.processor == null) {
                    return;
                }
                request.loadedCallbackSent = true;
                if (Native.callbacks != null) {
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Native.callbacks != null) {
                                Native.callbacks.onLoaded(request.processor.getAds(), request.isDebug());
                            }
                        }
                    });
                }
            } else if ((request.waterfallIndex == -1 || network < request.waterfallIndex) && network != -2) {
                // Other failures count only from an earlier position than the recorded one, or
                // when none is recorded; network -2 never gets here.
                request.waterfallIndex = network;
                boolean isDebug = request.isDebug();
                // Offer requests report no failure: once nothing is pending offerId becomes "-1",
                // otherwise the next network is tried unless this is the debug request.
                if (request.offer) {
                    if (request.pendingRequests.isEmpty()) {
                        request.offerId = "-1";
                    } else if (!isDebug) {
                        Native.loadNext(adTypeId);
                    }
                    return;
                }
                if (processor == null) {
                    Appodeal.log(String.format("onNativeFailedToLoad, reason: %s", errorType));
                } else {
                    Appodeal.log(String.format(Locale.ENGLISH, "%s onNativeFailedToLoad, eCPM: %.2f, reason: %s", AdUtils.formatNetworkName(processor.getNetworkName()), processor.getEcpm(), errorType));
                    if (Appodeal.statsListener != null) {
                        Appodeal.statsListener.onFailedToLoad(512, processor.getNetworkName(), false, errorType.getCode());
                    }
                    // Timeouts are also recorded on the processor as error code 1005.
                    if (errorType == AdErrorType.TimeoutError) {
                        processor.setErrorCode(1005);
                    }
                }
                
                // Cleared before choosing the next step, so the stats sent when the waterfall is
                // exhausted report failure.
                request.success = false;
                
                // A precache failure tries the next precache network first, then a regular one;
                // the debug request stops here without callbacks.
                if (processor != null && processor.isPrecache()) {
                    if (!isDebug) {
                        if (!request.pendingPrecacheRequests.isEmpty()) {
                            Native.loadNextPrecache(adTypeId);
                        } else if (!request.pendingRequests.isEmpty()) {
                            Native.loadNext(adTypeId);
                        }
                    }
                } else if (!request.pendingRequests.isEmpty()) {
                    // The debug request never loads further networks; it reports the failure to
                    // the app instead.
                    if (!isDebug) {
                        Native.loadNext(adTypeId);
                    } else {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Native.callbacks != null) {
                                    Native.callbacks.onFailedToLoad();
                                }
                            }
                        });
                    }
                } else {
                    // No network left: the request stops loading, stats are sent, a reload is
                    // scheduled outside debug with auto-cache on, and the app gets onFailedToLoad.
                    request.loading = false;
                    sendStatsFor(adTypeId);
                    if (!isDebug) {
                        if (Native.autoCache) {
                            // The delay is read now; the growth inside the runnable only affects
                            // the next scheduled retry.
                            final int delay = Native.retryDelay;
                            AdUtils.runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Uses the newest request when the runnable runs, which
                                        // need not be the one at adTypeId.
                                        NativeRequest last = Native.requests.get(Native.requests.size() - 1);
                                        if (last.canReload()) {
                                            Native.startLoading(Appodeal.context);
                                        }
                                        if (SdkConfig.getInstance().getSettings().getRevenue() > 0) {
                                            Native.retryDelay *= 1.2d;
                                        } else {
                                            Native.retryDelay = Native.retryDelay * 2;
                                        }
                                        if (Native.retryDelay >= 100000) {
                                            Native.retryDelay = 100000;
                                        }
                                    } catch (Exception e) {
                                        Appodeal.logException(e);
                                    }
                                }
                            }, delay);
                        }
                    }
                    if (Native.callbacks != null) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Native.callbacks != null) {
                                    Native.callbacks.onFailedToLoad();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            reportFailureWithReset(true);
        }
    }
    
    /**
     * Records the first show of each ad id and ignores repeats. Setting shown makes later load and
     * failure reports for this request be dropped.
     */
    void handleShown(final int adTypeId, final NativeAdProcessor processor, final NativeAd nativeAd) {
        try {
            final NativeRequest request = Native.requests.get(adTypeId);
            if (!request.shownAdIds.contains(((NativeAdImpl)nativeAd).getAdId())) {
                request.shown = true;
                if (Appodeal.statsListener != null) {
                    Appodeal.statsListener.onShown(512, processor.getNetworkName());
                }
                request.shownAdIds.add(((NativeAdImpl)nativeAd).getAdId());
                Appodeal.log(String.format(Locale.ENGLISH, "%s onNativeShown, eCPM: %.2f, precache: %s", AdUtils.formatNetworkName(processor.getNetworkName()), processor.getEcpm(), nativeAd.isPrecache()));
                
                NativeAdContext nativeAdContext = null;
                // If stats are still pending, showing sends them, but only in non-simple mode with
                // a context holder.
                if (!NativeConfig.simpleMode && request.contextHolder != null) {
                    nativeAdContext = request.contextHolder.getAdContext();
                    if (!request.statsSent) {
                        sendStats(adTypeId, nativeAdContext);
                    }
                }
                
                processor.onShown(((NativeAdImpl)nativeAd).getEventParams().getShowParams());
                AdCounter.onShown("native", Appodeal.context);
                // Rebuilds extraParams with the current ad type before the request is attached to
                // the show event.
                request.initJson();
                new AdEventTracker.EventBuilder(Appodeal.context, adTypeId, "show")
                        .setParams(((NativeAdImpl)nativeAd).getEventParams())
                        .setListener(new TrackingListener())
                        .setData(request.networkId)
                        .setRequest(request)
                        .setAdContext(nativeAdContext)
                        .setAdType("native")
                        .setRevenue(SdkConfig.getInstance().getSettings().getRevenue())
                        .build()
                        .send();
                if (Native.adInfo != null) {
                    Native.adInfo.setNetworkName(request.networkName);
                    // A context id, when present, replaces the request's network id in the ad
                    // info.
                    if (nativeAdContext != null && nativeAdContext.hasId()) {
                        Native.adInfo.setNetworkId(nativeAdContext.getId());
                    } else {
                        Native.adInfo.setNetworkId(request.networkId);
                    }
                    String sourceId = ((NativeAdImpl)nativeAd).getSourceId();
                    if (sourceId != null) {
                        Native.adInfo.setSourceId(sourceId);
                    }
                    Native.adInfo.setShowTime(System.currentTimeMillis());
                }
                
                if (Native.callbacks != null) {
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Native.callbacks != null) {
                                Native.callbacks.onShown(nativeAd);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
    
    /**
     * Records the first finish per ad id and ignores repeats; as with clicks, the ad context is
     * attached only for internal processors in non-simple mode.
     */
    void handleFinished(int adTypeId, NativeAdProcessor processor, NativeAd nativeAd) {
        try {
            NativeRequest request = Native.requests.get(adTypeId);
            if (!request.finishedAdIds.contains(((NativeAdImpl)nativeAd).getAdId())) {
                request.finishedAdIds.add(((NativeAdImpl)nativeAd).getAdId());
                request.finished = true;
                processor.trackFinish();
                processor.onFinished();
                NativeAdContext nativeAdContext = null;
                if (!NativeConfig.simpleMode && processor instanceof InternalNativeProcessor && request.contextHolder != null) {
                    nativeAdContext = request.contextHolder.getAdContext();
                }
                new AdEventTracker.EventBuilder(Appodeal.context, adTypeId, "finish")
                        .setParams(((NativeAdImpl)nativeAd).getEventParams())
                        .setListener(new TrackingListener())
                        .setData(request.networkId)
                        .setRequest(request)
                        .setAdContext(nativeAdContext)
                        .setAdType("native")
                        .build()
                        .send();
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
    
    public void handleClick(int adTypeId, NativeAdProcessor processor, NativeAd nativeAd) {
        handleClickWithCallback(adTypeId, processor, nativeAd, null);
    }

    /**
     * Keeps the order show, finish, click: an unrecorded show is handled first, and an unrecorded
     * finish too when Native.finishTrackingTime is positive.
     */
    public void handleClickWithCallback(int adTypeId, final NativeAdProcessor processor, final NativeAd nativeAd, AdEventTracker.EventCallback callback) {
        try {
            NativeRequest request = Native.requests.get(adTypeId);
            if (!request.shownAdIds.contains(((NativeAdImpl)nativeAd).getAdId())) {
                handleShown(adTypeId, processor, nativeAd);
            }
            if (!request.finishedAdIds.contains(((NativeAdImpl)nativeAd).getAdId()) && Native.finishTrackingTime > 0) {
                handleFinished(adTypeId, processor, nativeAd);
            }
            // Only the first click per ad id is tracked; a repeat sends no event but still
            // completes the callback with onComplete.
            if (!request.clickedAdIds.contains(((NativeAdImpl)nativeAd).getAdId())) {
                request.clicked = true;
                if (Appodeal.statsListener != null) {
                    Appodeal.statsListener.onClicked(512, processor.getNetworkName());
                }
                request.clickedAdIds.add(((NativeAdImpl)nativeAd).getAdId());
                Appodeal.log(String.format(Locale.ENGLISH, "%s onNativeClicked, eCPM: %.2f, precache: %s", AdUtils.formatNetworkName(processor.getNetworkName()), processor.getEcpm(), nativeAd.isPrecache()));
                
                if (Native.adInfo != null) {
                    Native.adInfo.setClickTime(System.currentTimeMillis());
                }
    
                NativeAdContext nativeAdContext = null;
                if (!NativeConfig.simpleMode && processor instanceof InternalNativeProcessor && request.contextHolder != null) {
                    nativeAdContext = request.contextHolder.getAdContext();
                }

                processor.onClicked();
                AdCounter.onClicked("native", Appodeal.context);
                new AdEventTracker.EventBuilder(Appodeal.context, adTypeId, "click")
                        .setParams(((NativeAdImpl)nativeAd).getEventParams())
                        .setCallback(callback)
                        .setData(request.networkId)
                        .setRequest(request)
                        .setAdContext(nativeAdContext)
                        .setAdType("native")
                        .build()
                        .send();
    
                if (Native.callbacks != null) {
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Native.callbacks != null) {
                                Native.callbacks.onClicked(nativeAd);
                            }
                        }
                    });
                }
            } else if (callback != null) {
                callback.onComplete(adTypeId);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
    
    /**
     * Sends waterfall statistics once per request, and only if at least one regular or precache
     * request was made; it notifies the stats and waterfall listeners, stores the JSON on the ad
     * context and sends a stats event with the ad count and processor stats.
     */
    private void sendStats(int adTypeId, NativeAdContext nativeAdContext) {
        try {
            NativeRequest request = Native.requests.get(adTypeId);
            if (!request.requests.isEmpty() || !request.precacheRequests.isEmpty()) {
                if (!request.statsSent) {
                    if (Appodeal.statsListener != null) {
                        Appodeal.statsListener.onRequestFinished(512, request.success);
                    }
                    // Once stats are out, a later floor request is allowed again.
                    if (request.floorRequestEnabled) {
                        request.floorRequestFailed = false;
                    }
                    
                    // Set before anything is sent, so a failure further down does not cause a
                    // second send.
                    request.statsSent = true;
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    JSONArray jSONArray2 = new JSONArray();
    
                    // without a context id, the loaded network goes to the end of the request list
                    if (nativeAdContext != null && !nativeAdContext.hasId() && request.requests.remove(request.networkId)) {
                        request.requests.add(request.networkId);
                    }
                    for (String str : request.requests) {
                        jSONArray.put(str);
                    }
    
                    for (String str : request.precacheRequests) {
                        jSONArray2.put(str);
                    }
    
                    // The waterfall listener is notified before the JSON is built, so a
                    // JSONException does not stop it.
                    Native.waterfallListener.onWaterfallFinished(jSONArray, request.success, jSONArray2, request.precacheSuccess);
                    try {
                        jSONObject.put("requests", jSONArray);
                        jSONObject.put("success", request.success);
                        jSONObject.put("precache_requests", jSONArray2);
                        jSONObject.put("precache_success", request.precacheSuccess);
    
                        // Example payload:
                        // {"requests":["a","b"],"success":true,"precache_requests":[],"precache_success":false}.
                        String value = jSONObject.toString();
                        if (nativeAdContext != null) {
                            nativeAdContext.setStats(jSONObject);
                        }
                        new AdEventTracker.EventBuilder(Appodeal.context, adTypeId, "stats")
                                .setData(value)
                                .setRequest(request)
                                .setAdContext(nativeAdContext)
                                .setAdCount(request.adCount)
                                .setStatsData(request.processor == null ? null : request.processor.getStatsData())
                                .build()
                                .send();
                    } catch (JSONException e) {
                        Appodeal.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
    
    /**
     * Stats without an ad context, so the request list keeps its order.
     */
    private void sendStatsFor(int adTypeId) {
        sendStats(adTypeId, null);
    }
}
