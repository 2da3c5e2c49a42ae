/*
 * Base holding what one MRAID ad needs in order to report back: the unified callback, the
 * MraidAdParams it was loaded from, and a ClickTracker created anew for each instance.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.iab.utils.ClickTracker;
import com.appodeal.ads.unified.UnifiedAdCallback;

public abstract class MraidAdController<UnifiedCallbackType extends UnifiedAdCallback> {

    @NonNull
    public final UnifiedCallbackType callback;
    @NonNull
    public final MraidAdParams adParams;
    @VisibleForTesting
    @NonNull
    public final ClickTracker clickTracker = new ClickTracker();

    public MraidAdController(@NonNull UnifiedCallbackType callback,
                             @NonNull MraidAdParams adParams) {
        this.callback = callback;
        this.adParams = adParams;
    }
}
