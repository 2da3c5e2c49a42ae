/*
 * Forwards the rectangle view's SDK events to the mediation MREC callback. It differs from the
 * banner listener only in reporting the loaded view without any size.
 */
package com.appodeal.ads.adapters.mytarget.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.my.target.ads.MyTargetView;

class MyTargetMrecListener implements MyTargetView.MyTargetViewListener {

    private final UnifiedMrecCallback callback;

    MyTargetMrecListener(UnifiedMrecCallback unifiedMrecCallback) {
        this.callback = unifiedMrecCallback;
    }

    @Override
    public void onLoad(@NonNull MyTargetView myTargetView) {
        callback.onAdLoaded(myTargetView);
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView) {
        callback.printError(reason, null);
        // The SDK reason is logged, then a failure is reported with no specific error.
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onShow(@NonNull MyTargetView myTargetView) {
    }

    @Override
    public void onClick(@NonNull MyTargetView myTargetView) {
        callback.onAdClicked();
    }
}
