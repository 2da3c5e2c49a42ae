/*
 * Builds an MRAIDView for the creative in load and, when fillContainer is called, puts that view
 * into the BannerView at full size and reports the banner as loaded. MraidBannerListener receives
 * this object and the app's listener, so MRAID events can reach both.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

import org.nexage.sourcekit.mraid.MRAIDView;

/** Renders MRAID markup into a BannerView once the MRAID view has loaded it. */
class MraidBanner {
    private final BannerView bannerView;
    private final String creative;
    private final BannerListener listener;
    private MRAIDView mraidView;

    MraidBanner(@NonNull BannerView bannerView, String creative, @NonNull BannerListener listener) {
        this.bannerView = bannerView;
        this.creative = creative;
        this.listener = listener;
    }

    void load(@NonNull Activity activity) {
        MraidBannerListener mraidListener = new MraidBannerListener(this, listener);
        // Kept in mraidView, so fillContainer and getMraidView depend on load having run first.
        mraidView = new MRAIDView(activity, null, creative, new String[0], mraidListener, mraidListener);
    }

    MRAIDView getMraidView() {
        return mraidView;
    }

    void fillContainer() {
        // Clears earlier content so the BannerView holds only this ad.
        bannerView.removeAllViews();
        bannerView.addView(mraidView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        listener.onBannerLoaded(bannerView);
    }
}
