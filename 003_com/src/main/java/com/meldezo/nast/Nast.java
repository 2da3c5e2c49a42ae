/*
 * Adapter for native ads under the "nast" display manager. getNativeRequestInfo turns the network
 * settings into one bid-request entry, and loadNative creates a NastNative, starts its load and
 * hands it to the NativeAd. The complaint option is turned on here and passed to each NastNative.
 */
package com.meldezo.nast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nast extends InternalAdapterInterface {
    @Override
    public void loadNative(@NonNull Activity activity, JSONObject info,
                           @NonNull Map<String, String> globalSettings, NativeAd nativeAd,
                           NativeListener callback) {
        // activity and globalSettings are not used. NastNative reports the load result through the
        // callback.
        NastNative nast = new NastNative(info, callback);
        nast.setShouldShowComplain(isShouldShowComplain());
        nast.load();
        nativeAd.setAd(nast);
    }

    @NonNull
    @Override
    public JSONArray getNativeRequestInfo(@NonNull JSONObject info) {
        JSONArray requestInfo = new JSONArray();
        JSONObject request = getRequestInfoFromSettings(info);
        // A null request means a settings field was missing, so the array is left empty rather
        // than given a null entry.
        if (request != null) {
            requestInfo.put(request);
        }
        return requestInfo;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("displaymanager", "nast");
            extra.put("displaymanager_ver", "1.0");

            JSONObject appodeal = new JSONObject();
            // Both reads throw JSONException when "id" or "ecpm" is absent. For
            // {"id":"a","ecpm":1.5} the result is
            // {"displaymanager":"nast","displaymanager_ver":"1.0"} plus a nested object holding id
            // "a" and ecpm 1.5.
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));

            extra.put("appodeal", appodeal);
            return extra;
        } catch (JSONException exception) {
            Log.e("Meldezo-Nast", exception.getMessage());
        }
        return null;
    }

    @Override
    public boolean isShouldShowComplain() {
        return true;
    }
}
