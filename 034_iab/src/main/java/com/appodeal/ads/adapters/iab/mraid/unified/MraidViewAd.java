/*
 * Loads and shows an in-layout MRAID view ad. load takes the same path choice as the full-screen
 * ad: valid markup goes to loadAd, which builds an MraidView with a listener from viewLoader and
 * loads the markup; otherwise a non-blank url goes to viewLoader. With neither, the load fails
 * with IncorrectAdunit. Show preparation is routed through showView, which runs the base
 * preparation and then shows the stored view, and onDestroy releases and clears that view.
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
import com.appodeal.ads.unified.UnifiedViewAd;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;
import com.explorestack.iab.CacheControl;
import com.explorestack.iab.mraid.MraidView;

public class MraidViewAd<UnifiedAdParamsType extends UnifiedViewAdParams,
        UnifiedAdCallbackType extends UnifiedViewAdCallback,
        NetworkRequestParams extends AdUnitParams>
        extends UnifiedViewAd<UnifiedAdParamsType,
        UnifiedAdCallbackType,
        NetworkRequestParams> implements
        MraidLoader<UnifiedAdParamsType, UnifiedAdCallbackType> {

    /**
     * Supplies the listener for each built view and performs URL loading for loadFromUrl.
     */
    @NonNull
    public final MraidViewLoader<UnifiedAdParamsType,
            UnifiedAdCallbackType> viewLoader;
    /**
     * Null until loadAd builds a view, and set back to null by onDestroy.
     */
    @Nullable
    public MraidView mraidView;

    public MraidViewAd(@NonNull MraidViewLoader<UnifiedAdParamsType, UnifiedAdCallbackType> viewLoader) {
        this.viewLoader = viewLoader;
    }

    public final void onDestroy() {
        if (mraidView != null) {
            mraidView.destroy();
            // Clearing the field makes a second onDestroy a no-op and keeps showView from showing
            // a destroyed view.
            mraidView = null;
        }
    }

    @Override
    public void loadAd(@NonNull Context context,
                       @NonNull UnifiedAdParamsType params,
                       @NonNull MraidAdParams adParams,
                       @NonNull UnifiedAdCallbackType callback) {
        // Checked again because loadAd is public and may be reached without load's markup test.
        if (!IabUtils.isValidMarkup(adParams.markup)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        MraidViewAdListener bannerAdListener = viewLoader.createListener(params, adParams, callback);

        // Built like the interstitial, but no close time is set for a view.
        mraidView = new MraidView.Builder()
                .setBaseUrl(adParams.baseUrl)
                .setCacheControl(adParams.fullLoad ?
                        CacheControl.FullLoad :
                        CacheControl.Stream)
                .setIsTag(adParams.isTag)
                .setListener(bannerAdListener)
                .setPageFinishedScript(adParams.pageFinishedScript)
                .build(context);
        mraidView.load(adParams.markup);
    }

    @Override
    public void loadFromUrl(@NonNull Context context,
                            @NonNull UnifiedAdParamsType params,
                            @NonNull MraidAdParams adParams,
                            @NonNull UnifiedAdCallbackType callback,
                            @NonNull String url) {
        viewLoader.load(context, params, adParams, callback, url);
    }

    /**
     * Calls super.onPrepareToShow directly, because this class's onPrepareToShow routes back into
     * showView and calling it would recurse without end.
     */
    public final void showView(@NonNull Activity activity,
                               @NonNull UnifiedAdParamsType params) {
        super.onPrepareToShow(activity, params);
        // Without a loaded view, only the base preparation runs.
        if (mraidView != null) {
            mraidView.show(null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedAdParamsType params) {
        // Sends the framework's show preparation through showView so base preparation and showing
        // stay in one place.
        showView(activity, (UnifiedAdParamsType) params);
    }

    @SuppressWarnings("unchecked")
    public final void load(@NonNull ContextProvider contextProvider,
                           @NonNull UnifiedAdParamsType params,
                           @NonNull NetworkRequestParams adUnitParams,
                           @NonNull UnifiedAdCallbackType callback) {
        UnifiedViewAdParams viewParams = (UnifiedViewAdParams) params;
        UnifiedAdCallback viewCallback = (UnifiedViewAdCallback) callback;
        // A non-MRAID adUnitParams throws ClassCastException here; the null check below only
        // catches a null value.
        MraidAdParams adParams = (MraidAdParams) adUnitParams;
        Context applicationContext = contextProvider.getApplicationContext();
        if (adParams != null) {
            // Inline markup takes precedence; otherwise the ad is fetched from the URL.
            if (IabUtils.isValidMarkup(adParams.markup)) {
                loadAd(applicationContext,
                        (UnifiedAdParamsType) viewParams,
                        adParams,
                        (UnifiedAdCallbackType) viewCallback);
                return;
            }
            // Null, empty and whitespace-only urls such as "  " are rejected and fall through to
            // the failure below.
            if (!TextUtils.isEmpty(adParams.url) && TextUtils.getTrimmedLength(adParams.url) > 0) {
                loadFromUrl(applicationContext,
                        (UnifiedAdParamsType) viewParams,
                        adParams,
                        (UnifiedAdCallbackType) viewCallback,
                        adParams.url);
                return;
            }
        }
        // Reached when adParams is null, or when the markup is invalid and the url is blank.
        viewCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
    }
}
