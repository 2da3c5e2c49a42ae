/*
 * Drives the lifecycle callbacks for one ad type (load start, load success, load failure, expiry,
 * show, click, finish and close), each acting on a request object and the ad object loaded for it.
 * Each callback updates flags on the request, such as loading, loaded, precache-loaded, shown,
 * clicked, finished, notified and the cached ad. Results are reported through logging, the global
 * network listener, the event tracker and tracking requests. Nearly every path reads adManager, so
 * setAdManager must run before any callback arrives. Subclasses supply type-specific steps through
 * abstract and overridable hooks such as requestAd, onCache, onAfterFail, onExpireNotify and
 * onShowFinish, while onLoaded and processLoadFailure turn their own exceptions into
 * onLoadFailed(true).
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.objects.SilentAdObject;
import com.appodeal.ads.segments.SegmentFilter;
import com.appodeal.ads.utils.AdCacheUtils;
import com.appodeal.ads.utils.EventTracker;
import com.appodeal.ads.utils.FraudDetector;
import com.appodeal.ads.utils.ImpressionCounter;
import com.appodeal.ads.utils.TrackingRequestHandler;
import com.appodeal.ads.utils.impression.ImpressionData;

import java.util.Locale;

public abstract class BaseAdController<AdObjectType extends AdObject, AdRequestType extends AdRequest2<AdObjectType>, ReferenceObjectType> {

    /**
     * Type label placed into the log messages, as in on<adType>Loaded or on<adType>Shown; the
     * shown code uses it for nothing else.
     */
    protected final String adType;
    /**
     * Owning request controller, assigned only through setAdManager; almost every handler
     * dereferences it for callback type, visibility, requests, segment and reload settings.
     */
    protected AdRequestController<AdObjectType, AdRequestType, ?> adManager;

    protected BaseAdController(String adType) {
        this.adType = adType;
    }

    void setAdManager(AdRequestController<AdObjectType, AdRequestType, ?> adRequestController) {
        this.adManager = adRequestController;
    }

    public void onPrepare() {

    }

    /**
     * Registers the ad as in flight on the request, so that onLoaded and processLoadFailure can
     * later find it with isLoadingAd and remove it.
     */
    public void onLoadStart(@NonNull AdRequestType adRequestParams, @NonNull AdObjectType ad) {
        adRequestParams.addLoadingAd(ad);

        Appodeal.log(String.format(Locale.ENGLISH, "%s on%sLoadStart, eCPM: %.2f, precache: %s", AdUtils2.formatName(ad.getNetworkName()), adType, ad.getEcpm(), ad.isPrecache()));
    }

    /**
     * Handles a successful network load. Late results for requests that are gone, shown or
     * canceled, and ads already marked as failed, are destroyed instead of kept. Otherwise the ad
     * moves from loading to loaded and competes with the cached ad. Depending on visibility, the
     * request may then start a follow-up load, be published and have expiry armed.
     */
    public void onLoaded(AdRequestType adRequest, AdObjectType ad) {
        try {
            // A destroyed, shown or canceled request can no longer use this ad, so the ad is
            // released at once rather than cached.
            if (adRequest == null || adRequest.isDestroyed() || adRequest.isShown() || adRequest.isCanceled()) {
                ad.destroy();
                return;
            }

            // processLoadFailure sets FailedToLoad only on ads still in Wait, so a success
            // arriving after a failure was recorded is discarded and the failure stands.
            if (ad.loadingState == AdObject.LoadingState.FailedToLoad) {
                ad.destroy();
                return;
            }

            if (adRequest.isLoadingAd(ad)) {
                adRequest.removeLoadingAd(ad);
            }

            ad.loadingState = AdObject.LoadingState.Loaded;

            Appodeal.log(String.format(Locale.ENGLISH, "%s on%sLoaded, eCPM: %.2f, precache: %s", AdUtils2.formatName(ad.getNetworkName()), adType, ad.getEcpm(), ad.isPrecache()));

            if (Appodeal.networkListener != null) {
                Appodeal.networkListener.onNetworkResult(adManager.getCallbackAdType(), ad.getNetworkName(), true);
            }

            // The ad is marked loaded and added to the request's loaded ads before getWinner runs,
            // so it takes part in the choice of winner.
            ad.markLoaded();

            adRequest.addLoadedAd(ad);

            // The winner can be a different ad from the one that just loaded, so the cache
            // decision below compares the winner, not ad, with the cached ad.
            AdObjectType winner = adRequest.getWinner(ad);

            // The winner is cached when it is supplementary, when nothing is cached, when it
            // already is the cached ad, or when its eCPM is strictly higher. Example: cached 1.20
            // and winner 1.50 gives 1.20 < 1.50, so the winner replaces it; a winner at 1.20 ties
            // and leaves the cache unchanged.
            if (winner.isSupplementary() || adRequest.getCachedAd() == null || adRequest.getCachedAd() == winner || adRequest.getCachedAd().getEcpm() < winner.getEcpm()) {
                setEcpm(adRequest, winner);
                cacheLoadedAd(adRequest, winner);
            }

            // Visibility is read before tryPrecacheLoad, because that call may start another load
            // on this same request.
            boolean visible = adManager.isRequestVisible(adRequest);
            boolean precacheScheduled = tryPrecacheLoad(adRequest, ad);
            // Publish now when no follow-up load was started, nothing else is in flight and the
            // subclass allows it, or in every case when the request is hidden. Example: a visible
            // request with precacheScheduled true is not published here; a hidden request is
            // published even with loads pending.
            if ((!precacheScheduled && !adRequest.hasLoadingAds() && canLoad(adRequest)) || !visible) {
                enqueueAd(adRequest, ad);
            }

            if (visible) {
                // Only visible requests arm an expiry timer; when it fires, the listener routes
                // back to onExpired with this same request.
                AdCacheUtils.scheduleExpiration(ad, new AdCacheUtils.ExpirationListener<AdObjectType>() {
                    @Override
                    public void onExpired(AdObjectType ad) {
                        BaseAdController.this.onExpired(adRequest, ad);
                    }
                });

                // Supplementary ads skip onCache and the 5000 timeout; they are stored only
                // through the supplementary branch of cacheLoadedAd when they win.
                if (!ad.isSupplementary()) {
                    cacheAd(adRequest, ad, precacheScheduled);

                    adManager.scheduleTimeout(5000);
                }
            }
        } catch (Exception exception) {
            // Any exception in this handler becomes a generic internal failure that also clears
            // the manager's last request.
            Appodeal.logException(exception);
            onLoadFailed(true);
        }
    }

    /**
     * Starts the next waterfall load right after a success when the request is not in precache
     * mode, has another ad to try and this ad is usable. It returns true only when that extra
     * request was started, and callers treat the result as precacheScheduled.
     */
    private boolean tryPrecacheLoad(AdRequestType adRequest, AdObjectType ad) {
        boolean shouldLoad = !adRequest.isPrecacheMode() && adRequest.hasNextAd() && isAdUsable(adRequest, ad);
        if (shouldLoad) {
            requestAd(adRequest);
        }
        return shouldLoad;
    }

    /**
     * Override point; the base copies the winner's eCPM onto the request.
     */
    protected void setEcpm(AdRequestType adRequest, AdObjectType winner) {
        adRequest.setEcpm(winner.getEcpm());
    }

    /**
     * Installs the winner as the request's cached ad. A regular winner sets the loaded or
     * precache-loaded flag, stops the old ad's expiry, destroys the old ad if it is regular and
     * different, then updates the loading state. A supplementary winner only goes into the
     * supplementary collection and id list and leaves the cached ad as it was.
     */
    protected void cacheLoadedAd(AdRequestType adRequest, AdObjectType winner) {
        if (!winner.isSupplementary()) {
            if (winner.isPrecache()) {
                adRequest.setPrecacheLoaded(true);
            } else {
                adRequest.setLoaded(true);
            }

            // The old cached ad's timer is stopped before replacement, so it cannot fire later for
            // an ad that no longer fills the cache.
            if (adRequest.getCachedAd() != winner) {
                AdCacheUtils.cancelExpiration(adRequest.getCachedAd());
            }

            AdObject previousCachedAd = adRequest.getCachedAd();
            // Only a different, non-supplementary previous ad is destroyed; keeping the same
            // winner again leaves it alive.
            if (previousCachedAd != null && previousCachedAd != winner && !previousCachedAd.isSupplementary()) {
                previousCachedAd.destroy();
            }

            adRequest.setCachedAd(winner);
            // A hidden request always gets true as the second argument; a visible one is updated
            // only for a non-precache winner or once loading is complete, so a precache winner in
            // mid-waterfall leaves the state unchanged.
            if (!this.adManager.isRequestVisible(adRequest)) {
                adRequest.updateLoadingState(false, true);
            } else if (!winner.isPrecache() || adRequest.isLoadingComplete()) {
                adRequest.updateLoadingState(false, adRequest.isLoadingComplete());
            }
        } else {
            adRequest.addSupplementaryAd(winner);
            adRequest.supplementaryAdIds.add(winner.getName());
            adRequest.setSupplementaryAdReady(winner);
        }
    }

    /**
     * An ad justifies a follow-up load when it is precache, supplementary, or showable on this
     * request according to the manager.
     */
    protected boolean isAdUsable(AdRequestType adRequest, AdObjectType winner) {
        return winner.isPrecache() || winner.isSupplementary() || adManager.canShow(adRequest, winner);
    }

    /**
     * Subclass veto on the publish step in onLoaded; the base never vetoes.
     */
    protected boolean canLoad(AdRequestType adRequest) {
        return true;
    }

    /**
     * Cache notification is allowed whenever no follow-up load was started; if one was started,
     * only when auto-cache is enabled.
     */
    protected boolean isCacheAllowed(AdRequestType adRequest, AdObjectType winner, boolean precacheScheduled) {
        return !precacheScheduled || adManager.isAutoCacheEnabled();
    }

    abstract void onCache(AdRequestType adRequest, AdObjectType ad);

    /**
     * onCache fires at most once per request, because the notified flag is set before the hook
     * runs; later loads on the same request find it already set.
     */
    protected void cacheAd(AdRequestType adRequest, AdObjectType ad, boolean precacheScheduled) {
        if (!adRequest.isCacheNotified() && isCacheAllowed(adRequest, ad, precacheScheduled)) {
            adRequest.setCacheNotified(true);
            onCache(adRequest, ad);
        }
    }

    /**
     * Generic internal failure with no request or ad attached.
     */
    public void onLoadFailed(boolean clearThisRequestActive) {
        handleFailure(null, null, clearThisRequestActive);
    }

    /**
     * Reports an internal error. With clearThisRequestActive set, the manager's last request is
     * reset, not the adRequest argument: its loading, loaded and precache-loaded flags are
     * cleared. The subclass hook then runs, a reload is scheduled with the manager's delay, and
     * onAfterFail runs last.
     */
    public void handleFailure(@Nullable AdRequestType adRequest, @Nullable AdObjectType winner, boolean clearThisRequestActive) {
        try {
            Appodeal.log(String.format("on%sFailedToLoad, reason: %s", adType, AdErrorType.InternalError));

            // winner is null when called through onLoadFailed, so the event is tracked without an
            // ad.
            EventTracker.get().track(adManager.getAdType(), winner, EventTracker.Event.InternalError);

            if (clearThisRequestActive) {
                AdRequestType lastRequest = (AdRequestType) adManager.getLastRequest();

                if (lastRequest != null) {
                    lastRequest.setLoading(false);
                    lastRequest.setLoaded(false);
                    lastRequest.setPrecacheLoaded(false);
                }
            }

            onFailedLoad(adRequest, winner, clearThisRequestActive);

            scheduleReload(adManager.getReloadDelay());

            onAfterFail(adRequest, winner);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }


    protected void onFailedLoad(@Nullable AdRequestType adRequest, @Nullable AdObjectType winner, boolean clearThisRequestActive) {
    }

    abstract void requestAd(AdRequestType request);

    abstract void onFallback(AdRequestType request);

    public void onNoFill(AdRequestType adRequest, AdObjectType ad) {
        failLoad(adRequest, ad, AdErrorType.NoFill);
    }

    /**
     * Takes the parsed response from the ad when there is one, so that processLoadFailure can
     * record the error on the request.
     */
    public void failLoad(@Nullable AdRequestType adRequest, @Nullable AdObjectType ad, AdErrorType adErrorType) {
        processLoadFailure(adRequest, ad, ad != null ? ad.getParsedResponse() : null, adErrorType);
    }

    /**
     * Central failure path for one network attempt. It ignores dead or shown requests and ads no
     * longer in Wait, records the error, and then chooses between publishing a hidden request,
     * waiting on other loads in flight, trying the next ad or fallback, and ending with failure
     * hooks plus a delayed reload. The ad is destroyed at the end only if none of the early
     * returns was taken.
     */
    public void processLoadFailure(@Nullable AdRequestType adRequest, @Nullable AdObjectType ad, @Nullable ParsedResponse parsedResponse, AdErrorType adErrorType) {
        try {
            if (adRequest == null || adRequest.isDestroyed() || adRequest.isShown()) {
                return;
            }

            // Precache mode is read once here and reused by the branches below.
            boolean precache = adRequest.isPrecacheMode();

            // The ad leaves the loading set before the state check, so even a duplicate report no
            // longer counts toward hasLoadingAds.
            if (adRequest.isLoadingAd(ad)) {
                adRequest.removeLoadingAd(ad);
            }

            // Only an ad still in Wait is handled; an ad already Loaded or FailedToLoad was dealt
            // with earlier, so repeated reports stop here.
            if (ad != null && ad.loadingState != AdObject.LoadingState.Wait) {
                return;
            }

            if (ad == null) {
                Appodeal.log(String.format(Locale.ENGLISH, "on%sFailedToLoad, reason: %s", adType, adErrorType));
            } else {
                Appodeal.log(String.format(Locale.ENGLISH, "%s on%sFailedToLoad, eCPM: %.2f, precache: %s, reason: %s", AdUtils2.formatName(ad.getNetworkName()), adType, ad.getEcpm(), ad.isPrecache(), adErrorType));

                ad.loadingState = AdObject.LoadingState.FailedToLoad;
            }

            EventTracker.get().track(adManager.getAdType(), ad, EventTracker.Event.FailedToLoad);

            if (ad != null) {
                if (Appodeal.networkListener != null) {
                    Appodeal.networkListener.onNetworkFailed(adManager.getCallbackAdType(), ad.getNetworkName(), false, adErrorType.getCode());
                }

                // A timeout is recorded on the ad as result code 1005.
                if (adErrorType != null && adErrorType == AdErrorType.TimeoutError) {
                    ad.setResultCode(1005);
                }
            }

            // The error is stored on the request only when a parsed response is available, so a
            // failure with a null ad records nothing.
            if (parsedResponse != null) {
                adRequest.addError(parsedResponse, adErrorType);
            }

            // adRequest not visible
            if (!adManager.isRequestVisible(adRequest)) {
                // A hidden request stops loading and is published with the failed ad; no next ad,
                // fallback or reload is attempted from here.
                adRequest.setLoading(false);

                enqueueAd(adRequest, ad);

                return;
            }

            // Other loads still in flight will decide the outcome. This failure only triggers an
            // immediate reload when its ad never loaded and retries remain: a retry count of 2
            // gives reload(adRequest, 0, ...), while a count of 0 just returns.
            if (adRequest.hasLoadingAds()) {
                if (ad != null && !ad.isLoaded() && adRequest.getRetryCount() > 0) {
                    adManager.reload(adRequest, 0, ad.isPrecache(), adRequest.isPrecacheMode());
                }

                return;
            }

            // Non-precache or unknown ad: when the waterfall is exhausted, the request is wound
            // down; otherwise the next ad is requested unless in precache mode.
            if (ad == null || !ad.isPrecache()) { // this adObject is not precache
                if (!adRequest.hasNextAd()) {
                    adRequest.setLoading(false);

                    if (canLoadAd(adRequest, ad)) {
                        enqueueAd(adRequest, ad);
                    }

                    // By default this is true when a precache ad has already loaded; if a cached
                    // ad exists, it is announced again through onCache instead of reporting
                    // failure.
                    boolean isScheduled = shouldRetryImmediately(adRequest, ad);
                    boolean rePrecachedAdRetrieved = false;

                    if (isScheduled && adRequest.getCachedAd() != null) {
                        onCache(adRequest, adRequest.getCachedAd());

                        rePrecachedAdRetrieved = true;
                    }

                    if (!rePrecachedAdRetrieved) {
                        onFailureDetails(adRequest, ad, adErrorType);

                        onAfterFail(adRequest, ad);

                        if (!precache) {
                            // Outside precache mode, the reload waits 30000 when a precache ad is
                            // loaded, and otherwise the manager's reload delay.
                            scheduleReload(isScheduled ? 30000 : adManager.getReloadDelay());
                        }
                    }
                } else {
                    if (!precache) {
                        requestAd(adRequest);
                    } else {
                        // In precache mode the next ad is not requested from here; the failure is
                        // reported instead.
                        onFailureDetails(adRequest, ad, adErrorType);

                        onAfterFail(adRequest, ad);
                    }
                }
            } else {
                // A precache ad failed. Outside precache mode the fallback is tried first, then
                // the next ad, and only when both are absent does the request end with failure
                // hooks, a publish and a reload; in precache mode only the ad is destroyed.
                if (!precache) {
                    if (adRequest.hasFallback()) {
                        onFallback(adRequest);
                    } else {
                        if (adRequest.hasNextAd()) {
                            requestAd(adRequest);
                        } else {
                            onFailureDetails(adRequest, ad, adErrorType);

                            onAfterFail(adRequest, ad);

                            enqueueAd(adRequest, ad);

                            adRequest.setLoading(false);

                            scheduleReload(adManager.getReloadDelay());
                        }
                    }
                }
            }

            // Reached only when no early return fired, so ads that were skipped or left to pending
            // loads are not destroyed here.
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception e) {
            // An exception during failure handling turns into the generic internal failure.
            Appodeal.logException(e);
            onLoadFailed(true);
        }
    }

    /**
     * Base rule for the exhausted-waterfall branch: the retry path applies when a precache ad has
     * already loaded on this request.
     */
    boolean shouldRetryImmediately(AdRequestType adRequest, AdObjectType adObject) {
        return adRequest.isPrecacheLoaded();
    }

    /**
     * Hook that receives the error type; in processLoadFailure it always runs just before
     * onAfterFail.
     */
    protected void onFailureDetails(AdRequestType adRequest, AdObjectType adObject, AdErrorType adErrorType) {
    }

    abstract void onAfterFail(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject);

    /**
     * Handles an ad's expiry timer. Hidden requests, and requests whose index is outside the
     * manager's list (for example index 3 with 3 requests), are ignored before anything is
     * tracked.
     */
    public void onExpired(AdRequestType requestParams, AdObjectType adObject) {
        if (!adManager.isRequestVisible(requestParams)) {
            return;
        }

        if (adManager.getRequests().size() <= requestParams.getIndex()) {
            return;
        }

        EventTracker.get().track(adManager.getAdType(), adObject, EventTracker.Event.Expired);

        if (isExpiryEnabled()) {
            // An expiring supplementary ad is removed and destroyed on its own; the cached ad and
            // the request state stay intact.
            if (adObject.isSupplementary()) {
                AdCacheUtils.cancelExpiration(adObject);

                requestParams.removeSupplementaryAd(adObject.getName());

                adObject.destroy();
            } else if (requestParams.isCachedAd(adObject)) {
                Appodeal.log(String.format(Locale.ENGLISH, "%s on%sExpired, eCPM: %.2f, precache: %s, exptime: %s", AdUtils2.formatName(adObject.getNetworkName()), adType, adObject.getEcpm(), adObject.isPrecache(), adObject.getExpTime()));

                AdCacheUtils.cancelExpiration(adObject);
                // Every loaded ad's timer is stopped together, because clearLoadedAds drops them
                // all from the request.
                AdCacheUtils.cancelExpirations(requestParams.getLoadedAds().values());

                requestParams.clearCachedAd();
                requestParams.clearLoadedAds();
                requestParams.resetState();

                onExpireCleanup(requestParams, adObject);

                onExpireNotify(requestParams, adObject);
            }
        } else {
            if (adObject != null) {
                Appodeal.log(String.format(Locale.ENGLISH, "%s on%sExpired, eCPM: %.2f, precache: %s, exptime: %s", AdUtils2.formatName(adObject.getNetworkName()), adType, adObject.getEcpm(), adObject.isPrecache(), adObject.getExpTime()));

                AdCacheUtils.cancelExpiration(adObject);

                requestParams.removeSupplementaryAd(adObject.getName());
            }

            requestParams.clearCachedAd();
            requestParams.resetState();

            onExpireCleanup(requestParams, adObject);

            onExpireNotify(requestParams, adObject);
        }
    }

    @Deprecated
    boolean isExpiryEnabled() {
        return true;
    }

    abstract void onExpireCleanup(AdRequestType requestParams, AdObjectType adObject);

    abstract void onExpireNotify(AdRequestType requestParams, AdObjectType adObject);

    /**
     * Value passed to the listener's onAdLoaded: true when the request holds a loaded or
     * precache-loaded ad.
     */
    protected boolean needsRefresh(AdRequestType adRequest, AdObjectType adObject) {
        return adRequest.isLoaded() || adRequest.isPrecacheLoaded();
    }

    /**
     * Publishes a request. Nothing happens when it is canceled or canNotify refuses; otherwise the
     * listener is told (unless the request is destroyed), the ad is stored, the notified flag is
     * set, the request joins the manager's queue and AdLoadNotifier is called. Load, failure,
     * show, loadNext and markFailed paths all route through here.
     */
    private void enqueueAd(@NonNull AdRequestType adRequest, @Nullable AdObjectType ad) {
        try {
            if (adRequest.isCanceled()) {
                return;
            }

            if (!adRequest.canNotify()) {
                return;
            }

            if (Appodeal.networkListener != null && !adRequest.isDestroyed()) {
                Appodeal.networkListener.onAdLoaded(adManager.getCallbackAdType(), needsRefresh(adRequest, ad));
            }

            // ad is null when called from markFailed, so a request can be published with no ad.
            adRequest.setLoadedAd(ad);
            adRequest.setNotified(true);
            adManager.getRequestQueue().add(adRequest);

            AdLoadNotifier.notifyLoaded(adRequest, ad);
        } catch (Exception exception) {
            Appodeal.logException(exception);
        }
    }

    /**
     * Subclass gate for publishing when processLoadFailure finds the waterfall exhausted.
     */
    protected boolean canLoadAd(AdRequestType adRequest, AdObjectType ad) {
        return true;
    }

    /**
     * Nothing is scheduled when auto-load is off. When the task runs, it reloads from the
     * manager's last request at that moment, not the request that failed, then resets the
     * manager's reload state.
     */
    private void scheduleReload(int delay) {
        if (adManager.isAutoLoadEnabled()) {
            AdUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshLoad(((AdRequestType) adManager.getLastRequest()));

                        adManager.resetReloadState();
                    } catch (Exception exception) {
                        Appodeal.logException(exception);
                    }
                }
            }, delay);
        }
    }

    /**
     * Starts a fresh load when the manager has no requests; otherwise only when the last request
     * says it should reload.
     */
    protected void refreshLoad(@Nullable AdRequestType activeRequest) {
        if (adManager.getRequests().isEmpty()) {
            adManager.load(Appodeal.context);

            return;
        }

        AdRequest2 lastRequest = adManager.getLastRequest();
        if (lastRequest == null || !lastRequest.shouldReload()) {
            return;
        }

        adManager.load(Appodeal.context);
    }

    /**
     * Close is handled once per request, and SilentAdObject instances never raise close callbacks;
     * the closed flag is set before the hooks run, so a repeated close returns early.
     */
    public void onClosed(AdRequestType adRequest, AdObjectType ad) {
        try {
            if (adRequest == null) {
                return;
            }

            if (adRequest.isClosed() || ad instanceof SilentAdObject) {
                return;
            }

            adRequest.setClosed(true);

            Appodeal.log(String.format(Locale.ENGLISH, "%s on%sClosed, eCPM: %.2f, precache: %s", AdUtils2.formatName(ad.getNetworkName()), adType, ad.getEcpm(), ad.isPrecache()));

            onCloseCallback(adRequest, ad);
            onCloseFinish(adRequest, ad);

            Appodeal.onAdClosed();
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    protected void onCloseCallback(AdRequestType adRequest, AdObjectType adObject) {
    }

    protected void onCloseFinish(AdRequestType adRequest, AdObjectType adObject) {
    }

    public void finish(AdRequestType adRequest, AdObjectType adObject) {
        handleFinish(adRequest, adObject, null);
    }

    /**
     * Finish bookkeeping, logging and the finish tracking request run only while isFinishBlocked
     * allows them (by default, until the request is finished), but onFinishHook runs on every
     * call.
     */
    public void handleFinish(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType referenceObject) {
        try {
            if (!isFinishBlocked(adRequest, adObject, referenceObject)) {
                adRequest.setFinished(true);
                adObject.onFinished();
                adObject.markFinished();

                Appodeal.log(String.format(Locale.ENGLISH, "%s on%sFinished, eCPM: %.2f, precache: %s", AdUtils2.formatName(adObject.getNetworkName()), adType, adObject.getEcpm(), adObject.isPrecache()));
                EventTracker.get().track(adManager.getAdType(), adObject, EventTracker.Event.Finish);

                new AdLoader.TrackingBuilder<>(Appodeal.context, adRequest, "finish")
                        .setSegment(getAnalytics(adRequest, adObject, referenceObject))
                        .setRequestHandler(new TrackingRequestHandler())
                        .setAdName(adObject.getName())
                        .setAdTypeName(AdTypeNames.getName(adManager.getAdType()))
                        .build().send();
            }

            onFinishHook(adRequest, adObject, referenceObject);
        } catch (Exception exception) {
            Appodeal.logException(exception);
        }
    }

    protected boolean isFinishBlocked(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adRequest.isFinished();
    }

    protected void onFinishHook(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType referenceObject) {
    }

    public void show(AdRequestType adRequest, AdObjectType adObject) {
        handleShow(adRequest, adObject, null);
    }

    /**
     * Records an impression. The request is marked shown, published unless canceled, its expiry is
     * stopped and the impression counted; the loaded flags are then cleared, the show is tracked
     * and sent, and the fraud detector is filled in. By default a second show on the same request
     * is blocked.
     */
    public void handleShow(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType referenceObject) {
        try {
            if (adRequest == null || isShowBlocked(adRequest, adObject, referenceObject)) {
                return;
            }

            adRequest.setShown(true);

            // Loading is closed before the publish step, so the shown request is queued as
            // complete.
            adRequest.updateLoadingState(false, true);

            if (!adRequest.isCanceled()) {
                enqueueAd(adRequest, adObject);
            }

            AdCacheUtils.cancelExpiration(adObject);

            ImpressionCounter.increment(adManager.getImpressionType());

            if (Appodeal.networkListener != null) {
                Appodeal.networkListener.onAdShown(adManager.getCallbackAdType(), adObject.getNetworkName());
            }

            Appodeal.log(String.format(Locale.ENGLISH, "%s on%sShown, eCPM: %.2f, precache: %s", AdUtils2.formatName(adObject.getNetworkName()), adType, adObject.getEcpm(), adObject.isPrecache()));

            // The loaded flags are cleared only after the publish step above, so needsRefresh
            // still saw them set when the listener was told.
            adRequest.setLoaded(false);
            adRequest.setPrecacheLoaded(false);

            adRequest.setShownAd(adObject);

            adObject.setSegmentId(adManager.getSegment().getId());
            EventTracker.get().track(adManager.getAdType(), adObject, EventTracker.Event.Impression);

            new AdLoader.TrackingBuilder<>(Appodeal.context, adRequest, "show")
                    .setSegment(getAnalytics(adRequest, adObject, referenceObject))
                    .setRequestHandler(new TrackingRequestHandler())
                    .setAdName(adObject.getName())
                    .setAdTypeName(AdTypeNames.getName(adManager.getAdType()))
                    .setPlacement(adManager.getPlacement())
                    .build().send();

            FraudDetector fraudDetectorInstance = adManager.getFraudDetector();
            if (fraudDetectorInstance != null) {
                fraudDetectorInstance.setNetworkName(adObject.getNetworkName());
                fraudDetectorInstance.setAdName(adObject.getName());

                // The request id reaches the detector only when it is non-null; the network name,
                // ad name and show time are always set.
                String requestId = getRequestId(adRequest, adObject, referenceObject);
                if (requestId != null) {
                    fraudDetectorInstance.setRequestId(requestId);
                }

                fraudDetectorInstance.setShowTime(System.currentTimeMillis());
            }

            // Impression data is built only for ads reporting visible, and onShowBanner runs only
            // when that data is non-null.
            if (adObject.isVisible()) {
                ImpressionData showingBanner = adObject.getImpressionData(adObject.getNetworkName(), adRequest);

                if (showingBanner != null) {
                    onShowBanner(adRequest, adObject, showingBanner);
                }
            }

            onShown(adRequest, adObject, referenceObject);

            onShowFinish(adRequest, adObject, referenceObject);

            onShowCleanup(adRequest);
        } catch (Exception exception) {
            Appodeal.logException(exception);
        }
    }

    protected void onShowBanner(AdRequestType adRequest, AdObjectType adObject, ImpressionData showingBanner) {
    }

    protected boolean isShowBlocked(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adRequest.isShown();
    }

    protected String getRequestId(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adObject.getRequestId();
    }

    protected void onShown(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
    }

    abstract void onShowFinish(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject);

    protected void onShowCleanup(AdRequestType adRequest) {
    }

    public void click(AdRequestType adRequest, AdObjectType adObject) {
        handleClick(adRequest, adObject, null, null);
    }

    public void clickWithRef(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref) {
        handleClick(adRequest, adObject, ref, null);
    }

    public void clickWithCallback(AdRequestType adRequest, AdObjectType adObject, AdLoader.AdLoadListener<AdRequestType> finishCallback) {
        handleClick(adRequest, adObject, null, finishCallback);
    }

    /**
     * A click implies show and finish: handleShow runs first while the request is unshown, then
     * handleFinish while it is unfinished, so tracking goes show, finish, click. The click itself
     * is reported once per request; on later clicks finishCallback completes directly.
     */
    public void handleClick(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType ref, AdLoader.AdLoadListener<AdRequestType> finishCallback) {
        try {
            if (canClick(adRequest, adObject, ref)) {
                handleShow(adRequest, adObject, ref);
            }

            if (isNotFinished(adRequest, adObject, ref)) {
                handleFinish(adRequest, adObject, ref);
            }

            if (!adRequest.isClicked()) {
                adRequest.setClicked(true);

                if (Appodeal.networkListener != null) {
                    Appodeal.networkListener.onAdClicked(adManager.getCallbackAdType(), adObject.getNetworkName());
                }

                Appodeal.log(String.format(Locale.ENGLISH, "%s on%sClicked, eCPM: %.2f, precache: %s", AdUtils2.formatName(adObject.getNetworkName()), adType, adObject.getEcpm(), adObject.isPrecache()));

                if (adManager.getFraudDetector() != null) {
                    adManager.getFraudDetector().setClickTime(System.currentTimeMillis());
                }

                adObject.markClicked();

                EventTracker.get().track(adManager.getAdType(), adObject, EventTracker.Event.Click);

                new AdLoader.TrackingBuilder<>(Appodeal.context, adRequest, "click")
                        .setSegment(getAnalytics(adRequest, adObject, ref))
                        .setListener(finishCallback)
                        .setAdName(adObject.getName())
                        .setAdTypeName(AdTypeNames.getName(adManager.getAdType()))
                        .build().send();

                onClickHook(adRequest, adObject, ref);
                onClickFinish(adRequest, adObject, ref);
            } else if (finishCallback != null) {
                finishCallback.onComplete(adRequest);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    /**
     * Decides whether a click must also record the show: true while the request is not yet shown.
     */
    protected boolean canClick(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref) {
        return !adRequest.isShown();
    }

    protected boolean isNotFinished(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref) {
        return !adRequest.isFinished();
    }

    /**
     * Segment attached to tracking requests; the base ignores the ad and reference and uses the
     * manager's segment.
     */
    protected SegmentFilter getAnalytics(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref) {
        return adManager.getSegment();
    }

    abstract void onClickHook(@Nullable AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref);

    abstract void onClickFinish(@Nullable AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType ref);

    /**
     * Looks at the request after this one in the manager's list. If its waterfall JSON gives a
     * higher eCPM than the request holds, and it is on its first attempt or already loaded, a new
     * load starts. Otherwise a loaded but unpublished next request is published with its cached
     * ad. Example: held 0.8, JSON 1.1, one attempt gives requestAd; held 1.1 against JSON 1.1
     * falls through to the publish check.
     */
    void loadNext(AdRequestType adRequest) {
        int nextPosition = adRequest.getIndex() + 1;
        if (nextPosition < adManager.getRequests().size()) {
            AdRequestType nextAdRequest = adManager.getRequest(nextPosition);

            if (nextAdRequest != null) {
                // Without waterfall JSON, nothing is done for the next request.
                if (nextAdRequest.getWaterfallJson() == null) {
                    return;
                }

                nextAdRequest.applyJson(nextAdRequest.getWaterfallJson());

                // A missing ecpm key reads as 0.0 in this comparison.
                double nextEcpm = nextAdRequest.getWaterfallJson().optDouble("ecpm", 0.0D);

                if (nextAdRequest.getEcpm() < nextEcpm && (nextAdRequest.getLoadAttempts() == 1 || nextAdRequest.isLoaded())) {
                    requestAd(nextAdRequest);

                    return;
                }

                if (nextAdRequest.isLoaded() && !nextAdRequest.isNotified()) {
                    enqueueAd(nextAdRequest, (AdObjectType) nextAdRequest.getCachedAd());
                }
            }
        }
    }

    /**
     * Ends a request as failed: the loading state is closed and the request is published with no
     * ad.
     */
    void markFailed(@NonNull AdRequestType adRequest) {
        adRequest.updateLoadingState(false, true);

        enqueueAd(adRequest, null);
    }
}
