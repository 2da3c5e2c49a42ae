// Stand-in for the Google next-gen mobile ads SDK (not the real library): the banner view. A load
// follows the id rule of common/StandInAd; the loaded ad makes its impression (and revenue) once the
// view is attached to a window, and a click on the view (performClick()) is the ad's click.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public class AdView extends FrameLayout {
    private BannerAd ad;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (ad != null) ad.performClick();
        });
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        load(request.getAdUnitId(), request.getAdSize(), callback);
    }

    // A bid response carries no size here, so the ad is a plain BANNER.
    public void loadFromAdResponse(String adResponse, AdLoadCallback<BannerAd> callback) {
        load(adResponse, AdSize.BANNER, callback);
    }

    private void load(String adUnitId, AdSize adSize, AdLoadCallback<BannerAd> callback) {
        ad = null;
        StandInAd.answer(adUnitId, callback, info -> ad = new BannerAd(info, adSize));
        if (ad != null && isAttachedToWindow()) ad.recordImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) ad.recordImpression();
    }

    public void destroy() {
        if (ad != null) ad.destroy();
        ad = null;
    }
}
