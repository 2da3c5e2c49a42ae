/*
 * Loads a StartApp medium-rectangle view for the resumed activity and hands it to the Appodeal
 * MREC callback when it arrives. Unlike the banner adapter, it chooses and reports no size: the
 * SDK view loads with its own defaults and the listener passes only the view. Failures and clicks
 * are handled by the shared view listener.
 */
package com.appodeal.ads.adapters.startapp.mrec;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedViewListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppMrec extends UnifiedMrec<StartAppNetwork.RequestParams> {

    private Mrec mrecView;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedMrecParams unifiedMrecParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedMrecCallback unifiedMrecCallback) {
        Activity activity = contextProvider.getResumedActivity();
        BannerListener listener = new StartAppMrecListener(unifiedMrecCallback);
        // The view is configured with the preferences that the request params return, not directly
        // with the fresh object.
        AdPreferences adPreferences = requestParams.prepareAdPreferences(activity, new AdPreferences());
        mrecView = new Mrec(activity, adPreferences, listener);
        mrecView.loadAd();
    }

    @Override
    public void onDestroy() {
        // Clears only this adapter's reference to the SDK view.
        mrecView = null;
    }

    static final class StartAppMrecListener extends StartAppUnifiedViewListener<UnifiedMrecCallback> {

        StartAppMrecListener(UnifiedMrecCallback unifiedMrecCallback) {
            super(unifiedMrecCallback);
        }

        @Override
        public void onReceiveAd(View view) {
            // Reports the loaded view without dimensions, unlike the banner listener.
            callback.onAdLoaded(view);
        }
    }
}
