/*
 * Binds MraidFullscreenListener to the interstitial callback type and adds nothing of its own; the
 * constructor hands context, callback and params straight to the base class.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedInterstitialCallback;

public final class MraidInterstitialListener extends MraidFullscreenListener<UnifiedInterstitialCallback> {

    public MraidInterstitialListener(@NonNull Context context, @NonNull UnifiedInterstitialCallback callback, @NonNull MraidAdParams adParams) {
        super(context, callback, adParams);
    }
}
