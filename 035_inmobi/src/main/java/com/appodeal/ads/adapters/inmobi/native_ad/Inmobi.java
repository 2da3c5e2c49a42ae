/*
 * Loads an InMobi native ad and wraps it in a NativeAdAdapter that the Appodeal native pipeline
 * can render. load creates InMobiNative with a listener from createListener. On success the
 * listener reads an optional screenshot URL from the custom JSON content and builds the adapter;
 * on failure it reports NoFill, or InternalError if building fails. The adapter copies title,
 * description, call-to-action, icon, rating and landing page into the UnifiedNativeAd base and
 * forwards clicks to the SDK. It also supplies the SDK's video view when video is allowed and
 * present, and destroys the SDK object when it is destroyed itself.
 */
package com.appodeal.ads.adapters.inmobi.native_ad;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import org.json.JSONObject;

public class Inmobi extends UnifiedNative<InmobiNetwork.RequestParams> {

    @VisibleForTesting
    InMobiNative inMobiNative;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedNativeParams unifiedNativeParams,
                     @NonNull InmobiNetwork.RequestParams contentRequestParams,
                     @NonNull UnifiedNativeCallback unifiedNativeCallback) throws Exception {
        // The listener comes from createListener, which is package-visible and marked
        // VisibleForTesting.
        inMobiNative = new InMobiNative(
                activity,
                contentRequestParams.placement,
                createListener(unifiedNativeParams, unifiedNativeCallback)
        );
        inMobiNative.setExtras(InmobiNetwork.RequestParams.extras);
        inMobiNative.load();
    }

    /**
     * This only clears the reference, while the SDK object is destroyed by
     * NativeAdAdapter.onDestroy.
     */
    public void onDestroy() {
        if (inMobiNative != null) {
            inMobiNative = null;
        }
    }

    @VisibleForTesting
    NativeAdEventListener createListener(@NonNull UnifiedNativeParams unifiedNativeParams,
                                         @NonNull UnifiedNativeCallback unifiedNativeCallback) {
        return new Listener(unifiedNativeParams, unifiedNativeCallback);
    }

    private static class Listener extends NativeAdEventListener {
        private final UnifiedNativeParams params;
        private final UnifiedNativeCallback callback;

        private Listener(@NonNull UnifiedNativeParams params,
                         @NonNull UnifiedNativeCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            // Any exception while reading content or building the adapter, such as getString
            // failing, is logged and reported as InternalError rather than NoFill.
            try {
                String imageUrl = null;
                JSONObject customAdContent = inMobiNative.getCustomAdContent();
                if (customAdContent != null) {
                    // The expected shape is {"screenshots":{"url":...}}. If screenshots is missing
                    // or not an object, or has no url, imageUrl stays null for the adapter.
                    JSONObject jsonObject = customAdContent.optJSONObject("screenshots");
                    if (jsonObject != null && jsonObject.has("url")) {
                        imageUrl = jsonObject.getString("url");
                    }
                }
                NativeAdAdapter nativeAdAdapter = new NativeAdAdapter(params, inMobiNative, imageUrl);
                callback.onAdLoaded(nativeAdAdapter);
            } catch (Exception e) {
                com.appodeal.ads.utils.Log.log(e);
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The status is logged when present, and the failure is always NoFill.
            if (inMobiAdRequestStatus != null) {
                callback.printError(inMobiAdRequestStatus.getMessage(), inMobiAdRequestStatus.getStatusCode());
            }
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            callback.onAdClicked();
        }
    }

    @VisibleForTesting
    static class NativeAdAdapter extends UnifiedNativeAd {
        private final UnifiedNativeParams params;
        private final InMobiNative inMobiNative;

        NativeAdAdapter(@NonNull UnifiedNativeParams params,
                        @NonNull InMobiNative inMobiNative,
                        String imageUrl) {
            // A rating of exactly 0 is passed as null, meaning no rating. A rating of 4.5, for
            // example, passes through unchanged.
            super(inMobiNative.getAdTitle(),
                    inMobiNative.getAdDescription(),
                    inMobiNative.getAdCtaText(),
                    imageUrl,
                    inMobiNative.getAdIconUrl(),
                    (inMobiNative.getAdRating() != 0) ? inMobiNative.getAdRating() : null);

            this.params = params;
            this.inMobiNative = inMobiNative;
            // The landing page URL becomes the click URL known to the base class.
            setClickUrl(inMobiNative.getAdLandingPageUrl());
        }

        @Override
        public void onAdClick(@Nullable View view) {
            // The base click handling runs first, then the SDK records the click and opens the
            // landing page itself.
            super.onAdClick(view);
            inMobiNative.reportAdClickAndOpenLandingPage();
        }

        @Override
        public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
            // The SDK video view is used only when the requested type is not NoVideo and hasVideo
            // is true. The view is sized to the media view's current width, which can still be 0
            // before layout. Otherwise the base class decides.
            if (params.getNativeAdType() != Native.NativeAdType.NoVideo && hasVideo()) {
                nativeMediaView.addView(inMobiNative.getPrimaryViewOfWidth(
                        nativeMediaView.getContext(),
                        nativeMediaView,
                        nativeMediaView,
                        nativeMediaView.getWidth()
                ));
                return true;
            }
            return super.onConfigureMediaView(nativeMediaView);
        }

        @Override
        public boolean hasVideo() {
            // Video detection checks three sources in order: the SDK's isVideo flag if it is
            // non-null, then the "isVideo" key of the custom content (false when the key is
            // absent), then the base class. For example, a null flag with content {"isVideo":true}
            // gives true.
            Boolean hasVideo = inMobiNative.isVideo();
            if (hasVideo == null) {
                JSONObject customAdContent = inMobiNative.getCustomAdContent();
                if (customAdContent != null) {
                    return customAdContent.optBoolean("isVideo");
                } else {
                    return super.hasVideo();
                }
            } else {
                return hasVideo;
            }
        }

        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public void onDestroy() {
            // The adapter owns the SDK object: base cleanup runs first, then the InMobiNative is
            // destroyed.
            super.onDestroy();
            inMobiNative.destroy();
        }
    }
}
