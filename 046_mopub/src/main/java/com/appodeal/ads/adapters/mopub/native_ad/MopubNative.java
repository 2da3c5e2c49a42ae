/*
 * Loads native ads from the MoPub SDK and wraps each static result so the host mediation layer can
 * show and track it. load rejects video requests, then builds a MoPubNative request with a
 * listener from createListener, the pass-through renderer and targeting from the request params.
 * On success the listener turns the MoPub NativeAd into a MoPubAdsAdapter carrying title, text,
 * call to action, image URLs and rating, and forwards clicks. On failure it logs the error code.
 * The adapter passes the host's click, impression and destroy calls on to the underlying
 * StaticNativeAd.
 */
package com.appodeal.ads.adapters.mopub.native_ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;

public class MopubNative extends UnifiedNative<MopubNetwork.RequestParams> {

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedNativeParams nativeParams, @NonNull MopubNetwork.RequestParams mopubParams, @NonNull final UnifiedNativeCallback callback) throws Exception {
        // Video native ads are not requested from this network, so the callback gets Canceled and
        // no MoPub objects are created.
        if(nativeParams.getNativeAdType() == Native.NativeAdType.Video) {
            callback.onAdLoadFailed(LoadingError.Canceled);
            return;
        }

        // The listener is bound to this call's callback, so each load reports only to its own
        // caller.
        MoPubNative moPubNative = new MoPubNative(activity, mopubParams.mopubKey, createListener(callback));
        // The renderer is registered before makeRequest. It claims every ad and draws nothing
        // itself.
        moPubNative.registerAdRenderer(moPubAdRenderer);
        RequestParameters requestParameters = getTargetingParameters(mopubParams);
        moPubNative.makeRequest(requestParameters);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Turns MoPub load outcomes into callback events. It is package-visible so tests can drive it
     * directly.
     */
    @VisibleForTesting
    MoPubNative.MoPubNativeNetworkListener createListener(@NonNull final UnifiedNativeCallback callback) {
        return new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // Only clicks are forwarded from this listener and its impression hook is left
                // empty. Impressions are recorded by the adapter's onAdImpression when the host
                // calls it.
                MoPubAdsAdapter moPubAdsAdapter = createMoPubAdsAdapter(nativeAd, new BaseNativeAd.NativeEventListener() {
                    @Override
                    public void onAdImpressed() {

                    }

                    @Override
                    public void onAdClicked() {
                        callback.onAdClicked();
                    }
                });
                // Null means the base ad was not a StaticNativeAd, so there are no fields to map
                // to the host ad.
                if (moPubAdsAdapter == null) {
                    callback.onAdLoadFailed(LoadingError.InternalError);
                } else {
                    callback.onAdLoaded(moPubAdsAdapter);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode mopubError) {
                // The error code is logged only when present, and the load fails with a null
                // LoadingError either way.
                if (mopubError != null) {
                    callback.printError(mopubError.toString(), mopubError.getIntCode());
                }
                callback.onAdLoadFailed(null);
            }
        };
    }

    /**
     * Maps a StaticNativeAd to the adapter and attaches the event listener. Any other BaseNativeAd
     * subtype yields null.
     */
    private MoPubAdsAdapter createMoPubAdsAdapter(NativeAd nativeAd, BaseNativeAd.NativeEventListener nativeEventListener) {
        BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        if (baseNativeAd instanceof StaticNativeAd) {
            StaticNativeAd staticNativeAd = (StaticNativeAd) baseNativeAd;
            String mediaUrl = staticNativeAd.getMainImageUrl();
            String iconUrl = staticNativeAd.getIconImageUrl();
            Double ratingDouble = staticNativeAd.getStarRating();
            Float rating = null;
            // A rating of 0 counts as absent. For example, getStarRating() 4.5 becomes 4.5f, while
            // 0.0 or null leaves rating null.
            if (ratingDouble != null && ratingDouble != 0) {
                rating = ratingDouble.floatValue();
            }

            // The listener is attached only on the static path, so click events reach the callback
            // only for ads that were adapted.
            baseNativeAd.setNativeEventListener(nativeEventListener);

            return new MopubNative.MoPubAdsAdapter(staticNativeAd, mediaUrl, iconUrl, rating);
        }
        return null;
    }

    /**
     * createAdView hands back the parent and renderAdView does nothing. supports returns true, so
     * this renderer rejects no BaseNativeAd.
     */
    private final MoPubAdRenderer moPubAdRenderer = new MoPubAdRenderer() {
        @NonNull
        @Override
        public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            return parent;
        }

        @Override
        public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {
            // do nothing
        }

        @Override
        public boolean supports(@NonNull BaseNativeAd nativeAd) {
            return true;
        }
    };

    /**
     * The host-facing native ad keeps the MoPub static ad it was built from. Title, text and call
     * to action are read once, at construction.
     */
    private static class MoPubAdsAdapter extends UnifiedNativeAd {

        private final StaticNativeAd mStaticNativeAd;

        MoPubAdsAdapter(StaticNativeAd staticNativeAd, String mediaUrl, String iconUrl, Float rating) {
            super(staticNativeAd.getTitle(), staticNativeAd.getText(), staticNativeAd.getCallToAction(), mediaUrl, iconUrl, rating);
            this.mStaticNativeAd = staticNativeAd;
        }

        @Override
        public void onAdClick(@Nullable View view) {
            super.onAdClick(view);
            // The host may pass null. MoPub click handling then gets no call, while the base class
            // still sees the click.
            if (view != null) {
                mStaticNativeAd.handleClick(view);
            }
        }

        @Override
        public void onAdImpression(@Nullable View view) {
            super.onAdImpression(view);
            // As with clicks, the base class is told first, and the MoPub impression is recorded
            // only when a view is given.
            if (view != null) {
                mStaticNativeAd.recordImpression(view);
            }
        }

        @Nullable
        @Override
        public View obtainProviderView(@NonNull final Context context) {
            // The icon comes from UnifiedAdUtils.getDAAImage. Tapping it opens the MoPub ad's
            // privacy click-through URL in a browser.
            ImageView imTargetingIcon = UnifiedAdUtils.getDAAImage(context);
            imTargetingIcon.setAdjustViewBounds(true);
            imTargetingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imTargetingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnifiedAdUtils.openBrowser(
                            context,
                            mStaticNativeAd.getPrivacyInformationIconClickThroughUrl(),
                            null
                    );
                }
            });
            return imTargetingIcon;
        }

        @Override
        public void onDestroy() {
            // The MoPub ad is released before the base class does its own cleanup.
            mStaticNativeAd.destroy();
            super.onDestroy();
        }
    }

    /**
     * Only non-null keywords and location are set, so with both null an empty RequestParameters is
     * built.
     */
    private RequestParameters getTargetingParameters(@NonNull MopubNetwork.RequestParams mopubParams) {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (mopubParams.mopubTargetKeywords != null) {
            builder.keywords(mopubParams.mopubTargetKeywords);
        }
        if (mopubParams.mopubTargetLocation != null) {
            builder.location(mopubParams.mopubTargetLocation);
        }
        return builder.build();
    }
}
