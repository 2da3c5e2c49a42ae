/*
 * Holds a native ad parsed from bid info. load reads the "native" object's link URL and walks its
 * assets, taking text from title assets, value from data assets and URL from img assets. It then
 * reports NoFill when no title was found, and success otherwise. Fields stay empty strings when
 * absent; the complain flag is set separately and only returned.
 */
package com.meldezo.nast;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad read from the winning bid's OpenRTB-style "native" object: title, description,
 * image and click link. A bid without a title is no fill.
 */
public class NastNative extends NativeAdObject {
    private final JSONObject info;
    private final NativeListener listener;
    private boolean shouldShowComplain;
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String clickUrl = "";

    NastNative(JSONObject info, @NonNull NativeListener listener) {
        this.info = info;
        this.listener = listener;
    }

    void setShouldShowComplain(boolean shouldShowComplain) {
        this.shouldShowComplain = shouldShowComplain;
    }

    void load() {
        // A null info, or one without a "native" object, leaves every field empty and so ends in
        // NoFill below.
        JSONObject ad = info == null ? null : info.optJSONObject("native");
        if (ad != null) {
            JSONObject link = ad.optJSONObject("link");
            clickUrl = link == null ? "" : link.optString("url");
            JSONArray assets = ad.optJSONArray("assets");
            // A later asset of the same kind overwrites an earlier one, so of two title assets the
            // second's text wins; entries that are not objects are skipped.
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                if (asset == null) {
                    continue;
                }
                JSONObject titleAsset = asset.optJSONObject("title");
                JSONObject dataAsset = asset.optJSONObject("data");
                JSONObject imageAsset = asset.optJSONObject("img");
                if (titleAsset != null) {
                    // optString gives an empty string when "text" is missing, which counts as no
                    // title.
                    title = titleAsset.optString("text");
                }
                if (dataAsset != null) {
                    description = dataAsset.optString("value");
                }
                if (imageAsset != null) {
                    imageUrl = imageAsset.optString("url");
                }
            }
        }
        // Only the title decides: an ad with a title but no image or link still loads.
        if (TextUtils.isEmpty(title)) {
            listener.onNativeFailedToLoad(AdError.NoFill);
        } else {
            listener.onNativeLoaded(this);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isShouldShowComplain() {
        return shouldShowComplain;
    }

    @Override
    public void destroy() {
    }
}
