/*
 * Loads one or several native ads for a slot and wraps each one in an object the mediation layer
 * can render and track. When more than one ad is requested, a NativeAdLoader fetches them
 * together, and each ad that has a banner is reported loaded straight from the loop. Otherwise a
 * single NativeAd is built with targeting and reports through the listener from createListener.
 * createNativeAdWrapper copies the banner's text, image URLs and rating into a wrapper, which also
 * binds views, sets up video media and supplies the ad id.
 */
package com.appodeal.ads.adapters.mytarget.native_ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.MediaAdView;

import java.util.List;

public class MyTargetNative extends UnifiedNative<MyTargetNetwork.RequestParams> {

    @Override
    public void load(@NonNull Activity activity, @NonNull final UnifiedNativeParams unifiedNativeParams, @NonNull MyTargetNetwork.RequestParams unifiedAdParams, @NonNull final UnifiedNativeCallback unifiedNativeCallback) throws Exception {

        // A count of 0 or 1 takes the single-ad path below.
        if (unifiedNativeParams.getAdCountToLoad() > 1) {
            NativeAdLoader nativeAdLoader = NativeAdLoader.newLoader(unifiedAdParams.myTargetSlot, unifiedNativeParams.getAdCountToLoad(), activity);
            nativeAdLoader.setOnLoad(new NativeAdLoader.OnLoad() {
                @Override
                public void onLoad(@NonNull List<NativeAd> ads) {
                    try {
                        for (NativeAd promoAd : ads) {
                            // Every ad gets a listener so that its clicks and later events reach
                            // the callback.
                            promoAd.setListener(createListener(unifiedNativeParams, unifiedNativeCallback));
                            // An ad without a banner is skipped without any report, so fewer ads
                            // than requested may be delivered. For example, if 3 are requested and
                            // 1 has no banner, 2 are reported.
                            if (promoAd.getBanner() != null) {
                                unifiedNativeCallback.onAdLoaded(createNativeAdWrapper(unifiedNativeParams, promoAd));
                            }

                        }
                    } catch (Exception e) {
                        // An exception stops the loop. Ads already reported stay loaded, and one
                        // failure is reported for the rest.
                        unifiedNativeCallback.onAdLoadFailed(LoadingError.InternalError);
                    }
                }
            }).load();
        } else {
            // On the single-ad path, onLoad in the listener produces the loaded report.
            NativeAd promoAd = createPromoAd(activity, unifiedAdParams);
            promoAd.setListener(createListener(unifiedNativeParams, unifiedNativeCallback));
            promoAd.load();
        }
    }

    @Override
    public void onDestroy() {
    }

    @VisibleForTesting
    NativeAd createPromoAd(Activity activity, MyTargetNetwork.RequestParams params) {
        NativeAd promoAd = new NativeAd(params.myTargetSlot, activity);
        params.applyTargeting(promoAd.getCustomParams());
        return promoAd;
    }

    @VisibleForTesting
    NativeAd.NativeAdListener createListener(final UnifiedNativeParams nativeParams, final UnifiedNativeCallback callback) {
        return new NativeAd.NativeAdListener() {
            @Override
            public void onLoad(@NonNull NativePromoBanner nativePromoBanner, @NonNull NativeAd nativeAd) {
                try {
                    callback.onAdLoaded(createNativeAdWrapper(nativeParams, nativeAd));
                } catch (Exception exception) {
                    callback.onAdLoadFailed(LoadingError.InternalError);
                }
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull NativeAd nativeAd) {
                callback.printError(reason, null);
                callback.onAdLoadFailed(null);
            }

            @Override
            public void onClick(@NonNull NativeAd nativeAd) {
                // The hash code equals the wrapper's getAdId, so each click matches the ad that
                // was reported loaded.
                callback.onAdClicked(nativeAd.hashCode(), null);
            }

            @Override
            public void onShow(@NonNull NativeAd nativeAd) {
            }

            @Override
            public void onVideoPlay(@NonNull NativeAd nativeAd) {
            }

            @Override
            public void onVideoPause(@NonNull NativeAd nativeAd) {
            }

            @Override
            public void onVideoComplete(@NonNull NativeAd nativeAd) {
            }
        };
    }

    private MyTargetNativeAdWrapper createNativeAdWrapper(
            @NonNull UnifiedNativeParams nativeParams,
            @NonNull NativeAd nativeAd) {
        // Every field starts as null, so a missing banner, icon or image yields a wrapper with
        // those fields empty instead of failing.
        String iconUrl = null;
        String imageUrl = null;
        String title = null;
        String description = null;
        String callToAction = null;
        Float rating = null;

        NativePromoBanner nativePromoBanner = nativeAd.getBanner();
        if (nativePromoBanner != null) {
            if (nativePromoBanner.getIcon() != null) iconUrl = nativePromoBanner.getIcon().getUrl();
            if (nativePromoBanner.getImage() != null) imageUrl = nativePromoBanner.getImage().getUrl();
            title = nativePromoBanner.getTitle();
            description = nativePromoBanner.getDescription();
            callToAction = nativePromoBanner.getCtaText();
            // A rating of exactly 0.0 is treated as absent and left null. For example, 4.5 is
            // passed on but 0.0 is not.
            if (nativePromoBanner.getRating() != 0.0f) rating = nativePromoBanner.getRating();
        }


        return new MyTargetNativeAdWrapper(nativeParams, nativeAd, title, description, callToAction, imageUrl, iconUrl, rating);
    }

    /**
     * Adapts one NativeAd to the mediation native-ad contract. It keeps the SDK ad so it can bind
     * views, build the video media view and supply an id.
     */
    private static class MyTargetNativeAdWrapper extends UnifiedNativeAd {

        private final NativeAd nativeAd;
        private final UnifiedNativeParams nativeParams;

        MyTargetNativeAdWrapper(UnifiedNativeParams nativeParams,
                                NativeAd nativeAd,
                                String title,
                                String description,
                                String callToAction,
                                String imageUrl,
                                String iconUrl,
                                Float rating
        ) {
            super(title, description, callToAction, imageUrl, iconUrl, rating);
            this.nativeParams = nativeParams;
            this.nativeAd = nativeAd;
            // The age restriction is set only when a banner exists. Without one, the base default
            // stays.
            if (nativeAd.getBanner() != null) {
                setAgeRestriction(nativeAd.getBanner().getAgeRestrictions());
            }
        }

        @Override
        public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
            super.onRegisterForInteraction(nativeAdView);
            // After the base registration, the SDK ad is bound to the same view so it can handle
            // interaction on it.
            nativeAd.registerView(nativeAdView);
        }

        @Override
        public void onUnregisterForInteraction() {
            super.onUnregisterForInteraction();
            // The SDK ad is unbound after the base step, which reverses onRegisterForInteraction.
            nativeAd.unregisterView();
        }


        @Override
        public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
            // The base media view is used when video is not wanted or the banner has none. For
            // example, a NoVideo request gets the base view even for a video banner.
            if (nativeParams.getNativeAdType() == Native.NativeAdType.NoVideo || !hasVideo()) {
                return super.onConfigureMediaView(nativeMediaView);
            }
            // Existing children are removed so the SDK media view is the only content, filling the
            // parent and centred in it.
            nativeMediaView.removeAllViews();

            MediaAdView mrecMediaView = NativeViewsFactory.getMediaAdView(nativeMediaView.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeMediaView.addView(mrecMediaView, layoutParams);
            // Returning true signals that the media view was configured here rather than by the
            // base class.
            return true;
        }

        @Override
        public boolean hasVideo() {
            // A missing banner counts as no video.
            return nativeAd.getBanner() != null && nativeAd.getBanner().hasVideo();
        }

        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public void onDestroy() {
            if (nativeAd != null) {
                // Detaching the listener stops further SDK callbacks from reaching the mediation
                // layer after destroy.
                nativeAd.setListener(null);
            }
            super.onDestroy();
        }

        @Override
        public int getAdId() {
            // The id is the SDK ad's hash code, which is the same value passed with click reports.
            return nativeAd.hashCode();
        }
    }

}
