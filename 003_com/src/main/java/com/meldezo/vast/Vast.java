/*
 * Adapter for the "vast" display manager that serves interstitial and rewarded video. Both
 * request-info methods build the same single entry from the network settings. Both load methods
 * share loadFullScreenAd and differ only in the VideoType given to VastInterstitial. setLogging
 * sets the VastLog level.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appodeal.iab.utils.Logger;
import com.appodeal.iab.vast.VastLog;
import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vast extends InternalAdapterInterface {
    @Override
    public void setLogging(boolean enable) {
        // true selects debug level and false selects none.
        if (enable) {
            VastLog.setLoggingLevel(Logger.LogLevel.debug);
        } else {
            VastLog.setLoggingLevel(Logger.LogLevel.none);
        }
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject info) {
        // Same as getRewardedVideoRequestInfo. An entry without "id" or "ecpm" gives an empty
        // array.
        JSONArray requestInfo = new JSONArray();
        JSONObject request = getRequestInfoFromSettings(info);
        if (request != null) {
            requestInfo.put(request);
        }
        return requestInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject info, FullScreenAd fullScreenAd, FullScreenAdListener callback) {
        loadFullScreenAd(activity, info, fullScreenAd, callback, VideoType.NonRewarded);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject info) {
        JSONArray requestInfo = new JSONArray();
        JSONObject request = getRequestInfoFromSettings(info);
        if (request != null) {
            requestInfo.put(request);
        }
        return requestInfo;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject info, FullScreenAd fullScreenAd, FullScreenAdListener callback) {
        loadFullScreenAd(activity, info, fullScreenAd, callback, VideoType.Rewarded);
    }

    private void loadFullScreenAd(@NonNull Activity activity, JSONObject adUnit, FullScreenAd fullScreenAd, FullScreenAdListener callback, VideoType type) {

        // The opt reads never throw. A missing "creative" gives an empty string, "close_time"
        // gives 0 and "autoclose" gives false, and these defaults are passed on as they are.
        String creative = adUnit.optString("creative");
        int closeTime = adUnit.optInt("close_time");
        // The "autoclose" value fills the allowClose argument of the constructor.
        boolean allowClose = adUnit.optBoolean("autoclose");

        VastInterstitial vastInterstitial = new VastInterstitial(creative, closeTime, allowClose, type, callback);
        vastInterstitial.setShouldShowComplain(isShouldShowComplain());
        // The load starts before the ad is handed to fullScreenAd. Results reach the caller
        // through the callback given to the constructor.
        vastInterstitial.load(activity);
        fullScreenAd.setAd(vastInterstitial);
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("displaymanager", "vast");
            // Same shape as the native adapter's entry, but with "vast" and version "2.0". For
            // {"id":"a","ecpm":2.0} the nested object holds id "a" and ecpm 2.0.
            extra.put("displaymanager_ver", "2.0");

            JSONObject appodeal = new JSONObject();
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));

            extra.put("appodeal", appodeal);
            return extra;
        } catch (JSONException exception) {
            Log.e("Meldezo-Vast", exception.getMessage());
        }
        return null;
    }

    @Override
    public boolean isShouldShowComplain() {
        return true;
    }
}
