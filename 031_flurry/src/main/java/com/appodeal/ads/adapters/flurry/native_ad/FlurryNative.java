/*
 * Loads a Flurry native ad and turns its named assets into a UnifiedNativeAd. load starts the
 * fetch with the application context. On success, the listener reads the image, icon, headline,
 * call to action, summary and source assets into a FlurryAdsAdapter and hands it to the callback.
 * That adapter owns the Flurry object from then on: it attaches and removes the tracking view,
 * supplies rating and video, and destroys the Flurry ad in its own onDestroy. A FETCH or null-type
 * error, or a failure while building the adapter, destroys the Flurry ad right away.
 */
package com.appodeal.ads.adapters.flurry.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.utils.Log;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.lang.reflect.Field;

public class FlurryNative extends UnifiedNative<FlurryNetwork.RequestParams> {
    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedNativeParams nativeParams,
                     @NonNull FlurryNetwork.RequestParams requestParams,
                     @NonNull UnifiedNativeCallback callback) throws Exception {
        // Uses the application context, so the Flurry ad does not keep the passed activity alive.
        FlurryAdNative flurryAdNative = new FlurryAdNative(activity.getApplicationContext(), requestParams.adSpaceName);
        flurryAdNative.setTargeting(requestParams.adTargeting);
        flurryAdNative.setListener(new FlurryAdNativeListenerImpl(nativeParams, callback));
        flurryAdNative.fetchAd();
    }

    /**
     * Empty because this object keeps no reference to the Flurry ad; it is released by
     * FlurryAdsAdapter.onDestroy or by the listener on failure.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * One instance per load; it keeps the params so the built adapter can later check the
     * requested native ad type before showing video.
     */
    @VisibleForTesting
    static class FlurryAdNativeListenerImpl implements FlurryAdNativeListener {
        private UnifiedNativeCallback callback;
        private UnifiedNativeParams nativeParams;

        FlurryAdNativeListenerImpl(@NonNull UnifiedNativeParams nativeParams, @NonNull UnifiedNativeCallback callback) {
            this.callback = callback;
            this.nativeParams = nativeParams;
        }

        @Override
        public void onFetched(FlurryAdNative flurryAdNative) {
            // Any exception while reading assets or building the adapter becomes an InternalError
            // load failure. The Flurry ad is destroyed first, since no adapter will own it.
            try {
                callback.onAdLoaded(getFlurryAdsAdapter(flurryAdNative));
            } catch (Exception e) {
                flurryAdNative.destroy();
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }

        @Override
        public void onShowFullscreen(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onCloseFullscreen(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onAppExit(FlurryAdNative flurryAdNative) {

        }

        /**
         * Only clicks are forwarded; the fullscreen, app exit, impression, expand and collapse
         * events below are ignored.
         */
        @Override
        public void onClicked(FlurryAdNative flurryAdNative) {
            callback.onAdClicked();
        }

        @Override
        public void onImpressionLogged(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onExpanded(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onCollapsed(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
            // A null type or a FETCH error means no ad was delivered, so the Flurry object is
            // destroyed before the error is reported; other error types are only reported and
            // leave the object as it is.
            if (flurryAdErrorType == null || flurryAdErrorType == FlurryAdErrorType.FETCH) {
                flurryAdNative.destroy();
            }
            FlurryNetwork.processFlurryAdErrorType(callback, flurryAdErrorType, errorCode);
        }

        /**
         * Each asset is read only when present; a missing one leaves its field null in the built
         * ad.
         */
        private FlurryAdsAdapter getFlurryAdsAdapter(FlurryAdNative flurryAdNative) {
            String imageUrl = null;
            String iconUrl = null;

            // The image URL comes from the high-quality asset alone, with no fallback.
            if (flurryAdNative.getAsset("secHqImage") != null) {
                imageUrl = getUrlFromAsset(flurryAdNative.getAsset("secHqImage"));
            }
            // The icon prefers "secImage" and falls back to "secOrigImg" only when that asset is
            // absent.
            if (flurryAdNative.getAsset("secImage") != null) {
                iconUrl = getUrlFromAsset(flurryAdNative.getAsset("secImage"));
            } else if (flurryAdNative.getAsset("secOrigImg") != null) {
                iconUrl = getUrlFromAsset(flurryAdNative.getAsset("secOrigImg"));
            }

            String title = null;
            if (flurryAdNative.getAsset("headline") != null) {
                title = flurryAdNative.getAsset("headline").getValue();
            }
            String callToAction = null;
            FlurryAdNativeAsset flurryAdNativeAsset = flurryAdNative.getAsset("callToAction");
            if (flurryAdNativeAsset != null) {
                String callToActionString = flurryAdNativeAsset.getValue();
                // An empty call-to-action string is treated as absent, so the field stays null.
                if (callToActionString != null && !callToActionString.isEmpty()) {
                    callToAction = callToActionString;
                }
            }

            String description = null;

            final FlurryAdNativeAsset summary = flurryAdNative.getAsset("summary");
            final FlurryAdNativeAsset source = flurryAdNative.getAsset("source");
            // A summary with a source, e.g. "Great game" and "Studio", gives "Great game.
            // Sponsored by Studio". A summary alone is used as is. Without a summary there is no
            // description, even if a source exists.
            if (summary != null && summary.getValue() != null) {
                if (source != null && source.getValue() != null) {
                    description = String.format("%s. Sponsored by %s", summary.getValue(), source.getValue());
                } else {
                    description = summary.getValue();
                }
            }

            return new FlurryAdsAdapter(
                    nativeParams,
                    flurryAdNative,
                    title,
                    description,
                    callToAction,
                    imageUrl,
                    iconUrl
            );
        }
    }

    /**
     * Exposes one fetched Flurry native ad through the UnifiedNativeAd interface and destroys it
     * when the ad itself is destroyed.
     */
    private static class FlurryAdsAdapter extends UnifiedNativeAd {
        private final UnifiedNativeParams nativeParams;
        private final FlurryAdNative flurryAdNative;

        FlurryAdsAdapter(UnifiedNativeParams nativeParams, FlurryAdNative flurryAdNative, String title, String description, String callToAction, String imageUrl, String iconUrl) {
            super(title, description, callToAction, imageUrl, iconUrl);
            this.nativeParams = nativeParams;
            this.flurryAdNative = flurryAdNative;
        }

        @Override
        public Float getRating() {
            // Accepts either a plain number or a "current/max" fraction; a value that fails both,
            // or a missing or empty asset, falls back to the base class rating.
            final FlurryAdNativeAsset astRating = flurryAdNative.getAsset("appRating");
            if (astRating != null) {
                String rate = astRating.getValue();
                if (rate != null && !rate.isEmpty()) {
                    try {
                        // E.g. "4.5" parses directly to 4.5 and is returned unscaled.
                        return Float.valueOf(rate);
                    } catch (Exception ignored) {
                        // Rating given as a fraction ("current/max"), scaled to five stars
                        try {
                            if (rate.contains("/")) {
                                String[] rates = rate.split("/");
                                if (rates.length == 2) {
                                    float currentRating = Integer.valueOf(rates[0]);
                                    float maxRating = Integer.valueOf(rates[1]);
                                    // E.g. "8/10" gives 8 / 10 * 5 = 4.0. Both parts must parse as
                                    // integers, so "4.5/5" fails here and falls through to the
                                    // base rating.
                                    return (currentRating / maxRating) * 5f;
                                }
                            }
                        } catch (Exception ignored2) {

                        }
                    }
                }
            }
            return super.getRating();
        }

        @Override
        public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
            super.onRegisterForInteraction(nativeAdView);
            // Hands the registered view to Flurry so impressions and clicks are tracked on it;
            // onUnregisterForInteraction removes it again.
            flurryAdNative.setTrackingView(nativeAdView);
        }

        @Override
        public void onUnregisterForInteraction() {
            super.onUnregisterForInteraction();
            flurryAdNative.removeTrackingView();
        }

        @Override
        public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
            // Video is loaded into the media view only for video ads when the requested native
            // type is not NoVideo; otherwise the base class configures the view.
            if (flurryAdNative.isVideoAd() && nativeParams.getNativeAdType() != Native.NativeAdType.NoVideo) {
                final FlurryAdNativeAsset videoUrl = flurryAdNative.getAsset("videoUrl");
                videoUrl.loadAssetIntoView(nativeMediaView);
                return true;
            }
            return super.onConfigureMediaView(nativeMediaView);
        }

        @Override
        public boolean hasVideo() {
            return flurryAdNative.isVideoAd();
        }

        /**
         * Gives the same answer as hasVideo: both report whether Flurry marked the ad as video,
         * regardless of the requested ad type.
         */
        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public void onDestroy() {
            // Destroys the Flurry ad before the base cleanup runs.
            flurryAdNative.destroy();
            super.onDestroy();
        }
    }

    // Reads the asset URL from the SDK's private fields through reflection
    private static String getUrlFromAsset(FlurryAdNativeAsset adNativeAsset) {
        // Looks up a declared field named "b" on the asset's runtime class, then a field "c" on
        // the object it holds, and returns that value as a String. Any failure, such as a missing
        // field or a non-String value, is logged and yields null, so the caller leaves that URL
        // unset.
        try {
            Field bField = adNativeAsset.getClass().getDeclaredField("b");
            bField.setAccessible(true);
            Object bValue = bField.get(adNativeAsset);
            Field cField = bValue.getClass().getDeclaredField("c");
            cField.setAccessible(true);
            return (String) cField.get(bValue);
        } catch (Exception e) {
            Log.log(e);
        }
        return null;
    }
}
