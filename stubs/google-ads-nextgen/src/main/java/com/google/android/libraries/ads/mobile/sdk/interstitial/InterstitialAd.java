// Stand-in for the Google next-gen mobile ads SDK (not the real library): a full-screen ad. Loads
// follow the id rule of common/StandInAd; show() reports shown, impression, paid and dismissed (see common/StandInAd).
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public final class InterstitialAd extends StandInAd<InterstitialAdEventCallback> {
    private InterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        answer(request.getAdUnitId(), callback, InterstitialAd::new);
    }

    public static void loadFromAdResponse(String adResponse, AdLoadCallback<InterstitialAd> callback) {
        answer(adResponse, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        showFullScreen(null);
    }
}
