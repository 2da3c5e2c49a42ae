/*
 * Serves rewarded placements from MoPub in one of two modes chosen by the "type" field of the
 * request JSON: a MoPubInterstitial or a MoPub rewarded video. load stores the mode and key in
 * fields that show reads later, so show relies on an earlier load on the same instance. show may
 * first display a consent dialog and only then shows the ad. For interstitials, the broadcast
 * receiver is unsubscribed at load and subscribed again from onAppStateChanged after a show.
 * Rewarded video events arrive through a MopubRewardedListener registered under the ad unit key.
 */
package com.appodeal.ads.adapters.mopub.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.mopub.MopubFullscreenListener;
import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.utils.app.AppState;
import com.mopub.common.MediationSettings;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

public class MopubRewarded extends UnifiedRewarded<MopubNetwork.RequestParams> {
    /**
     * Set only in interstitial mode, and null again after onDestroy.
     */
    @Nullable
    @VisibleForTesting
    MoPubInterstitial mMoPubInterstitial;
    @VisibleForTesting
    String mType;

    private String mopubKey;
    /**
     * Set when an interstitial show starts and cleared on the next ad-activity state change, so
     * the receiver is subscribed again once per show.
     */
    private boolean canSubscribe = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams rewardedParams, @NonNull MopubNetwork.RequestParams mopubParams, @NonNull final UnifiedRewardedCallback callback) {
        // The resumed activity is passed on as returned and is not checked for null here.
        Activity activity = contextProvider.getResumedActivity();
        // A missing "type" defaults to interstitial. Any other value, for example "banner", fails
        // with IncorrectAdunit.
        mType = mopubParams.jsonData.optString("type", "interstitial");
        mopubKey = mopubParams.mopubKey;
        switch (mType) {
            case "interstitial":
                loadInterstitial(activity, mopubParams, callback);
                break;
            case "rewarded":
                loadRewardedVideo(activity, mopubParams, callback);
                break;
            default:
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
                break;
        }
    }

    private void loadInterstitial(@NonNull Activity activity, @NonNull MopubNetwork.RequestParams mopubParams, @NonNull final UnifiedRewardedCallback callback) {
        mMoPubInterstitial = new MoPubInterstitial(activity, mopubKey);
        mMoPubInterstitial.setInterstitialAdListener(new MopubFullscreenListener(callback, true));

        // The receiver is unsubscribed right after creation. onAppStateChanged subscribes it again
        // with the ad activity's context once a show has begun.
        MopubNetwork.unsubscribeBroadcastReceiver(mMoPubInterstitial);

        if (mopubParams.mopubTargetKeywords != null) {
            mMoPubInterstitial.setKeywords(mopubParams.mopubTargetKeywords);
        }
        mMoPubInterstitial.load();
    }

    private void loadRewardedVideo(@NonNull Activity activity, @NonNull MopubNetwork.RequestParams mopubParams, @NonNull final UnifiedRewardedCallback callback) {
        MoPubRewardedVideoManager.RequestParameters requestParameters = null;
        // Parameters are built only if some targeting exists; otherwise null is passed to
        // loadRewardedVideo.
        if (mopubParams.mopubTargetKeywords != null || mopubParams.mopubTargetLocation != null) {
            requestParameters = new MoPubRewardedVideoManager.RequestParameters(
                    mopubParams.mopubTargetKeywords,
                    null,
                    mopubParams.mopubTargetLocation,
                    null);
        }
        // The listener is registered under the ad unit key before loading. If registration returns
        // false, no load is attempted and the callback fails with InternalError.
        boolean isSubscribe = MopubNetwork.subscribeRewardedListener(mopubKey, new MopubRewardedListener(callback));
        if(isSubscribe) {
            MoPubRewardedVideos.loadRewardedVideo(mopubKey, requestParameters, new MediationSettings[0]);
        } else {
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void show(@NonNull final Activity activity, @NonNull final UnifiedRewardedCallback callback) {
        // When a consent dialog is required, the ad is shown only after the dialog closes.
        if (MopubNetwork.shouldShowConsentDialog()) {
            MopubNetwork.showConsentDialog(activity, new MopubNetwork.ConsentListener() {
                @Override
                public void onConsentDialogClosed() {
                    showMopubAd(callback);
                }
            });
        } else {
            showMopubAd(callback);
        }
    }

    private void showMopubAd(@NonNull UnifiedRewardedCallback callback) {
        switch (mType) {
            case "interstitial":
                // The null and isReady checks stop a show before a successful load or after
                // onDestroy has cleared the interstitial.
                if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
                    canSubscribe = true;
                    mMoPubInterstitial.show();
                } else {
                    callback.onAdShowFailed();
                }
                break;
            case "rewarded":
                // Availability is checked by key through static MoPubRewardedVideos calls, not
                // through state held on this instance.
                if (MoPubRewardedVideos.hasRewardedVideo(mopubKey)) {
                    MoPubRewardedVideos.showRewardedVideo(mopubKey);
                } else {
                    callback.onAdShowFailed();
                }
                break;
            // Unknown modes were already failed during load, so nothing is reported here.
            default:
                break;
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState newState, @NonNull UnifiedRewardedCallback callback, boolean isAdActivity) {
        super.onAppStateChanged(activity, newState, callback, isAdActivity);
        // Only state changes of the ad's own activity count. The receiver is bound to that
        // activity once after each interstitial show.
        if(isAdActivity) {
            if (activity != null && mMoPubInterstitial != null && canSubscribe) {
                canSubscribe = false;
                MopubNetwork.subscribeBroadcastReceiverByContext(activity, mMoPubInterstitial);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only interstitial mode holds an object here. The listener is detached before destroy,
        // and the field is cleared so show reports a failure afterwards.
        if (mMoPubInterstitial != null) {
            MopubNetwork.unsubscribeBroadcastReceiver(mMoPubInterstitial);
            mMoPubInterstitial.setInterstitialAdListener(null);
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }
}
