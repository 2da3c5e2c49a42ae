/*
 * Rewarded MRAID ad that hands load, show, destroy and show preparation to a MraidFullscreenAd
 * built with itself as the loader. Click and finish events go first to this class's own base and
 * then to the delegate's base. In return, the delegate calls back here for the MRAID type, always
 * Rewarded, and for a new MraidRewardedListener on each load. Being abstract and implementing
 * MraidUrlLoader, it lets the delegate's URL path cast it successfully.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.explorestack.iab.mraid.MraidType;

public abstract class MraidRewardedAd<NetworkRequestParams extends AdUnitParams>
        extends UnifiedRewarded<NetworkRequestParams> implements MraidTypeProvider, MraidUrlLoader<UnifiedRewardedParams, UnifiedRewardedCallback> {

    /**
     * Passing this makes the delegate's getMraidType, createCallback and MraidUrlLoader calls land
     * on this object.
     */
    public final MraidFullscreenAd<UnifiedRewardedParams, UnifiedRewardedCallback, NetworkRequestParams>
            fullscreenDelegate = new MraidFullscreenAd<>(this);

    @Override
    public final void onClicked() {
        // The rewarded base is notified before the delegate, so both base classes observe each
        // click.
        super.onClicked();
        fullscreenDelegate.onClicked();
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        fullscreenDelegate.onFinished();
    }

    /**
     * Only the delegate holds the interstitial, so releasing it there is all cleanup needs.
     */
    public final void onDestroy() {
        fullscreenDelegate.onDestroy();
    }

    @Override
    public final MraidType getMraidType() {
        return MraidType.Rewarded;
    }

    public final void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        fullscreenDelegate.show(activity, (UnifiedRewardedCallback) callback);
    }

    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedRewardedParams params) {
        UnifiedRewardedParams rewardedParams = (UnifiedRewardedParams) params;
        // The rewarded base prepares first, then the delegate gets the same params.
        super.onPrepareToShow(activity, rewardedParams);
        fullscreenDelegate.onPrepareToShow(activity, rewardedParams);
    }

    public final void load(@NonNull ContextProvider contextProvider,
                           @NonNull UnifiedRewardedParams params,
                           @NonNull NetworkRequestParams adUnitParams,
                           @NonNull UnifiedRewardedCallback callback) {
        fullscreenDelegate.load(contextProvider,
                (UnifiedRewardedParams) params,
                adUnitParams,
                (UnifiedRewardedCallback) callback);
    }

    @Override
    public final MraidFullscreenListener createCallback(
            @NonNull Context context,
            @NonNull UnifiedFullscreenAdParams params,
            @NonNull MraidAdParams adParams,
            @NonNull UnifiedFullscreenAdCallback callback) {
        // The cast holds because the delegate is typed with UnifiedRewardedCallback and passes its
        // load callback through unchanged.
        return new MraidRewardedListener(context, (UnifiedRewardedCallback) callback, adParams);
    }
}
