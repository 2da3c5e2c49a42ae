/*
 * Forwards MoPub view events to the unified MRec callback, reporting loads, failures, expiry and
 * clicks and ignoring expand and collapse.
 */
package com.appodeal.ads.adapters.mopub.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class MopubMrecListener implements MoPubView.BannerAdListener {

    @NonNull
    private final UnifiedMrecCallback callback;

    MopubMrecListener(@NonNull UnifiedMrecCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBannerLoaded(@NonNull MoPubView banner) {
        // Only the view is passed; unlike the banner listener, no width or height is reported.
        callback.onAdLoaded(banner);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Destroys the failed view first; EXPIRED maps to onAdExpired, and any other code is
        // printed when non-null and then reported as a load failure with a null error.
        banner.destroy();
        if (errorCode == MoPubErrorCode.EXPIRED) {
            callback.onAdExpired();
        } else {
            if (errorCode != null) {
                callback.printError(errorCode.toString(), errorCode.getIntCode());
            }
            callback.onAdLoadFailed(null);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        callback.onAdClicked();
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
