/*
 * Loads a full-screen ad for a slot, shows it on request and frees it on destroy. load builds the
 * InterstitialAd, applies custom params and attaches a listener that maps SDK events to mediation
 * callbacks. show displays the ad held in interstitialAd, so load must come before show. onDestroy
 * releases the ad and clears the field.
 */
package com.appodeal.ads.adapters.mytarget.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.my.target.ads.InterstitialAd;

public class MyTargetInterstitial extends UnifiedInterstitial<MyTargetAdUnitParams> {

    private InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams unifiedInterstitialParams, @NonNull MyTargetAdUnitParams params, @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        interstitialAd = new InterstitialAd(params.getSlotId(), contextProvider.getApplicationContext());

        // Custom params are applied before load so they go with the request.
        params.applyCustomParams(interstitialAd.getCustomParams());

        interstitialAd.setListener(new MyTargetInterstitialListener(unifiedInterstitialCallback));

        interstitialAd.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        // The activity argument is not used. If load never ran or onDestroy already cleared the
        // field, a show failure is reported instead of throwing.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            unifiedInterstitialCallback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd!= null) {
            interstitialAd.destroy();
            // Once the field is cleared, a later show takes the failure branch.
            interstitialAd = null;
        }
    }
}
