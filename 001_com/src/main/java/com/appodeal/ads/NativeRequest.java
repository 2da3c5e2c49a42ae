/*
 * Holds per-request state of a native load beyond the shared AdRequest fields: ids of ads already
 * shown, clicked and finished, the processor whose ads were accepted, and their count.
 */
package com.appodeal.ads;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRequest extends AdRequest {
    /**
     * Ad ids used to deduplicate show, click and finish events; reset does not clear them.
     */
    ArrayList<Integer> shownAdIds = new ArrayList<>();
    ArrayList<Integer> clickedAdIds = new ArrayList<>();
    ArrayList<Integer> finishedAdIds = new ArrayList<>();
    NativeAdProcessor processor;
    public int adCount;
    
    public NativeRequest(String str) {
        id = str;
    }
    
    @Override
    boolean isDebug() {
        return id.equals("debug_native");
    }
    
    void reset() {
        // Clearing happens only after stats were sent, so a request still reporting keeps its
        // lists and processor.
        if (statsSent) {
            pendingPrecacheRequests.clear();
            pendingRequests.clear();
            precacheRequests.clear();
            requests.clear();
            
            networkName = null;
            processor = null;
            contextHolder = null;
            cleared = true;
        }
    }
    
    void initJson() {
        try {
            extraParams = new JSONObject();
            // Any other ad type leaves extraParams as an empty object.
            if (Native.nativeAdType == Native.NativeAdType.Auto) {
                extraParams.put("type", "auto");
            } else if (Native.nativeAdType == Native.NativeAdType.Video) {
                extraParams.put("type", "video");
            } else if (Native.nativeAdType == Native.NativeAdType.NoVideo) {
                extraParams.put("type", "static");
            }
        } catch (JSONException e) {
            Appodeal.logException(e);
        }
    }
}
