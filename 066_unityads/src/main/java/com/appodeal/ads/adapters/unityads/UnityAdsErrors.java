/*
 * Translates Unity Ads load errors into the mediation LoadingError codes and relays Unity Ads load
 * and show listener events to a UnifiedFullscreenAdCallback. The load listener reports either a
 * loaded ad or a mapped failure. The show listener reports show start, click, show failure, finish
 * and close. Both listeners only forward events and keep no state besides the callback they wrap.
 */
package com.appodeal.ads.adapters.unityads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsErrors {

    @Nullable
    public static LoadingError toLoadingError(@Nullable UnityAds.UnityAdsLoadError error) {
        // A null error, or any constant not handled below, falls through to return null. For
        // example, NO_FILL gives NoFill, while INITIALIZE_FAILED is reported as
        // RequestVerificationFailed.
        if (error != null) {
            switch (error) {
                case INVALID_ARGUMENT:
                    return LoadingError.IncorrectAdunit;
                case TIMEOUT:
                    return LoadingError.TimeoutError;
                case INTERNAL_ERROR:
                    return LoadingError.InternalError;
                case INITIALIZE_FAILED:
                    return LoadingError.RequestVerificationFailed;
                case NO_FILL:
                    return LoadingError.NoFill;
            }
        }
        return null;
    }

    public static final class FullscreenLoadListener implements IUnityAdsLoadListener {

        @NonNull
        public final UnifiedFullscreenAdCallback callback;

        public FullscreenLoadListener(@NonNull UnifiedFullscreenAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onUnityAdsAdLoaded(String placementId) {
            callback.onAdLoaded();
        }

        @Override
        public final void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // The raw Unity message is logged before the failure is reported. If the error has no
            // mapping, onAdLoadFailed receives null.
            callback.printError(message, error);
            callback.onAdLoadFailed(toLoadingError(error));
        }
    }

    public static final class FullscreenShowListener implements IUnityAdsShowListener {

        @NonNull
        public final UnifiedFullscreenAdCallback callback;

        public FullscreenShowListener(@NonNull UnifiedFullscreenAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // The failure is forwarded without a LoadingError code, and onAdClosed is not called
            // on this path.
            callback.printError(message, error);
            callback.onAdShowFailed();
        }

        @Override
        public final void onUnityAdsShowStart(String placementId) {
            callback.onAdShown();
        }

        @Override
        public final void onUnityAdsShowClick(String placementId) {
            callback.onAdClicked();
        }

        @Override
        public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState completionState) {
            // Any completion state other than COMPLETED skips onAdFinished. onAdClosed still runs
            // in every case, after the finish event.
            if (completionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                callback.onAdFinished();
            }
            callback.onAdClosed();
        }
    }
}
