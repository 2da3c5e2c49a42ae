/*
 * Provides native ads and a static parser that turns a native-ad JSON response into a flat JSON
 * object. parseNativeAd depends only on its arguments and on Native's global requirement flags. It
 * matches assets by caller-supplied ids and collects trackers and the click URL. It returns null
 * when the response is malformed or lacks a required field.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.native_ad.NastNativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class NastNetwork extends AdNetwork {
    public NastNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public NativeAdData getNativeAd(boolean test) {
        return (NativeAdData) new NastNativeAd(this).create(test);
    }

    /**
     * Asset ids come from the caller, and an asset whose id matches none of them is ignored. When
     * two ids are equal, only the earlier branch applies, in the order title, icon, image, video,
     * description, rating, cta.
     */
    public static JSONObject parseNativeAd(String response,
                                    int titleAssetId,
                                    int iconAssetId,
                                    int imageAssetId,
                                    int videoAssetId,
                                    int descAssetId,
                                    int ratingAssetId,
                                    int ctaAssetId) {
        JSONObject jsonAd = new JSONObject();
        String title = "";
        String desc = "";
        // Call to action defaults to "Learn more", so it passes the check below unless the
        // response supplies an empty value.
        String callToAction = "Learn more";
        String image = "";
        String icon = "";
        String videoTag = "";
        float rating = 0.0f;

        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject adJson;
            // The ad may be wrapped in a "native" object or be the top-level object itself.
            if (responseJson.has("native") && responseJson.get("native") instanceof JSONObject) {
                adJson = responseJson.getJSONObject("native");
            } else {
                adJson = responseJson;
            }
            // link, its url, assets and each asset's id are mandatory. getJSONObject, getString
            // and getInt throw when they are missing, and the catch turns that into null.
            JSONObject link = adJson.getJSONObject("link");
            String url = link.getString("url");
            // Trackers are optional, and a missing array stays null. JSONObject.put with a null
            // value removes the key, so such trackers are absent from the result.
            JSONArray clickTrackers = link.optJSONArray("clicktrackers");
            JSONArray imptrackers = adJson.optJSONArray("imptrackers");
            // Defaults to an empty array, but an ext object without finishtrackers replaces it
            // with null.
            JSONArray finishTrackers = new JSONArray();
            if (adJson.has("ext")) {
                JSONObject ext = adJson.getJSONObject("ext");
                finishTrackers = ext.optJSONArray("finishtrackers");
            }

            JSONArray assets = adJson.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                // Entries in assets that are not objects are skipped.
                JSONObject asset = assets.optJSONObject(i);
                if (asset != null) {
                    // A later asset with the same id overwrites the value taken from an earlier
                    // one.
                    int assetId = asset.getInt("id");
                    if (assetId == titleAssetId) {
                        // Title, icon, description, rating and cta use throwing getters for their
                        // inner object, so a matching asset that lacks it rejects the whole ad.
                        // Image and video use opt getters and just stay empty.
                        JSONObject titleAsset = asset.getJSONObject("title");
                        title = titleAsset.getString("text");
                    } else if (assetId == iconAssetId) {
                        JSONObject img = asset.getJSONObject("img");
                        if (img != null) {
                            icon = img.getString("url");
                        }
                    } else if (assetId == imageAssetId) {
                        JSONObject img = asset.optJSONObject("img");
                        if (img != null) {
                            image = img.optString("url");
                        }
                    } else if (assetId == videoAssetId) {
                        JSONObject video = asset.optJSONObject("video");
                        if (video != null) {
                            videoTag = video.optString("vasttag");
                        }
                    } else if (assetId == descAssetId) {
                        JSONObject desArray = asset.getJSONObject("data");
                        desc = desArray.optString("value");
                    } else if (assetId == ratingAssetId) {
                        JSONObject desArray = asset.getJSONObject("data");
                        // Rating falls back to 0 when absent or not numeric, and it is never
                        // required.
                        rating = (float) desArray.optDouble("value", 0.0);
                    } else if (assetId == ctaAssetId) {
                        JSONObject desArray = asset.getJSONObject("data");
                        callToAction = desArray.getString("value");
                    }
                }
            }

            // Title, description, cta and url must be non-empty. Icon, image and video tag are
            // required only when Native.needIcon, Native.needImage or a Video ad type demands
            // them. For example, a response with title, description and url but no icon returns
            // null when needIcon is true, and is accepted otherwise.
            if (title.isEmpty() || desc.isEmpty() || callToAction.isEmpty() || url.isEmpty() ||
                    ((icon.isEmpty() && Native.needIcon) || (image.isEmpty() && Native.needImage)
                            || (videoTag.isEmpty() && Native.nativeAdType == Native.NativeAdType.Video))) {
                return null;
            } else {
                jsonAd.put("title", title);
                jsonAd.put("description", desc);
                jsonAd.put("icon", icon);
                jsonAd.put("image", image);
                jsonAd.put("rating", rating);
                jsonAd.put("cta", callToAction);
                jsonAd.put("impTrackers", imptrackers);
                jsonAd.put("clickTrackers", clickTrackers);
                jsonAd.put("finishTrackers", finishTrackers);
                jsonAd.put("url", url);
                jsonAd.put("videoTag", videoTag);
            }
        } catch (Exception e) {
            return null;
        }
        return jsonAd;
    }

    /**
     * Builder for the network named "nast"; all other builder values come from AdNetworkBuilder.
     */
    public static class NastBuilder extends AdNetworkBuilder {
        public NastBuilder() {
        }

        @Override
        public String getName() {
            return "nast";
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new NastNetwork(this);
        }
    }
}
