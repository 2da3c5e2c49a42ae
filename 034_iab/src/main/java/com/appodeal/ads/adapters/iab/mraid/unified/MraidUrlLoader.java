package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;

/** Fetches an MRAID ad's markup from its url, then loads it. */
public interface MraidUrlLoader<P extends UnifiedAdParams, C extends UnifiedAdCallback> {
    void load(@NonNull Context context, @NonNull P params, @NonNull MraidAdParams adParams,
              @NonNull C callback, @NonNull String url);
}
