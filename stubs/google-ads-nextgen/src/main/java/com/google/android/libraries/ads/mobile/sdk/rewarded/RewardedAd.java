// Stand-in for the Google next-gen mobile ads SDK (not the real library): a full-screen ad. Loads
// follow the id rule of common/StandInAd; show() reports shown, impression, paid, the reward
// (before dismissal) and dismissed (see common/StandInAd).
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public final class RewardedAd extends StandInAd<RewardedAdEventCallback> {
    private RewardedAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        answer(request.getAdUnitId(), callback, RewardedAd::new);
    }

    public static void loadFromAdResponse(String adResponse, AdLoadCallback<RewardedAd> callback) {
        answer(adResponse, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showFullScreen(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
