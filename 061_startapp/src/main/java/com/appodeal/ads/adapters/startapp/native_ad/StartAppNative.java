/*
 * Loads StartApp native ads and wraps each one as an Appodeal unified native ad. load rejects
 * video native requests, builds native preferences sized to the requested ad count, lets the
 * request params add to them and starts the SDK load. When the SDK answers, the listener reads the
 * ads from the stored SDK object and reports each one on its own. Each wrapper then forwards
 * clicks on its registered view to the same callback.
 */
package com.appodeal.ads.adapters.startapp.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdDisplayListener;
import com.startapp.android.publish.ads.nativead.NativeAdInterface;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.List;

public class StartAppNative extends UnifiedNative<StartAppNetwork.RequestParams> {

    @VisibleForTesting
    com.startapp.android.publish.ads.nativead.StartAppNativeAd startAppNativeAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedNativeParams unifiedNativeParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedNativeCallback unifiedNativeCallback) throws Exception {
        // Video native requests fail at once with AdTypeNotSupportedInAdapter, and nothing is
        // created.
        if (unifiedNativeParams.getNativeAdType() == Native.NativeAdType.Video) {
            unifiedNativeCallback.onAdLoadFailed(LoadingError.AdTypeNotSupportedInAdapter);
            return;
        }
        NativeAdPreferences nativeAdPreferences = createNativeAdPreferences(unifiedNativeParams.getAdCountToLoad());
        // The return value is ignored, so the load below uses the same nativeAdPreferences object
        // that was passed in.
        requestParams.prepareAdPreferences(activity, nativeAdPreferences);
        // Must be assigned before loadAd, because the event listener reads this field when the ad
        // arrives.
        startAppNativeAd = createStartAppNativeAd(activity);
        startAppNativeAd.loadAd(nativeAdPreferences, createAdEventListener(unifiedNativeCallback));
    }

    @Override
    public void onDestroy() {

    }

    @VisibleForTesting
    NativeAdPreferences createNativeAdPreferences(int adCountToLoad) {
        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
        nativeAdPreferences.setAutoBitmapDownload(false);
        nativeAdPreferences.setAdsNumber(adCountToLoad);
        nativeAdPreferences.setPrimaryImageSize(4);
        nativeAdPreferences.setSecondaryImageSize(2);
        return nativeAdPreferences;
    }

    @VisibleForTesting
    com.startapp.android.publish.ads.nativead.StartAppNativeAd createStartAppNativeAd(Activity activity) {
        return new com.startapp.android.publish.ads.nativead.StartAppNativeAd(activity);
    }

    @VisibleForTesting
    AdEventListener createAdEventListener(final UnifiedNativeCallback unifiedNativeCallback) {
        return new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                List<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                // A success event with a null or empty list is still reported as a failure, with
                // IncorrectCreative rather than NoFill.
                if (nativeAds == null || nativeAds.size() == 0) {
                    unifiedNativeCallback.onAdLoadFailed(LoadingError.IncorrectCreative);
                    return;
                }
                // Each SDK ad becomes its own onAdLoaded call, so three returned ads give three
                // calls on the one callback.
                for (NativeAdDetails nativeAd : nativeAds) {
                    unifiedNativeCallback.onAdLoaded(new StartAppNativeAd(nativeAd, unifiedNativeCallback));
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // The SDK message is printed only when an ad object is given; NoFill is reported
                // either way.
                if (ad != null) {
                    unifiedNativeCallback.printError(ad.getErrorMessage(), null);
                }
                unifiedNativeCallback.onAdLoadFailed(LoadingError.NoFill);
            }
        };
    }

    @VisibleForTesting
    static class StartAppNativeAd extends UnifiedNativeAd {
        private final NativeAdDetails adDetails;
        private final UnifiedNativeCallback callback;

        StartAppNativeAd(NativeAdDetails adDetails,
                         UnifiedNativeCallback unifiedNativeCallback) {
            super(adDetails.getTitle(),
                    adDetails.getDescription(),
                    adDetails.isApp() ? "Install" : "Learn more",
                    adDetails.getImageUrl(),
                    adDetails.getSecondaryImageUrl(),
                    adDetails.getRating());
            this.adDetails = adDetails;
            this.callback = unifiedNativeCallback;
        }

        @Override
        public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
            // Registers the clickable views with a listener that forwards only clicks, each tagged
            // with this ad's id, and then registers the whole ad view through the single-argument
            // overload.
            super.onRegisterForInteraction(nativeAdView);
            adDetails.registerViewForInteraction(nativeAdView, nativeAdView.getClickableViews(),
                    new NativeAdDisplayListener() {
                        @Override
                        public void adHidden(NativeAdInterface nativeAdInterface) {
                        }

                        @Override
                        public void adDisplayed(NativeAdInterface nativeAdInterface) {
                        }

                        @Override
                        public void adClicked(NativeAdInterface nativeAdInterface) {
                            callback.onAdClicked(getAdId(), null);
                        }

                        @Override
                        public void adNotDisplayed(NativeAdInterface nativeAdInterface) {
                        }
                    }
            );
            adDetails.registerViewForInteraction(nativeAdView);
        }

        @Override
        public void onUnregisterForInteraction() {
            super.onUnregisterForInteraction();
            // Releases the SDK's view registration after the base class call.
            adDetails.unregisterView();
        }
    }
}
