/*
 * Supplies a test network that needs no SDK. initialize reports success immediately with an empty
 * DebugData, and each create method returns a debug ad object of the matching type bound to this
 * adapter.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestParams;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.banner.DebugBanner;
import com.appodeal.ads.interstitial.DebugInterstitial;
import com.appodeal.ads.mrec.DebugMrec;
import com.appodeal.ads.native_ad.DebugNative;
import com.appodeal.ads.rewarded.DebugRewarded;
import com.appodeal.ads.video.DebugVideo;

public class DebugAdapter extends AdNetwork<DebugAdapter.DebugData> {

    /**
     * Empty marker, since initialize has nothing to store for this network.
     */
    public static final class DebugData {}

    /**
     * Registered under the name debug. It overrides no required classes or ad activities, so the
     * base builder's defaults apply.
     */
    public static class DebugNetwork extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "debug";
        }

        @Override
        public AdNetwork buildAdapter() {
            return new DebugAdapter(this);
        }
    }

    public DebugAdapter(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequestParams adRequest,
                              @NonNull AdData adData,
                              @NonNull AdRequestCallback<DebugData> callback) {
        // No config keys are read, so any AdData succeeds, and the callback runs synchronously
        // inside initialize.
        callback.onInitialized(new DebugData());
    }

    @Override
    @Nullable
    public AdInterstitial createInterstitialAd(AdData adData) {
        // Six formats are covered here (interstitial, video, banner, rewarded, MREC and native),
        // so each can be exercised without a real network.
        return new DebugInterstitial(this);
    }

    @Override
    @Nullable
    public AdVideo createVideoAd(AdData adData) {
        return new DebugVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createBannerAd(AdData adData) {
        return new DebugBanner(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData adData) {
        return new DebugRewarded(this);
    }

    @Override
    @Nullable
    public AdBanner createMrecAd(AdData adData) {
        return new DebugMrec(this);
    }

    @Override
    @Nullable
    public AdNative createNativeAd(AdData adData) {
        return new DebugNative(this);
    }

}
