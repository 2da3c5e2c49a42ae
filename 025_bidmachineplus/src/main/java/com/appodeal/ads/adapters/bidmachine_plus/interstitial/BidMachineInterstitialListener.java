/*
 * Joins the BidMachine interstitial listener interface to an interstitial callback; it declares no
 * methods of its own, so its listener behaviour comes from BaseUnifiedListener.
 */
package com.appodeal.ads.adapters.bidmachine_plus.interstitial;

import com.appodeal.ads.adapters.bidmachine_plus.ext.BaseUnifiedListener;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;

import io.bidmachine.plus.InterstitialListener;

public final class BidMachineInterstitialListener extends BaseUnifiedListener implements InterstitialListener {

    public BidMachineInterstitialListener(UnifiedInterstitialCallback callback) {
        super(callback);
    }
}
