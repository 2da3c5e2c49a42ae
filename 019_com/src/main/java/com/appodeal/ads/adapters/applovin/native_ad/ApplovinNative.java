/*
 * Loads AppLovin native ads through an ApplovinTask rather than through an SDK ad view. load
 * stores the callback and starts the task with the server JSON "url", the restricted data and the
 * native params, passing this object as the task's callback. A successful result comes back to
 * onSuccess, which reports each ad separately, or NoFill for a null or empty list. onFail forwards
 * the task's error unchanged. ApplovinNativeAd maps the parsed fields into the unified native
 * model, sets its tracking URLs and sends a GET request when the video finishes.
 */
package com.appodeal.ads.adapters.applovin.native_ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinTask;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplovinNative extends UnifiedNative<ApplovinNetwork.RequestParams> implements S2SAdTask.Callback<List<ApplovinNative.ApplovinNativeAd>> {

    /**
     * load must set this before the task reports back, because onSuccess and onFail use it without
     * a null check.
     */
    @VisibleForTesting
    UnifiedNativeCallback callback;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedNativeParams nativeParams, @NonNull ApplovinNetwork.RequestParams requestParams, @NonNull UnifiedNativeCallback callback) throws Exception {
        this.callback = callback;
        // If jsonData lacks "url", getString throws out of load and no task is started.
        createTask(activity, requestParams.jsonData.getString("url"), nativeParams, requestParams.restrictedData).start();
    }

    @Override
    public void onDestroy() {
        //no-op
    }

    private ApplovinTask createTask(Context context, String url, UnifiedNativeParams nativeParams, RestrictedData restrictedData) {
        return new ApplovinTask(context, url, restrictedData, nativeParams, this);
    }

    @Override
    public void onSuccess(@NonNull Context context, List<ApplovinNativeAd> response) {
        // Any exception while reporting becomes InternalError and is logged; if the second of
        // three onAdLoaded calls throws, the first ad stays reported and InternalError follows.
        try {
            if (response == null || response.isEmpty()) {
                callback.onAdLoadFailed(LoadingError.NoFill);
            } else {
                for (ApplovinNativeAd nativeAd: response) {
                    callback.onAdLoaded(nativeAd);
                }
            }
        } catch (Exception e) {
            callback.onAdLoadFailed(LoadingError.InternalError);
            Log.log(e);
        }
    }

    @Override
    public void onFail(@Nullable LoadingError loadingError) {
        // loadingError may be null and is passed on as it is.
        callback.onAdLoadFailed(loadingError);
    }

    public static class ApplovinNativeAd extends UnifiedNativeAd {

        /**
         * This may be null or empty, in which case no completion request is ever sent.
         */
        private final String videoCompletionTrackUrl;

        public ApplovinNativeAd(String title, String description, String callToAction, String imageUrl, String iconUrl, float rating,
                                String clickUrl, String videoUrl,
                                String impressionTrackUrl, String clickTrackUrl, @Nullable String videoCompletionTrackUrl,
                                @Nullable String additionalClickTrackUrl) {
            super(title, description, callToAction, imageUrl, iconUrl, rating);
            setClickUrl(clickUrl);
            // The impression list always holds exactly one entry, whatever value
            // impressionTrackUrl has.
            setImpressionNotifyUrls(new ArrayList<String>(1) {{add(impressionTrackUrl);}});
            // The click list holds clickTrackUrl plus additionalClickTrackUrl only when the latter
            // is non-empty, so it has one or two entries.
            setClickNotifyUrls(new ArrayList<String>(2) {{
                add(clickTrackUrl);
                if (!TextUtils.isEmpty(additionalClickTrackUrl)) {
                    add(additionalClickTrackUrl);
                }
            }});
            setVideoUrl(videoUrl);
            this.videoCompletionTrackUrl = videoCompletionTrackUrl;
        }

        @Override
        public void onAdVideoFinish() {
            // The base class's handling runs before the extra completion request is sent.
            super.onAdVideoFinish();
            if (!TextUtils.isEmpty(videoCompletionTrackUrl)) {
                UnifiedAdUtils.sendGetRequest(videoCompletionTrackUrl);
            }
        }
    }
}
