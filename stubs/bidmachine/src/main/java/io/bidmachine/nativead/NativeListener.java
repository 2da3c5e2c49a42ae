// Stand-in for the BidMachine SDK (not the real library): what a native ad reports.
package io.bidmachine.nativead;

import io.bidmachine.utils.BMError;

public interface NativeListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdLoadFailed(NativeAd nativeAd, BMError error);

    void onAdImpression(NativeAd nativeAd);

    void onAdShowFailed(NativeAd nativeAd, BMError error);

    void onAdClicked(NativeAd nativeAd);

    void onAdExpired(NativeAd nativeAd);
}
