/*
 * Turns its settings into bid request info and, once its bid wins, hands the bid's "creative"
 * markup to MraidBanner or MraidInterstitial. Banner and interstitial requests carry the same
 * entry, built by getRequestInfo.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.MeldeZo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the "mraid" display manager: the winning bid's "creative" markup is rendered as a
 * banner or an interstitial.
 */
public class Mraid extends InternalAdapterInterface {

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull JSONObject adapterSettings) {
        return getRequestInfo(adapterSettings);
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject adapterSettings) {
        return getRequestInfo(adapterSettings);
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject extraData,
                           BannerListener bannerListener) {
        // A missing "creative" becomes an empty string through optString; extraData itself must
        // not be null.
        new MraidBanner(bannerView, extraData.optString("creative"), bannerListener).load(activity);
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd,
                                 FullScreenAdListener fullScreenAdListener) {
        MraidInterstitial interstitial = new MraidInterstitial(extraData.optString("creative"), fullScreenAdListener);
        interstitial.load(activity);
        // The interstitial is attached to the FullScreenAd right after load is called, so
        // FullScreenAd's show reaches MraidInterstitial.show.
        fullScreenAd.setAd(interstitial);
    }

    /** One entry, or none where "id" or "ecpm" is missing. */
    @NonNull
    private JSONArray getRequestInfo(JSONObject adapterSettings) {
        // Settings {"id": "mraid-1", "ecpm": 1.0} give [{"displaymanager": "mraid",
        // "displaymanager_ver": MeldeZo's version, "appodeal": {"id": "mraid-1", "ecpm": 1.0}}].
        // Without "id" or "ecpm", getString or getDouble throws before anything is put, the error
        // is logged and the array stays empty.
        JSONArray requestInfo = new JSONArray();
        try {
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));
            requestInfo.put(new JSONObject()
                    .put("displaymanager", "mraid")
                    .put("displaymanager_ver", MeldeZo.getVersion())
                    .put("appodeal", appodeal));
        } catch (JSONException exception) {
            Log.e("Meldezo-Mraid", exception.getMessage());
        }
        return requestInfo;
    }
}
