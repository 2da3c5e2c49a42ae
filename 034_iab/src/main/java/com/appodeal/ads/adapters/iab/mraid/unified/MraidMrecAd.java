/*
 * MREC adapter base that loads MRAID content through a plain MraidViewAd built around itself
 * rather than a BannerRequestHandler, so the banner's fit-and-scale step does not apply. load
 * picks inline markup over a url, onPrepareToShow shows the loaded view, and finish, click and
 * destroy events are passed to the handler after the superclass.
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
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;

public abstract class MraidMrecAd<NetworkRequestParams extends AdUnitParams> extends UnifiedMrec<NetworkRequestParams>
        implements MraidViewLoader<UnifiedMrecParams, UnifiedMrecCallback> {
    public final MraidViewAd<UnifiedMrecParams, UnifiedMrecCallback, NetworkRequestParams> requestHandler = new MraidViewAd<>(this);

    @Override
    public final void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams unifiedAdParams, @NonNull NetworkRequestParams adParams, @NonNull UnifiedMrecCallback callback) {
        // Anything but MraidAdParams throws ClassCastException on this cast; null params go
        // straight to the IncorrectAdunit failure.
        MraidAdParams mraidParams = (MraidAdParams) adParams;
        Context applicationContext = contextProvider.getApplicationContext();
        if (mraidParams != null) {
            // Ready content is loaded directly, otherwise it is loaded from the url
            if (StringUtilsKt.isNotNullOrBlank(mraidParams.markup)) {
                this.requestHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback);
                return;
            }
            // Reached only with blank markup; a url that is null, empty or whitespace-only also
            // counts as missing.
            if (!TextUtils.isEmpty(mraidParams.url) && TextUtils.getTrimmedLength(mraidParams.url) > 0) {
                this.requestHandler.loadAd(applicationContext, unifiedAdParams, mraidParams, callback, mraidParams.url);
                return;
            }
        }
        callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
    }

    @Override
    public final void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedMrecParams params) {
        super.onPrepareToShow(activity, params);
        // The superclass preparation runs first; then the handler shows the view loaded earlier.
        requestHandler.showView(activity, params);
    }

    @Override
    public final void onDestroy() {
        requestHandler.onDestroy();
    }

    @Override
    public final MraidViewAdListener createListener(@NonNull UnifiedMrecParams unifiedAdParams, @NonNull MraidAdParams mraidParams, @NonNull UnifiedMrecCallback callback) {
        // The listener carries no height, because the MREC callback reports the view alone.
        return new MraidMrecViewAd(callback, mraidParams);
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
