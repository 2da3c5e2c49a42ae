/*
 * Lets the AdMob-based MREC adapter serve medium rectangles through Google Ad Manager, using Ad
 * Manager views and AdManagerAdRequest requests.
 */
package com.appodeal.ads.adapters.notsy.mrec;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.admob.mrec.UnifiedAdmobMrec;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class NotsyMrec extends UnifiedAdmobMrec<AdManagerAdView, AdManagerAdRequest> {

    @NonNull
    @Override
    public final BaseAdView createAdView(@NonNull Context context) {
        // Each call returns a new view with no ad unit or size set.
        return new AdManagerAdView(context);
    }
}
