/*
 * Gathers the application, device and user metadata sent with every event batch, and offers the
 * connectivity check the worker uses before sending. The three data sources are taken once from
 * the init params. collectData calls their getters again on each call rather than caching results.
 */
package com.appodeal.ads.services.event_service.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApplicationData;
import com.appodeal.ads.DeviceData;
import com.appodeal.ads.UserPersonalData;
import com.appodeal.ads.services.event_service.ApdEventServiceLogger;

import org.json.JSONObject;

public class EventDataHandler {
    @NonNull
    private final ApplicationData applicationData;
    @NonNull
    private final DeviceData deviceData;
    @NonNull
    private final UserPersonalData userPersonalData;

    public EventDataHandler(@NonNull ApdServiceInitParams params){
        applicationData = params.getApplicationData();
        deviceData = params.getDeviceData();
        userPersonalData = params.getUserPersonalData();
    }

    /**
     * Called once per outgoing request; the returned object becomes the request body, and Request
     * adds the events array to it later.
     */
    public JSONObject collectData(
            @NonNull Context context
    ){
        JSONObject extraDataJson = new JSONObject();
        // Any throw stops filling midway: keys already put stay, later ones are missing, and the
        // partial object is still returned so the send goes ahead.
        try {
            extraDataJson.put("sdk", applicationData.getSdkVersion());
            extraDataJson.put("app_key", applicationData.getSdkKey(context));
            // With org.json, putting a null value removes the key, so unavailable values are
            // simply absent from the body.
            extraDataJson.put("ifa", userPersonalData.getIfa());
            extraDataJson.put("adidg", userPersonalData.wasAdIdGenerated());

            extraDataJson.put("timestamp", deviceData.getTimeStamp());

            extraDataJson.put("framework", applicationData.getFrameworkName());
            extraDataJson.put("framework_version", applicationData.getFrameworkVersion());
            extraDataJson.put("plugin_version", applicationData.getPluginVersion());
            extraDataJson.put("segment_id", applicationData.getSegmentId());

            extraDataJson.put("session_uuid", applicationData.getSessionUuid());
            extraDataJson.put("session_uptime", applicationData.getUptime());
            extraDataJson.put("session_uptime_m", applicationData.getUptimeMono());

            extraDataJson.put("token", userPersonalData.getCachedToken());
            extraDataJson.put("ext", userPersonalData.getExtraData());

            extraDataJson.put("package", applicationData.getPackageName(context));
            extraDataJson.put("package_version", applicationData.getVersionName(context));
            extraDataJson.put("package_code", applicationData.getVersionCode(context));
        }
        catch (Throwable throwable) {
            ApdEventServiceLogger.log(throwable);
        }
        return extraDataJson;
    }

    public boolean isConnected(Context context){
        return deviceData.isConnected(context);
    }
}
