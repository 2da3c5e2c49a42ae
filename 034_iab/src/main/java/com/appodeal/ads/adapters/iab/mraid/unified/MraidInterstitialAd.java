/*
 * Interstitial adapter base that runs MRAID content through an MraidFullscreenAd built around
 * itself; the handler asks this class for the MRAID type and for the fullscreen listener. load
 * chooses between inline markup and a url, show and onPrepareToShow hand the activity to the
 * handler, and finish, click and destroy events reach the handler after the superclass handles
 * them.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.iab.utils.StringUtilsKt;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.explorestack.iab.mraid.MraidType;

public abstract class MraidInterstitialAd<NetworkRequestParams extends AdUnitParams> extends UnifiedInterstitial<NetworkRequestParams>
        implements MraidTypeProvider, MraidUrlLoader<UnifiedInterstitialParams, UnifiedInterstitialCallback> {

    public final MraidFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, NetworkRequestParams> interstitialHandler = new MraidFullscreenAd<>(this);

    @Override
    public final MraidType getMraidType() {
        // Every interstitial built on this class reports the Static MRAID type.
        return MraidType.Static;
    }

    @Override
    public final void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams unifiedAdParams, @NonNull NetworkRequestParams adParams, @NonNull UnifiedInterstitialCallback callback) {
        // An object that is not MraidAdParams throws ClassCastException here; a null one skips to
        // the IncorrectAdunit failure below.
        MraidAdParams mraidParams = (MraidAdParams) adParams;
        Context applicationContext = contextProvider.getApplicationContext();
        if (mraidParams != null) {
            // Ready content is loaded directly, otherwise it is loaded from the url
            if (StringUtilsKt.isNotNullOrBlank(mraidParams.markup)) {
                interstitialHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback);
                return;
            }
            // When the markup is blank, a url that is null, empty or only whitespace leads to the
            // IncorrectAdunit failure.
            if (!TextUtils.isEmpty(mraidParams.url) && TextUtils.getTrimmedLength(mraidParams.url) > 0) {
                interstitialHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback, mraidParams.url);
                return;
            }
        }
        callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
    }

    @Override
    public final void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Showing is left entirely to the handler, which receives the callback for this show.
        interstitialHandler.show(activity, callback);
    }

    @Override
    public final void onDestroy() {
        interstitialHandler.onDestroy();
    }

    @Override
    public final MraidFullscreenListener createCallback(@NonNull Context context, @NonNull UnifiedFullscreenAdParams unifiedAdParams, @NonNull MraidAdParams mraidParams, @NonNull UnifiedFullscreenAdCallback callback) {
        // The generic fullscreen callback is cast back to UnifiedInterstitialCallback, which
        // throws ClassCastException for any other callback type. The listener also gets the
        // context it is created with.
        return new MraidInterstitialListener(context, (UnifiedInterstitialCallback) callback, mraidParams);
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        interstitialHandler.onFinished();
    }

    @Override
    public final void onClicked() {
        super.onClicked();
        interstitialHandler.onClicked();
    }

    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedInterstitialParams params) {
        super.onPrepareToShow(activity, params);
        interstitialHandler.onPrepareToShow(activity, params);
    }
}
