// Stand-in for the Mintegral SDK (not the real library): a rewarded video (see FullscreenHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBRewardVideoHandler extends FullscreenHandler {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        listener.onVideoLoadFail(ids, message);
    }

    @Override
    protected void onShown() {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        // Always a completed reward here, whereas the real SDK reports whether the viewer earned
        // it.
        listener.onAdClose(ids, new RewardInfo(true));
    }

    @Override
    protected void onShowFailed(String message) {
        listener.onShowFail(ids, message);
    }

    @Override
    public void performClick() {
        listener.onVideoAdClicked(ids);
    }
}
