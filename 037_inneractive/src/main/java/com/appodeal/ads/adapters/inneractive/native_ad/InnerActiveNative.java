/*
 * Loads a native ad from the InnerActive server and turns its JSON reply into a UnifiedNativeAd.
 * load sends the request with the url, restricted data and speed limit from the network
 * parameters. On success createInnerActiveNativeAd parses the markup, and a parse error is
 * reported as IncorrectAdunit, while a request failure is passed on as given. The resulting ad
 * holds text and image fields, an optional rating, a VAST video tag, a click link and impression
 * tracker urls.
 */
package com.appodeal.ads.adapters.inneractive.native_ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inneractive.InnerActiveAdTask;
import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerActiveNative extends UnifiedNative<InnerActiveNetwork.RequestParams> {
    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedNativeParams params, @NonNull InnerActiveNetwork.RequestParams networkParams, @NonNull final UnifiedNativeCallback callback) throws Exception {
        InnerActiveAdTask.request(activity, networkParams.url, networkParams.restrictedData, new S2SAdTask.Callback<String>() {
            @Override
            public void onSuccess(@NonNull Context context, String adm) {
                try {
                    UnifiedNativeAd innerActiveAdapter = createInnerActiveNativeAd(adm);
                    callback.onAdLoaded(innerActiveAdapter);
                } catch (JSONException je) {
                    callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
                }
            }

            @Override
            public void onFail(@Nullable LoadingError error) {
                callback.onAdLoadFailed(error);
            }
        }, networkParams.speedLimit);
    }

    /**
     * The class keeps no fields between load and destroy, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Reads the native object of the reply. A non-JSON string or a missing native or assets entry
     * throws JSONException to the caller.
     */
    InnerActiveUnifiedNativeAd createInnerActiveNativeAd(@NonNull String assets) throws JSONException {
        String title = null;
        String description = null;
        String ctaText = null;
        String imageUrl = null;
        String iconUrl = null;
        String vastVideoTag = null;
        Float rating = null;
        final JSONObject adm = new JSONObject(assets);
        final JSONObject response = adm.getJSONObject("native");

        final JSONArray assetsList = response.getJSONArray("assets");
        for (int i = 0; i < assetsList.length(); i++) {
            final JSONObject asset = assetsList.getJSONObject(i);

            // Assets with no id or with id 0 are skipped, since 0 matches no case below.
            if (asset.optInt("id", 0) == 0) {
                continue;
            }

            // Each id fills one field, and a later asset with the same id overwrites the earlier
            // value.
            switch (asset.optInt("id")) {
                case 1: //Title
                    title = asset.optJSONObject("title").optString("text");
                    break;
                case 2: //Video
                    vastVideoTag = asset.optJSONObject("video").optString("vasttag");
                    break;
                case 12: //Description
                    description = asset.optJSONObject("data").optString("value");
                    break;
                case 6: //Main Image
                    imageUrl = asset.optJSONObject("img").optString("url");
                    break;
                case 22: //Cta button
                    ctaText = asset.optJSONObject("data").optString("value");
                    break;
                case 4: //Icon
                    iconUrl = asset.optJSONObject("img").optString("url");
                    break;
                case 32: //Rating
                    // Only a positive rating is kept: a value of 4.5 becomes 4.5f, while 0, a
                    // negative or a missing value leaves rating null.
                    Double mRating = asset.optJSONObject("data").optDouble("value", 0d);
                    if (mRating > 0) {
                        rating = mRating.floatValue();
                    }
                    break;
            }
        }

        //Link
        String link = null;
        // A missing link object or url throws JSONException, and an empty url leaves link null.
        if (response.getJSONObject("link") != null) {
            final String linkUrl = response.getJSONObject("link").getString("url");
            if (!TextUtils.isEmpty(linkUrl)) {
                link = linkUrl;
            }
        }
        //Impression links
        List<String> imptrackers = null;
        // A missing imptrackers array throws JSONException.
        if (response.getJSONArray("imptrackers") != null) {
            imptrackers = new ArrayList<>();

            final JSONArray imptrackerLinks = response.getJSONArray("imptrackers");
            // Null entries and blank strings are dropped, so ["a", "  ", null] yields a list
            // holding only "a".
            for (int i = 0; i < imptrackerLinks.length(); i++) {
                if (!imptrackerLinks.isNull(i)) {
                    String url = imptrackerLinks.optString(i);
                    if (!TextUtils.isEmpty(url) && (TextUtils.getTrimmedLength(url) != 0)) {
                        imptrackers.add(url);
                    }
                }
            }
        }

        return new InnerActiveUnifiedNativeAd(title, description, ctaText, imageUrl, iconUrl, rating, vastVideoTag, link, imptrackers);
    }

    @VisibleForTesting
    static class InnerActiveUnifiedNativeAd extends UnifiedNativeAd {
        /**
         * Passes the six display fields to the base constructor, then sets the video tag, click
         * url and impression urls; the last two may be null.
         */
        InnerActiveUnifiedNativeAd(String title, String description, String ctaText, String image, String icon, Float rating, String vastVideoTag, @Nullable String clickUrl, @Nullable List<String> impressionNotifyUrls) {
            super(title, description, ctaText, image, icon, rating);
            setVastVideoTag(vastVideoTag);
            setClickUrl(clickUrl);
            setImpressionNotifyUrls(impressionNotifyUrls);
        }
    }
}
