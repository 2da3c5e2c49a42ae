// Stand-in for the Mintegral SDK (not the real library): an interstitial (see out.FullscreenHandler).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.FullscreenHandler;
import com.mbridge.msdk.out.RewardInfo;

public final class MBNewInterstitialHandler extends FullscreenHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        listener.onResourceLoadFail(ids, message);
    }

    @Override
    protected void onShown() {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        // The close always carries a completed reward here, while the real SDK's reward info
        // reflects whether the viewer actually earned it.
        listener.onAdClose(ids, new RewardInfo(true));
    }

    @Override
    protected void onShowFailed(String message) {
        listener.onShowFail(ids, message);
    }

    @Override
    public void performClick() {
        listener.onAdClicked(ids);
    }
}
