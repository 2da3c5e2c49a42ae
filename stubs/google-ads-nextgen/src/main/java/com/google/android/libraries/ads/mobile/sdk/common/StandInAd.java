// Stand-in for the Google next-gen mobile ads SDK (not the real library): what every loaded ad of the
// stand-in shares. No connection is opened.
// - Loads: an ad unit id (or bid response) that is null, blank or starts with "invalid" fails with
//   LoadAdError INVALID_REQUEST; any other id loads at once, through the load callback.
// - Impression: a full-screen show, or a banner/native view that holds a loaded ad and is attached to
//   a window. It reports onAdImpression, then onAdPaid with AD_VALUE, once per ad.
// - Full-screen show: shown, impression, paid, the reward (rewarded ads), dismissed; a second show of
//   the same ad fails with FullScreenContentError AD_ALREADY_SHOWN.
// - Click: performClick() on the ad (lastShown() gives the ad that made the last impression), or a
//   click on the banner's AdView or on a view registered in a NativeAdView.
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class StandInAd<C extends AdEventCallback> {
    public static final AdValue AD_VALUE = new AdValue(PrecisionType.PRECISE, "USD", 2_500L);

    private static volatile StandInAd<?> lastShown;

    private final ResponseInfo responseInfo;
    private C adEventCallback;
    private boolean impressed;

    protected StandInAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    /** The load error for this ad unit id, or null when it loads. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Ad unit id is empty");
        }
        if (adUnitId.startsWith("invalid")) {
            return new LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Unknown ad unit id: " + adUnitId);
        }
        return null;
    }

    /** Answers a load: the error for a failing id, else a new ad. */
    public static <A> void answer(String adUnitId, AdLoadCallback<A> callback, Function<ResponseInfo, A> newAd) {
        LoadAdError error = loadError(adUnitId);
        if (error != null) {
            callback.onAdFailedToLoad(error);
        } else {
            callback.onAdLoaded(newAd.apply(new ResponseInfo("stand-in:" + adUnitId)));
        }
    }

    /** The ad that made the last impression, or null. */
    public static StandInAd<?> lastShown() {
        return lastShown;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public C getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(C adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void destroy() {
        adEventCallback = null;
    }

    /** A user's click on the ad. */
    public void performClick() {
        fire(AdEventCallback::onAdClicked);
    }

    /** Reports the impression and its revenue, once. */
    public void recordImpression() {
        if (impressed) return;
        impressed = true;
        lastShown = this;
        fire(AdEventCallback::onAdImpression);
        fire(callback -> callback.onAdPaid(AD_VALUE));
    }

    protected void showFullScreen(Runnable reward) {
        if (impressed) {
            fire(callback -> callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(
                    FullScreenContentError.ErrorCode.AD_ALREADY_SHOWN, "The ad has already been shown")));
            return;
        }
        fire(AdEventCallback::onAdShowedFullScreenContent);
        recordImpression();
        if (reward != null) reward.run();
        fire(AdEventCallback::onAdDismissedFullScreenContent);
    }

    private void fire(Consumer<AdEventCallback> event) {
        C callback = adEventCallback;
        if (callback != null) event.accept(callback);
    }
}
