/*
 * Builds the request entry that the loaders send to the ad server, and it is the same for all four
 * ad formats. Each format's getter delegates to getAdapterRequestInfo. That method wraps the
 * object built by getRequestInfoFromSettings in an array. The object holds the adapter's status as
 * displaymanager, the SDK version, and the settings' id and ecpm under an appodeal object. It also
 * holds the keys of an optional parallel_bidding_ext object, copied under ext.
 */
package com.meldezo.s2s;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.meldezo.sdk.MeldeZo;
import com.meldezo.sdk.InternalAdapterInterface;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter extends InternalAdapterInterface {
    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    @Override
    public JSONArray getNativeRequestInfo(@NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    @VisibleForTesting
    JSONArray getAdapterRequestInfo(@NonNull JSONObject adapterSettings) {
        JSONArray reqInfo = new JSONArray();
        JSONObject reqInfoJSON = getRequestInfoFromSettings(adapterSettings);
        if (reqInfoJSON != null) {
            reqInfo.put(reqInfoJSON);
        }

        return reqInfo;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        // getString and getDouble throw JSONException when status, id or ecpm is missing or cannot
        // be read as that type. The catch logs the message and the method returns null, so this
        // adapter contributes no entry at all.
        try {
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("displaymanager", adapterSettings.getString("status"));
            reqInfo.put("displaymanager_ver", MeldeZo.getVersion());
            JSONObject apdObj = new JSONObject();
            apdObj.put("id", adapterSettings.getString("id"));
            apdObj.put("ecpm", adapterSettings.getDouble("ecpm"));
            reqInfo.put("appodeal", apdObj);

            // ext is always written. It stays empty when parallel_bidding_ext is absent or is not
            // an object, and keys are copied one level deep with their values as they are.
            JSONObject extObject = new JSONObject();
            JSONObject parallelBiddingExt = adapterSettings.optJSONObject("parallel_bidding_ext");
            if (parallelBiddingExt != null) {
                for (Iterator<String> iterator = parallelBiddingExt.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    extObject.put(key, parallelBiddingExt.get(key));
                }
            }

            reqInfo.put("ext", extObject);

            return reqInfo;
        } catch (JSONException e) {
            Log.e("Meldezo-S2S", e.getMessage());
        }

        return null;
    }
}
