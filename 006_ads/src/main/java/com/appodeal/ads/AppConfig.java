/*
 * Holds app metadata and kids-mode flags as process-wide static state, filled from the "app_data"
 * section of a config JSON and from separate corona and for_kids flags. Kids mode is derived from
 * the explicit consent value first and the config's for_kids flag second, and ApiSettings.refresh
 * is called whenever that derived mode flips.
 */
package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.utils.Log;

import org.json.JSONObject;

class AppConfig {
    static String storeUrl;
    static String appName;
    static Integer paid;
    static String publisher;
    static String appId;
    @Nullable
    static JSONObject ext;
    static int adBoxSize;
    static boolean hrEnabled;
    @VisibleForTesting
    static boolean corona = false;

    @Nullable
    @VisibleForTesting
    static Boolean consent;
    @Nullable
    @VisibleForTesting
    static Boolean forKids;

    static {
        // hr stays true until a loaded app_data says otherwise.
        hrEnabled = true; // enabled by default
    }

    static void loadAppData(@Nullable Context context, @Nullable JSONObject appodealConfigJson) {
        // Without a context, a config or its "app_data" object, every field keeps its current
        // value.
        if (context == null || appodealConfigJson == null) {
            return;
        }
        JSONObject app_data = appodealConfigJson.optJSONObject("app_data");
        if (app_data == null) {
            return;
        }
        if (app_data.has("store_url")) {
            storeUrl = app_data.optString("store_url", storeUrl);
        } else {
            // When there is no store_url key, the store link is built from the app's package name.
            storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        appName = app_data.optString("name");
        if (TextUtils.isEmpty(appName)) {
            try {
                // An empty or missing name falls back to the application label; if that lookup
                // throws, the error is logged and appName stays empty.
                appName = (String) context.getPackageManager().getApplicationLabel(
                        context.getApplicationInfo());
            } catch (Exception e) {
                Log.log(e);
            }
        }
        // paid and id are overwritten only when their keys are present, so an earlier value
        // survives a config that omits them.
        if (app_data.has("paid")) {
            paid = app_data.optInt("paid");
        }
        publisher = app_data.optString("publisher", null);
        if (app_data.has("id")) {
            appId = String.valueOf(app_data.optInt("id"));
        }
        // Missing keys reset these fields: ext to null, ad_box_size to 0 and hr to true.
        ext = app_data.optJSONObject("ext");
        adBoxSize = app_data.optInt("ad_box_size");
        hrEnabled = app_data.optBoolean("hr", true);
    }

    static void loadCorona(@Nullable JSONObject configJson){
        if(configJson == null){
            return;
        }
        // A missing corona key resets the flag to false.
        corona = configJson.optBoolean("corona");
    }

    static boolean isCorona(){
        return corona;
    }

    static void setConsent(@Nullable Boolean isAgeRestrictedUser) {
        // The mode is compared before and after the change, so refresh runs only on a real flip,
        // such as consent going from null to true while for_kids is unset.
        boolean wasKids = isKidsMode();
        consent = isAgeRestrictedUser;
        boolean isKids = isKidsMode();
        if (wasKids != isKids) {
            ApiSettings.refresh();
        }
    }

    static void loadForKids(@Nullable JSONObject configJson){
        if(configJson == null){
            return;
        }
        // Without a for_kids key, the stored value, including null, is left as it is.
        if(configJson.has("for_kids")){
            boolean wasKids = isKidsMode();
            forKids = configJson.optBoolean("for_kids", false);
            boolean isKids = isKidsMode();
            if (wasKids != isKids) {
                ApiSettings.refresh();
            }
        }
    }

    static boolean isKidsMode() {
        // Consent takes priority: consent false with for_kids true gives false.
        if (consent != null) {
            return consent;
        }
        if (forKids != null) {
            return forKids;
        }
        return false;
    }
}
