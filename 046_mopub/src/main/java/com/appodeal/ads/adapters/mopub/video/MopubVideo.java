/*
 * Wraps a MoPub interstitial as a unified video ad. load builds the interstitial for the resumed
 * activity, detaches its broadcast receiver and starts the request. show may route through a
 * consent dialog before playing. The app-state hook then re-attaches the receiver once the ad
 * activity is shown. The interstitial field and the canSubscribe flag tie these calls together, so
 * show reports failure unless load has produced a ready interstitial, and onDestroy releases it.
 */
package com.appodeal.ads.adapters.mopub.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.mopub.MopubFullscreenListener;
import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.appodeal.ads.utils.app.AppState;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubVideo extends UnifiedVideo<MopubNetwork.RequestParams> {

    @VisibleForTesting
    @Nullable
    MoPubInterstitial mMoPubInterstitial;
    /**
     * Set only when show really starts playback and cleared after one re-subscription, so the
     * receiver is attached once per show.
     */
    private boolean canSubscribe = false;

    @Override
    public void load(final @NonNull ContextProvider contextProvider,
                     @NonNull final UnifiedVideoParams params,
                     @NonNull final MopubNetwork.RequestParams networkParams,
                     @NonNull final UnifiedVideoCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        mMoPubInterstitial = new MoPubInterstitial(activity, networkParams.mopubKey);
        mMoPubInterstitial.setInterstitialAdListener(new MopubFullscreenListener(callback, true));
        // The receiver stays detached until onAppStateChanged sees the ad activity after a
        // successful show.
        MopubNetwork.unsubscribeBroadcastReceiver(mMoPubInterstitial);

        // Keywords are optional; null skips setKeywords entirely.
        if (networkParams.mopubTargetKeywords != null) {
            mMoPubInterstitial.setKeywords(networkParams.mopubTargetKeywords);
        }

        mMoPubInterstitial.load();
    }

    @Override
    public void show(@NonNull final Activity activity, @NonNull final UnifiedVideoCallback callback) {
        // When consent is needed, the ad plays only after the dialog closes.
        if (MopubNetwork.shouldShowConsentDialog()) {
            MopubNetwork.showConsentDialog(activity, new MopubNetwork.ConsentListener() {
                @Override
                public void onConsentDialogClosed() {
                    showAd(callback);
                }
            });
        } else {
            showAd(callback);
        }
    }

    private void showAd(@NonNull UnifiedVideoCallback callback) {
        // A missing or not-ready interstitial reports a show failure instead of calling show.
        if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
            canSubscribe = true;
            mMoPubInterstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState appState, @NonNull UnifiedVideoCallback callback, boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // All four conditions must hold, and canSubscribe is reset first so repeated state changes
        // do not subscribe again.
        if (isAdActivity && (activity != null) && (mMoPubInterstitial != null) && canSubscribe) {
            canSubscribe = false;
            MopubNetwork.subscribeBroadcastReceiverByContext(activity, mMoPubInterstitial);
        }
    }

    public void onDestroy() {
        // Nulling the field after destroy means a later show reports failure rather than touching
        // a destroyed interstitial.
        if (mMoPubInterstitial != null) {
            MopubNetwork.unsubscribeBroadcastReceiver(mMoPubInterstitial);
            mMoPubInterstitial.setInterstitialAdListener(null);
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }
}
