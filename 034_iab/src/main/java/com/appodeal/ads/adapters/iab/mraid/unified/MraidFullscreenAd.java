/*
 * Loads and shows a full-screen MRAID ad for a wrapper object that supplies the MRAID type, the
 * listener and URL loading. load chooses the path: valid inline markup goes through loadAd to
 * loadInterstitial, which builds an MraidInterstitial wired to the wrapper's listener and starts
 * loading the markup. Otherwise a non-blank url is handed to the wrapper as an MraidUrlLoader.
 * With neither, the load fails with IncorrectAdunit. The built interstitial is kept in a field
 * that show passes to MraidActivity and onDestroy releases, so show relies on an earlier
 * loadInterstitial having set it.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.iab.utils.IabUtils;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAd;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.explorestack.iab.CacheControl;
import com.explorestack.iab.mraid.MraidActivity;
import com.explorestack.iab.mraid.MraidInterstitial;

public final class MraidFullscreenAd<UnifiedAdParamsType extends UnifiedFullscreenAdParams,
        UnifiedAdCallbackType extends UnifiedFullscreenAdCallback,
        NetworkRequestParams extends AdUnitParams>
        extends UnifiedFullscreenAd<UnifiedAdParamsType, UnifiedAdCallbackType, NetworkRequestParams>
        implements MraidLoader {

    /**
     * Gives show its MRAID type and each interstitial its listener; loadFromUrl also casts it to
     * MraidUrlLoader, so the object passed in must implement that interface too, or a
     * ClassCastException is thrown.
     */
    @NonNull
    public final MraidTypeProvider<UnifiedAdParamsType, UnifiedAdCallbackType> loader;
    /**
     * Null until loadInterstitial builds an interstitial; replaced on each such load.
     */
    @Nullable
    public MraidInterstitial interstitial;

    public MraidFullscreenAd(@NonNull MraidTypeProvider<UnifiedAdParamsType, UnifiedAdCallbackType> loader) {
        this.loader = loader;
    }

    /**
     * The callback is unused here: show-time events reach the app through the listener attached
     * when the interstitial was built.
     */
    public final void show(@NonNull Activity activity, @NonNull UnifiedAdCallbackType callback) {
        MraidActivity.show(activity, interstitial, loader.getMraidType());
    }

    /**
     * The null check covers the case where no load ever reached the build step, for example a
     * failed or URL-only load.
     */
    public final void onDestroy() {
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    public final void load(@NonNull ContextProvider contextProvider,
                           @NonNull UnifiedAdParamsType params,
                           @NonNull NetworkRequestParams adUnitParams,
                           @NonNull UnifiedAdCallbackType callback) {
        UnifiedFullscreenAdParams fullscreenParams = (UnifiedFullscreenAdParams) params;
        UnifiedAdCallback fullscreenCallback = (UnifiedFullscreenAdCallback) callback;
        // A non-MRAID adUnitParams throws ClassCastException here; the null check below only
        // catches a null value.
        MraidAdParams adParams = (MraidAdParams) adUnitParams;
        Context applicationContext = contextProvider.getApplicationContext();
        if (adParams != null) {
            // Inline markup takes precedence; otherwise the ad is fetched from the URL.
            if (IabUtils.isValidMarkup(adParams.markup)) {
                loadAd(applicationContext, fullscreenParams, adParams, fullscreenCallback);
                return;
            }
            // isEmpty rejects null and "", and the trimmed-length test also rejects
            // whitespace-only values such as "   ", which then fall through to the failure below.
            if (!TextUtils.isEmpty(adParams.url) && TextUtils.getTrimmedLength(adParams.url) > 0) {
                loadFromUrl(applicationContext, fullscreenParams, adParams, fullscreenCallback, adParams.url);
                return;
            }
        }
        // Reached when adParams is null, or when the markup is invalid and the url is blank.
        fullscreenCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
    }

    @Override
    public final void loadFromUrl(@NonNull Context context,
                                  @NonNull UnifiedAdParams params,
                                  @NonNull MraidAdParams adParams,
                                  @NonNull UnifiedAdCallback callback,
                                  @NonNull String url) {
        ((MraidUrlLoader) loader)
                .load(context,
                        (UnifiedFullscreenAdParams) params,
                        adParams,
                        (UnifiedFullscreenAdCallback) callback,
                        url);
    }

    /**
     * Narrows the interface's wider parameter types to this class's type parameters; the cast is
     * unchecked and holds because load passes objects of those types.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void loadAd(@NonNull Context context,
                             @NonNull UnifiedAdParams params,
                             @NonNull MraidAdParams adParams,
                             @NonNull UnifiedAdCallback callback) {
        loadInterstitial(context,
                (UnifiedAdParamsType) (UnifiedFullscreenAdParams) params,
                adParams,
                (UnifiedAdCallbackType) (UnifiedFullscreenAdCallback) callback);
    }

    public final void loadInterstitial(@NonNull Context context,
                                       @NonNull UnifiedAdParamsType params,
                                       @NonNull MraidAdParams adParams,
                                       @NonNull UnifiedAdCallbackType callback) {
        // Checked again because loadAd is public and can be reached without going through load's
        // markup test.
        if (!IabUtils.isValidMarkup(adParams.markup)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // A new listener is made for each load, so every interstitial reports to the callback of
        // the load that built it.
        MraidFullscreenListener interstitialListener =
                loader.createCallback(context, params, adParams, callback);

        interstitial = MraidInterstitial.newBuilder()
                .setBaseUrl(adParams.baseUrl)
                .setCacheControl(adParams.fullLoad ?
                        CacheControl.FullLoad :
                        CacheControl.Stream)
                .setIsTag(adParams.isTag)
                .setListener(interstitialListener)
                .setCloseTime(adParams.closeTime)
                .setPageFinishedScript(adParams.pageFinishedScript)
                .build(context);
        // Loading starts only after the interstitial is stored, and its outcome is reported
        // through the listener set above.
        interstitial.load(adParams.markup);
    }
}
