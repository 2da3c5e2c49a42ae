/*
 * Listener for a loaded MRAID MREC; it passes the MraidView to the MREC callback without any size,
 * unlike the banner listener, which adds a height.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.explorestack.iab.mraid.MraidView;

public final class MraidMrecViewAd extends MraidViewAdListener<UnifiedMrecCallback> {

    public MraidMrecViewAd(@NonNull UnifiedMrecCallback callback, @NonNull MraidAdParams adParams) {
        super(callback, adParams);
    }

    @Override
    public final void onLoaded(@NonNull MraidView mraidView) {
        callback.onAdLoaded(mraidView);
    }
}
