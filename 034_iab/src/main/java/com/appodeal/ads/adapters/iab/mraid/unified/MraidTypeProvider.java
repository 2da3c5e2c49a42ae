package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.explorestack.iab.mraid.MraidType;

/** The full-screen ad type's part of an MraidFullscreenAd: how it is shown, and its listener. */
public interface MraidTypeProvider<P extends UnifiedFullscreenAdParams, C extends UnifiedFullscreenAdCallback> {
    MraidType getMraidType();

    MraidFullscreenListener createCallback(@NonNull Context context, @NonNull UnifiedFullscreenAdParams params,
                                           @NonNull MraidAdParams adParams, @NonNull UnifiedFullscreenAdCallback callback);
}
