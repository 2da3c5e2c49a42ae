package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

/** The view ad type's part of an MraidViewAd: the url fetch and the view's listener. */
public interface MraidViewLoader<P extends UnifiedViewAdParams, C extends UnifiedViewAdCallback>
        extends MraidUrlLoader<P, C> {
    MraidViewAdListener createListener(@NonNull P params, @NonNull MraidAdParams adParams, @NonNull C callback);
}
