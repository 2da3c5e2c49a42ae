/*
 * Loads a medium-rectangle banner from the Meta Audience Network SDK and hands its view to the
 * Appodeal mrec callback. load builds an AdView from the application context and placement id,
 * attaches an MrecAdListener holding this object, and starts loading. The listener reads adView on
 * success, so the field must stay set until then; onDestroy releases it.
 */
package com.appodeal.ads.adapters.meta.mrec;

import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class MetaMrec extends UnifiedMrec<MetaAdUnitParams> {

    /**
     * Set by load and cleared by onDestroy. MrecAdListener reads it when loading succeeds.
     */
    public AdView adView;

    @Override
    public void load(ContextProvider contextProvider, UnifiedMrecParams unifiedAdParams, MetaAdUnitParams adUnitParams, UnifiedMrecCallback unifiedMrecCallback) {
        adView = new AdView(contextProvider.getApplicationContext(), adUnitParams.placementId, AdSize.RECTANGLE_HEIGHT_250);
        final MrecAdListener adListener = new MrecAdListener(this, unifiedMrecCallback);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run before load or a second time without touching a
        // missing view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
