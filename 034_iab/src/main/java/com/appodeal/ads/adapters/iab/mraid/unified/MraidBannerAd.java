/*
 * Banner adapter base that loads MRAID content through a BannerRequestHandler built around itself;
 * the adapter also serves as the view loader that supplies listeners. load picks the content
 * source, onPrepareToShow displays the loaded view, and finish, click and destroy events are
 * forwarded to the handler after the superclass has seen them.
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
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;

public abstract class MraidBannerAd<NetworkRequestParams extends AdUnitParams> extends UnifiedBanner<NetworkRequestParams>
        implements MraidViewLoader<UnifiedBannerParams, UnifiedBannerCallback> {

    public final BannerRequestHandler requestHandler = new BannerRequestHandler(this);

    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedBannerParams params) {
        super.onPrepareToShow(activity, params);
        // The base class step runs first; then the handler shows the loaded view with these
        // params.
        requestHandler.showView(activity, params);
    }

    @Override
    public final void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams unifiedAdParams, @NonNull NetworkRequestParams adParams, @NonNull UnifiedBannerCallback callback) {
        // The network params must be MraidAdParams, and any other type makes the cast throw
        // ClassCastException. Null params fall through to the IncorrectAdunit failure.
        MraidAdParams mraidParams = (MraidAdParams) adParams;
        Context applicationContext = contextProvider.getApplicationContext();
        if (mraidParams != null) {
            // Ready content is loaded directly, otherwise it is loaded from the url
            if (StringUtilsKt.isNotNullOrBlank(mraidParams.markup)) {
                requestHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback);
                return;
            }
            // A url that is null, empty or only whitespace counts as missing.
            if (!TextUtils.isEmpty(mraidParams.url) && TextUtils.getTrimmedLength(mraidParams.url) > 0) {
                requestHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback, mraidParams.url);
                return;
            }
        }
        callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
    }

    @Override
    public final void onDestroy() {
        requestHandler.onDestroy();
    }

    @Override
    public final MraidViewAdListener createListener(@NonNull UnifiedBannerParams unifiedAdParams, @NonNull MraidAdParams mraidParams, @NonNull UnifiedBannerCallback callback) {
        // The listener reports the view with the height taken from the params it is given.
        return new MraidBannerViewAd(callback, mraidParams, mraidParams.height);
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        requestHandler.onFinished();
    }

    @Override
    public final void onClicked() {
        super.onClicked();
        requestHandler.onClicked();
    }
}
