/*
 * Drives ad loading for one ad type. loadAd checks initialization, connectivity and the disable
 * flags, records a new request, then either reuses the cached waterfall or asks the server, whose
 * reply RequestCallback turns into a Waterfall. handleRequestResult and processAdResponse then
 * walk the waterfall's ad units. They create ad objects through the subclass's createAd and run
 * their load tasks on a fixed thread pool or through AdUtils2.post, each with a delayed timeout
 * failure. Results and failures flow back to the BaseAdController listener. Server settings such
 * as afd, main_id, rri and the waterfall cache timeout live in fields shared across requests, and
 * initialize must succeed before loadAd does anything.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.segments.SegmentFilter;
import com.appodeal.ads.segments.SegmentFilters;
import com.appodeal.ads.segments.SegmentManager;
import com.appodeal.ads.utils.AdCacheUtils;
import com.appodeal.ads.utils.ConnectionUtils;
import com.appodeal.ads.utils.FraudDetector;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the request type, ad creation, config parsing and the doLoad entry point; the
 * protected hooks default to a plain waterfall walk and may be overridden to change it.
 */
public abstract class AdRequestController<AdObjectType extends AdObject, AdRequestType extends AdRequest2<AdObjectType>, RequestParamsType extends RequestParams> {

    /**
     * Work queue of the executor built in createExecutor; because it is unbounded, load tasks wait
     * here once every pool thread is busy instead of being rejected.
     */
    private final BlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<>();
    /**
     * Receives every load outcome from this class; the constructor binds it to this controller
     * through setController.
     */
    private final BaseAdController<AdObjectType, AdRequestType, ?> listener;
    private final AdNetworkSet adNetworks;
    private final int adType;
    /**
     * In the four-argument constructor both ids default to adType; networkId goes to the
     * waterfall, ad checks and fraud detector, trackingId to the request tracker.
     */
    private final int networkId;
    private final int trackingId;
    /**
     * Every request created by loadAd is appended here, and its position becomes its index;
     * nothing in this class removes entries, so the last element is the newest request.
     */
    private final List<AdRequestType> requests = new ArrayList<>();
    /**
     * Set when the server reply or the segment disables this type; nothing in this class resets
     * it, so later loadAd calls go straight to onDisabled.
     */
    private boolean disabled = false;
    private boolean initialized = false;
    private boolean paused = false;
    private boolean enabled = true;
    private SegmentFilter filter;
    private String segment;
    private boolean ready;
    /**
     * Time of the last accepted server reply; zero means no waterfall has been received yet, which
     * forces loadAd to query the server.
     */
    private long lastRequestTime = 0;
    /**
     * Taken from the server's waterfall_cache_timeout and null until the server sends it; loadAd
     * passes it with lastRequestTime to decide whether the cached waterfall may be reused.
     */
    private Integer waterfallCacheTimeout = null;
    private Waterfall waterfall;
    private int afd = 0;
    private String mainId;
    private FraudDetector fraudDetector;
    private boolean rriEnabled = false;
    private boolean pickStatAdUnit;

    private ThreadPoolExecutor executor;
    private boolean pendingShow = false;
    /**
     * Makes the automatic first show in showIfReady happen only once.
     */
    @VisibleForTesting
    boolean checked = false;
    /**
     * Newest request from loadAd; it and previousRequest are the two requests that
     * cancelStaleRequests spares.
     */
    @VisibleForTesting
    public AdRequestType currentRequest;
    @VisibleForTesting
    public AdRequestType previousRequest;

    /**
     * Index of the newest request in requests, set together with the request's own index.
     */
    @Deprecated
    private int lastIndex = 0;

    /**
     * Multipliers used by adjustTimeout; which one applies depends on whether the segment's eCPM
     * floor is positive.
     */
    float growFactor = 1.2f;
    float shrinkFactor = 2f;
    /**
     * Starts at 5000 and changes only through adjustTimeout and setTimeout.
     */
    private int timeout = 5000;

    private class RequestCallback implements AdLoader.AdLoadListener<AdRequestType> {
        /**
         * Response key whose true value disables this ad type; loadAd passes the subclass's
         * getNetworkName value here.
         */
        private String disableKey;

        RequestCallback(String disableKey) {
            this.disableKey = disableKey;
        }

        @Override
        public void onRequestFailed(AdRequestType request) {
            // A failed server request is reported to the listener with the flag true, as other
            // load failures in this class are.
            listener.onLoadFailed(true);
        }

        @Override
        public void onAdResponse(JSONObject response, AdRequestType request, String resultCode) {
            try {
                // Disabling is checked first, so a disabled type stops before any waterfall is
                // built, and the flag stays set for later loads.
                if (disabled || response.optBoolean(disableKey) || SegmentManager.getInstance().getSegment().isAdTypeDisabled(adType)) {
                    disabled = true;
                    Appodeal.log(String.format("%s disabled", AdUtils2.getAdTypeName(adType)));
                    Appodeal.notifyDisabled();
                    return;
                }
                // A reply without both ads and main_id cannot form a waterfall, so any server
                // message is logged and the load fails.
                if (!response.has("ads") || !response.has("main_id")) {
                    if (response.has("message")) {
                        Appodeal.log(response.getString("message"));
                    }
                    listener.onLoadFailed(true);
                    return;
                }

                // Stamped only after the reply is accepted, so the waterfall reuse window in
                // loadAd starts from this moment.
                lastRequestTime = System.currentTimeMillis();

                List<JSONObject> precacheAds = new ArrayList<>();
                List<JSONObject> ads = new ArrayList<>();

                // Both arrays are optional; a missing array leaves its list empty, and the
                // Waterfall is built from whatever was sent.
                JSONArray precache = response.optJSONArray("precache");
                if (precache != null) {
                    for (int i = 0; i < precache.length(); i++) {
                        precacheAds.add(precache.getJSONObject(i));
                    }
                }
                JSONArray adArray = response.optJSONArray("ads");
                if (adArray != null) {
                    for (int i = 0; i < adArray.length(); i++) {
                        ads.add(adArray.getJSONObject(i));
                    }
                }

                // Missing keys fall back as follows: afd becomes 0 and pick_stat_ad_unit false,
                // while rri, waterfall_cache_timeout and the fraud detector keep their earlier
                // values.
                afd = response.optInt("afd", 0);
                if (response.has("main_id")) {
                    mainId = response.getString("main_id");
                }

                if (response.has("rri")) {
                    rriEnabled = response.optBoolean("rri");
                }

                if (response.has("waterfall_cache_timeout")) {
                    waterfallCacheTimeout = response.getInt("waterfall_cache_timeout");
                }

                if (response.has("fraud_detector")) {
                    // Built after mainId is assigned above, so it receives this reply's main_id.
                    fraudDetector = new FraudDetector(response.getJSONObject("fraud_detector"));
                    fraudDetector.setNetworkId(networkId);
                    fraudDetector.setMainId(mainId);
                }

                pickStatAdUnit = response.optBoolean("pick_stat_ad_unit", false);

                // Subclass-specific settings and the shared test settings are applied before the
                // waterfall is built and attached to the request.
                applyConfig(response);
                AdTestSettings.update(response);

                JSONArray networks = response.optJSONArray("networks");

                // The new waterfall replaces the cached one, so later loadAd calls inside the
                // cache timeout reuse it.
                waterfall = new Waterfall(ads, precacheAds, networkId, networks);
                waterfall.prepare();
                AdUtils2.registerWaterfall(AdUtils2.getAdTypeName(adType), waterfall);
                request.setWaterfall(waterfall);

                // initRequest runs after the waterfall is attached, so the subclass can read it;
                // the main and segment ids are stamped on the request afterwards.
                initRequest(adNetworks, request);

                request.setMainId(mainId);

                request.setSegmentId(SegmentManager.getInstance().getSegmentId());

                // Debug requests skip the waterfall walk. Either the debug screen is shown, or an
                // ad from the debug network is created with a fresh ResponseParser and reported as
                // cached at once.
                if (request.isDebug()) {
                    if (request.hasDebugScreen() && Appodeal.debugHandler != null) {
                        Appodeal.debugHandler.show();
                    } else {
                        if (Appodeal.requestTracker != null) {
                            Appodeal.requestTracker.trackWaterfallStart(trackingId);
                        }
                        AdNetwork<?, ?> net = adNetworks.getNetwork("debug");
                        if (net != null) {
                            AdObject ad = createAd(net, new ResponseParser());
                            if (ad != null) {
                                onAdCached(request, (AdObjectType) ad);
                            }
                        }
                    }
                } else {
                    handleRequestResult(request);
                }
            } catch (Exception e) {
                Appodeal.logException(e);
                listener.onLoadFailed(true);
            }
        }
    }

    @Nullable
    AdRequestType getRequest(int index) {
        // Index -1, or an index at or past the end, yields null. Example: with 3 requests,
        // getRequest(3) returns null and getRequest(2) returns the newest.
        return requests.size() > index && index != -1 ? requests.get(index) : null;
    }

    AdRequestController(BaseAdController<AdObjectType, AdRequestType, ?> adManager, AdNetworkSet adNetworks, SegmentFilter filter, int adType) {
        // Uses adType as the network and tracking id as well.
        this(adManager, adNetworks, filter, adType, adType, adType);
    }

    AdRequestController(BaseAdController<AdObjectType, AdRequestType, ?> adManager, AdNetworkSet adNetworks, SegmentFilter filter, int adType, int networkId, int trackingId) {
        // Runs first in the constructor; requestQueue is already set because field initializers
        // run before the constructor body.
        createExecutor();
        listener = adManager;
        this.adNetworks = adNetworks;
        this.filter = filter;
        this.adType = adType;
        this.networkId = networkId;
        this.trackingId = trackingId;

        // The listener gets this controller last, once every field is assigned.
        listener.setController(this);
    }

    /**
     * Synchronized and guarded by initialized, so repeated or concurrent calls set up the network
     * set once; if setup throws, initialized stays false and a later call tries again.
     */
    public synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        try {
            adNetworks.initialize(context);
            initialized = true;
            onInitialized(context);
            Appodeal.log(String.format(Locale.ENGLISH, "%s Initialized",
                    AdTypeNames.getDisplayName(getAdType())));
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    /**
     * Hook for subclasses, called right after a successful initialization; empty by default.
     */
    protected void onInitialized(Context context) {

    }

    boolean showIfReady() {
        // Shows when a show was deferred, or on the first check while enabled; setting checked
        // stops the automatic first show from repeating, and pendingShow is cleared before
        // showing.
        if (initialized && (isPendingShow() || (!checked && isEnabled()))) {
            checked = true;
            pendingShow = false;
            showAdDefault();
            return true;
        }
        return false;
    }

    protected boolean isPendingShow() {
        return pendingShow;
    }

    protected void showAdDefault() {
        showAd(Appodeal.appContext);
    }

    /**
     * Acts only when there is no request or the controller is disabled. A missing, expired or
     * paused request then triggers a new load through showAd; a still-valid loaded ad is instead
     * announced again to the listener through onCache.
     */
    void refreshCached(Context activity) {
        AdRequestType request = getLastRequest();
        if (request == null || !isEnabled()) {
            if (request == null || request.isExpired() || isPaused()) {
                showAd(activity);
            } else if (request.isLoaded()) {
                listener.onCache(request, request.getLoadedAd());
            }
        }
    }

    public void showAd(Context activity) {
        // While loading is deferred globally, the call is remembered in pendingShow so that
        // showIfReady performs it later.
        if (Appodeal.loadingDeferred) {
            pendingShow = true;
        } else {
            doLoad(activity);
        }
    }

    protected abstract void doLoad(Context activity);

    /**
     * Default reaction to a disabled type; subclasses may override it to react with the request
     * params.
     */
    protected void onDisabled(Context activity, RequestParamsType params) {
        Appodeal.log(String.format("%s disabled", AdUtils2.getAdTypeName(adType)));
        Appodeal.notifyDisabled();
    }



    /**
     * Requests an ad with the given parameters.
     *
     * @param activity  context that related to the current call
     * @param params    params that'll be used to load an ad
     */
    public void loadAd(Context activity, RequestParamsType params) {
        // Checks run in this order before any request is recorded: a missing initialization
        // returns quietly, no network fails with the flag false, and global, local or segment
        // disabling goes to onDisabled.
        try {
            if (!initialized) {
                Appodeal.log(String.format("%s isn't initialized", AdUtils2.getAdTypeName(adType)));
                return;
            }
            if (!AdUtils2.isNetworkAvailable(activity)) {
                listener.onLoadFailed(false);
                return;
            }
            if (Appodeal.adsDisabled || isDisabled() || SegmentManager.getInstance().getSegment().isAdTypeDisabled(adType)) {
                onDisabled(activity, params);
                return;
            }
            AdRequestType lastRequest = getLastRequest();
            if (lastRequest == null) {
                Appodeal.log(String.format("Caching %s (debugType: %s, isLoaded: %s, isLoading: %s)",
                        AdUtils2.getAdTypeName(adType),
                        params.getDebugType(),
                        false, false));
            } else {
                Appodeal.log(String.format("Caching %s (debugType: %s, isLoaded: %s, isLoading: %s)",
                        AdUtils2.getAdTypeName(adType),
                        params.getDebugType(),
                        lastRequest.isLoaded(),
                        lastRequest.isLoading()));
                // Ads cached by the previous request are cleared before starting again, unless a
                // subclass keeps them through shouldClearOldCache.
                if (shouldClearOldCache()) {
                    AdCacheUtils.clear(lastRequest.getLoadedAd());
                    AdCacheUtils.clearAll(lastRequest.getPlacementAds().values());
                }
            }

            // The new request gets its index, loading flag, main id and refreshed segment id
            // before older unfinished requests are cancelled, so the new one is never cancelled
            // itself.
            AdRequestType currentRequest = this.currentRequest = createRequest(params);
            requests.add(currentRequest);
            lastIndex = requests.size() - 1;
            currentRequest.setIndex(lastIndex);
            currentRequest.setLoading(true);
            currentRequest.setMainId(mainId);
            SegmentManager.refresh();
            currentRequest.setSegmentId(SegmentManager.getInstance().getSegmentId());
            cancelStaleRequests();
            listener.onRequestCreated();
            // Reuse the cached waterfall while it hasn't expired
            if (!currentRequest.isDebug() && lastRequestTime != 0 && !AdTestSettings.isCacheExpired(lastRequestTime, waterfallCacheTimeout)) {
                // The cached waterfall is prepared again and reused without a server round trip,
                // and paused is cleared; debug requests always go to the server instead.
                waterfall.prepare();
                paused = false;
                currentRequest.setWaterfall(waterfall);
                initRequest(adNetworks, currentRequest);
                handleRequestResult(currentRequest);
            } else {
                // Otherwise the server is asked; RequestCallback handles the reply and, using the
                // getNetworkName key, may disable this type.
                AdLoader.Builder<AdRequestType> builder = new AdLoader.Builder<>(activity, currentRequest, params.getDebugType());
                builder.setListener(new RequestCallback(getNetworkName()))
                        .setOptions(params.getOptions())
                        .build()
                        .load();
            }
        } catch (Exception e) {
            // Any failure while building the request is reported as a load failure.
            e.printStackTrace();
            Appodeal.logException(e);
            listener.onLoadFailed(true);
        }
    }

    protected boolean shouldClearOldCache() {
        return true;
    }

    protected void cancelStaleRequests() {
        // Walks the whole request history by index and skips null entries.
        for (int i = 0; i < requests.size(); i++) {
            AdRequestType request = requests.get(i);
            if (request != null && !request.isFinished() && request != currentRequest && request != previousRequest) {
                request.cancel();
            }
        }
    }

    protected abstract AdRequestType createRequest(RequestParamsType params);

    protected abstract String getNetworkName();

    protected abstract void initRequest(AdNetworkSet adNetworks, AdRequestType request);

    private void handleRequestResult(final AdRequestType request) {
        // Precache units are tried first when present, otherwise regular ads from index 0; with
        // neither kind, the load fails.
        if (isRequestReady(request)) {
            if (Appodeal.requestTracker != null) {
                Appodeal.requestTracker.trackWaterfallStart(trackingId);
            }
            processAdResponse(request, 0, true, false);
        } else if (request.hasAds()) {
            if (Appodeal.requestTracker != null) {
                Appodeal.requestTracker.trackWaterfallStart(trackingId);
            }
            processAdResponse(request, 0, false, false);
        } else {
            listener.onLoadFailed(true);
        }
    }

    protected boolean isRequestReady(AdRequestType request) {
        return request.hasPrecache();
    }

    /**
     * Tries one ad unit, chosen by adIndex and the precache flag. Each path ends in one outcome:
     * the better cached ad is reused, the walk moves on, an early response is taken, a load task
     * starts with a timeout, or a failure is reported to the listener.
     */
    public void processAdResponse(@Nullable final AdRequestType adRequest, final int adIndex, boolean isPrecache, final boolean isAsyncLoadCall) {
        if (adRequest == null) {
            return;
        }
        if (shouldSkipAdUnit(adRequest, adIndex)) {
            return;
        }
        final int requestId = adRequest.getId();
        // The unit data must parse to a non-empty id; otherwise the request fails as an incorrect
        // ad unit.
        final JSONObject body = adRequest.getAdUnitData(adIndex, isPrecache, isAsyncLoadCall);
        final ParsedResponse parsedResponse = ResponseParser.parse(body, isPrecache);
        if (TextUtils.isEmpty(parsedResponse.getId())) {
            listener.onAdLoadFailed(adRequest, null, AdErrorType.IncorrectAdunit);
            return;
        }
        adRequest.setLoading(true);
        adRequest.setCurrentResponse(parsedResponse);
        try {
            if (isTimeoutEnabled()) {
                final AdObjectType cachedAdObject = adRequest.getLoadedAd();
                // When the loaded ad pays at least as much as this unit, it is kept and reported
                // as loaded instead. Example: a cached eCPM of 2.0 against a unit at 1.5 compares
                // as 1, so the cached ad wins; against 2.5 the new unit loads.
                if (cachedAdObject != null && Double.compare(cachedAdObject.getEcpm(), parsedResponse.getEcpm()) >= 0) {
                    adRequest.setLoadedAd(cachedAdObject);
                    adRequest.addHandledResponse(parsedResponse);
                    cachedAdObject.setPrecache(false);
                    listener.onAdLoaded(adRequest, (AdObjectType) cachedAdObject);
                    return;
                }
            }
            JSONArray placementIds = body.optJSONArray("target_placements");
            // If every target placement of the unit already has a cached ad, this unit is skipped
            // and handleRequestResult takes the next step. Example: three placements, all three
            // found, so cached is 3.
            if (placementIds != null && placementIds.length() > 0) {
                int cached = 0;
                for (int i = 0; i < placementIds.length(); i++) {
                    if (adRequest.getPlacementAds().containsKey(placementIds.optString(i))) {
                        cached++;
                    }
                }
                if (cached == placementIds.length()) {
                    handleRequestResult(adRequest);
                    return;
                }
            }
            AdNetwork<?, ?> network = adNetworks.getNetwork(parsedResponse.getNetworkName());
            // A subclass may answer the unit without creating an ad; the response is then recorded
            // as handled.
            if (tryEarlyResponse(network, body, requestId, parsedResponse.getId(), isAsyncLoadCall)) {
                adRequest.addHandledResponse(parsedResponse);
                return;
            }
            if (network != null) {
                final AdObjectType ad = createAd(network, parsedResponse);
                if (ad != null) {
                    ad.setParsedResponse(parsedResponse);
                    if (shouldAttachBidInfo()) {
                        ad.setBidInfo(body);
                    }
                    if (canUseAd(adRequest, ad)) {
                        // Runtime permissions exist only above API 22, so only there can missing
                        // permissions fail the unit with NoFill.
                        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !ad.hasRequiredPermissions())) {
                            listener.onAdUnitFailed(adRequest, ad, parsedResponse, AdErrorType.NoFill);
                        } else if (ConnectionUtils.isWifiConnected(Appodeal.appContext) || !ad.requiresWifi()) {
                            if (isPrecache) {
                                // Precache and regular results go into separate slots of the
                                // request.
                                adRequest.setPrecacheAd(ad);
                            } else {
                                adRequest.setLoadedAd(ad);
                            }
                            network.setLogging(Appodeal.getLogLevel() == Log.LogLevel.verbose);
                            adRequest.addLoadingAd(ad);
                            // Once the load task starts, a TimeoutError is posted after the ad's
                            // load timeout whatever the task's outcome, so onAdLoadFailed receives
                            // it for every ad started here.
                            runTask(adRequest, createShowCallback(adRequest, ad, getRequestPriority(adRequest, ad, isPrecache)), ad.isAsync());

                            AdUtils2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoadFailed(adRequest, ad, AdErrorType.TimeoutError);
                                }
                            }, ad.getLoadTimeout(isPrecache));
                        } else {
                            listener.onAdUnitFailed(adRequest, ad, parsedResponse, AdErrorType.NoFill);
                        }
                    } else {
                        listener.onAdUnitFailed(adRequest, ad, parsedResponse, AdErrorType.NoFill);
                    }
                } else {
                    listener.onAdUnitFailed(adRequest, null, parsedResponse, AdErrorType.AdTypeNotSupportedInAdapter);
                }
            } else {
                listener.onAdUnitFailed(adRequest, null, parsedResponse, AdErrorType.AdapterNotFound);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            // An exception fails only this unit, as InternalError.
            listener.onAdUnitFailed(adRequest, null, parsedResponse, AdErrorType.InternalError);
        }
    }

    boolean isHigherEcpm(AdRequestType request, AdObjectType adObject) {
        // True when the current unit's eCPM exceeds the ad's; a unit without ecpm counts as 0, and
        // a missing unit gives false.
        JSONObject body = request.getAdUnitAt(request.getCurrentIndex());
        return body != null && body.optDouble("ecpm", 0) > adObject.getEcpm();
    }

    /**
     * The hook defaults keep the base waterfall behaviour: bid info is attached, no unit is
     * skipped, no early response is taken, priority is 1 and the cached-ad eCPM comparison stays
     * on.
     */
    protected boolean shouldAttachBidInfo() {
        return true;
    }

    protected boolean shouldSkipAdUnit(AdRequestType request, int adIndex) {
        return false;
    }

    protected boolean tryEarlyResponse(AdNetwork<?, ?> network, JSONObject data, int requestId, String resultCode, boolean isAsyncLoadCall) {
        return false;
    }

    /**
     * Delegates to the request's own check against the current segment filter and networkId.
     */
    protected boolean canUseAd(AdRequestType request, AdObjectType ad) {
        return request.isAdAllowed(ad, filter, networkId);
    }

    protected int getRequestPriority(AdRequestType request, AdObjectType ad, boolean isPrecache) {
        return 1;
    }

    protected boolean isTimeoutEnabled() {
        return true;
    }

    private AdCallback<AdRequestType, ? extends AdObjectType> createShowCallback(final AdRequestType request, final AdObjectType ad, int priority) {
        // The load task carries this callback: onStart reports tracking and the load start, and
        // onFail forwards the error for this ad to the listener.
        return new AdCallback<AdRequestType, AdObjectType>(request, ad, priority) {

            @Override
            void onStart() {
                if (Appodeal.requestTracker != null) {
                    Appodeal.requestTracker.trackAdLoad(trackingId, ad.getId(), ad.getNetworkName());
                }
                listener.onLoadStart(request, ad);
            }

            @Override
            void onFail(AdErrorType errorType) {
                listener.onAdLoadFailed(request, ad, errorType);
            }
        };
    }

    protected abstract AdObjectType createAd(AdNetwork<?, ?> network, AdData data);

    private void runTask(AdRequestType request, Runnable task, boolean async) {
        // Asynchronous ads run on the pool, and if the request allows parallel loads the next unit
        // starts at once through handleRequestResult; other ads go through AdUtils2.post.
        if (async) {
            executor.submit(task);
            if (request.getParallelCount() > 0) {
                handleRequestResult(request);
            }
        } else {
            AdUtils2.post(task);
        }
    }

    protected abstract void applyConfig(JSONObject data);

    private void createExecutor() {
        // Core and maximum pool size are both twice the processor count, for example 8 threads on
        // 4 cores; with the unbounded queue the pool never grows beyond that.
        int cpuCount = Runtime.getRuntime().availableProcessors() * 2;
        executor = new ThreadPoolExecutor(cpuCount, cpuCount, 0, TimeUnit.MICROSECONDS, requestQueue);
    }

    public abstract void onAdCached(AdRequestType request, AdObjectType adObject);

    public abstract void showWithActivity(Activity activity);

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getAdType() {
        return adType;
    }

    int getNetworkId() {
        return networkId;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public double getEcpmFloor() {
        // The floor comes from the current segment, so it changes when the segment does.
        return SegmentManager.getInstance().getSegment().getPriceFloor(getAdType());
    }

    public AdNetworkSet getAdNetworks() {
        return adNetworks;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SegmentFilter getFilter() {
        // A null filter reads as the default filter here, while getFilterId reports it as -1.
        return filter == null ? SegmentFilters.getDefault() : filter;
    }

    public String getFilterId() {
        return filter != null ? String.valueOf(filter.getId()) : "-1";
    }

    public void setFilter(SegmentFilter filter) {
        this.filter = filter;
    }

    public void applySegment() {
        // A stored segment name becomes the filter only while the filter is still the default, and
        // it is cleared once applied.
        if (SegmentFilters.isDefault(filter) && segment != null){
            filter = SegmentFilters.forSegment(segment);
            segment = null;
        }
    }

    public String getSegment() {
        return segment;
    }
    
    public void setSegment(String segment) {
        this.segment = segment;
    }

    boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public List<AdRequestType> getRequests() {
        return requests;
    }

    @Deprecated
    public int getLastIndex() {
        return lastIndex;
    }

    @Nullable
    public AdRequestType getLastRequest() {
        // Null when no request has been made yet.
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    AdRequestType getCurrentRequest() {
        return currentRequest;
    }

    boolean isCurrent(AdRequestType request) {
        // Identity comparison: only the exact current request object matches.
        return currentRequest != null && currentRequest == request;
    }

    void setPreviousRequest(AdRequestType previousRequest) {
        this.previousRequest = previousRequest;
    }

    AdRequestType getPreviousRequest() {
        return previousRequest;
    }

    int getTimeout() {
        return timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Waterfall getWaterfall() {
        return waterfall;
    }

    void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    FraudDetector getFraudDetector() {
        return fraudDetector;
    }

    public int getAfd() {
        return afd;
    }

    boolean isRriEnabled() {
        return rriEnabled;
    }

    public boolean isPickStatAdUnit() {
        return pickStatAdUnit;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    boolean isPaused() {
        return paused;
    }

    void adjustTimeout() {
        // A positive floor scales the timeout by growFactor, otherwise by shrinkFactor; the float
        // product is truncated back to int and capped at 100000. Example: 5000 becomes 6000 with a
        // floor and 10000 without one.
        if (getEcpmFloor() > 0) {
            timeout *= growFactor;
        } else {
            timeout *= shrinkFactor;
        }
        if (timeout >= 100000) {
            timeout = 100000;
        }
    }

}
