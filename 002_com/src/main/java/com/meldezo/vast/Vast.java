/*
 * Adapts a VAST video player to the SDK's adapter interface for both interstitial and rewarded
 * full-screen ads. Both request-info methods build the same single-entry array from the adapter
 * settings. Both load methods share loadFullScreenAd and differ only in the Video.Type they pass.
 * Loading reads the creative and timing settings, starts a VastInterstitial and hands it to the
 * caller's FullScreenAd. setLogging switches the player library's log level between verbose and
 * none.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.util.VASTLog;
import org.nexage.sourcekit.util.Video;

public class Vast extends InternalAdapterInterface {

    @Override
    public void setLogging(boolean enable) {
        if (enable) {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.verbose);
        } else {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.none);
        }
    }

    @Override
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject adapterData) {
        // The array is empty when the settings lack a usable id or ecpm, because
        // getRequestInfoFromSettings then returns null.
        JSONArray requestInfo = new JSONArray();
        JSONObject adInfo = getRequestInfoFromSettings(adapterData);
        if (adInfo != null) {
            requestInfo.put(adInfo);
        }
        return requestInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity,
                                 JSONObject adInfo,
                                 FullScreenAd ad,
                                 FullScreenAdListener fullScreenAdListener
    ) {
        loadFullScreenAd(activity, adInfo, ad, fullScreenAdListener, Video.Type.NON_REWARDED);
    }

    @Override
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject adapterData) {
        JSONArray requestInfo = new JSONArray();
        JSONObject adInfo = getRequestInfoFromSettings(adapterData);
        if (adInfo != null) {
            requestInfo.put(adInfo);
        }
        return requestInfo;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity,
                                  JSONObject adInfo,
                                  FullScreenAd ad,
                                  FullScreenAdListener fullScreenAdListener) {
        loadFullScreenAd(activity, adInfo, ad, fullScreenAdListener, Video.Type.REWARDED);
    }

    private void loadFullScreenAd(@NonNull Activity activity,
                                  JSONObject adInfo,
                                  FullScreenAd fullScreenAd,
                                  FullScreenAdListener fullScreenAdListener,
                                  Video.Type type
    ) {
        // Missing keys fall back to the org.json defaults: an empty creative, a close time of 0
        // and autoclose false.
        final String creative = adInfo.optString("creative");
        final int closeTime = adInfo.optInt("close_time");
        final boolean autoClose = adInfo.optBoolean("autoclose");

        VastInterstitial vastInterstitial = new VastInterstitial(
                creative,
                closeTime,
                autoClose,
                type,
                fullScreenAdListener
        );
        vastInterstitial.load(activity);
        // The interstitial is handed over only after load has created its player, so a later show
        // on it finds vastPlayer set.
        fullScreenAd.setAd(vastInterstitial);
    }

    /**
     * Builds the request entry. For example, settings {"id":"a1","ecpm":2.5} give displaymanager
     * "vast", displaymanager_ver "2.0" and a nested object holding id a1 and ecpm 2.5. A missing
     * or non-numeric value makes getString or getDouble throw; the exception is logged and turned
     * into null.
     */
    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject requestSettings) {
        try {
            JSONObject adInfo = new JSONObject();
            adInfo.put("displaymanager", "vast");
            adInfo.put("displaymanager_ver", "2.0");
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", requestSettings.getString("id"));
            appodeal.put("ecpm", requestSettings.getDouble("ecpm"));
            adInfo.put("appodeal", appodeal);
            return adInfo;
        } catch (JSONException exception) {
            Log.e("Meldezo-Vast", exception.getMessage());
            return null;
        }
    }
}
