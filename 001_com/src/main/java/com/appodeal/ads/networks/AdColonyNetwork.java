/*
 * Adapts the AdColony SDK to the mediation layer: it builds native, skippable-video and
 * rewarded-video ad objects, configures the SDK with zone ids parsed from server parameters, and
 * turns stored user settings into targeting metadata for each request. configure fills the static
 * zone lists that the three AdColony ad classes keep, so it has to run before those lists are
 * read. The static initialized and configuring flags stop later calls from configuring the SDK
 * again. buildAdOptions does not depend on configure and can be called for each request.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.NativeAdProcessor;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdColonyNetwork extends BaseAdNetwork {
    /**
     * Static, so every AdColonyNetwork instance shares them: configuring is true only while
     * AdColony.configure runs, and initialized turns true once that call returns, after which
     * configure exits at its first line.
     */
    private static boolean configuring = false;
    private static boolean initialized = false;

    /**
     * Separate flags back the video and the rewarded-video shown state, so setting one does not
     * change what the other getter returns.
     */
    private static boolean consent = false;
    /**
     * Static like consent, so a value set through one instance is what every other instance
     * returns from isRewardedVideoShown.
     */
    private static boolean rewardedVideoShown = false;

    public AdColonyNetwork(AdNetworkInfo network) {
        super(network);
    }

    @Override
    public String getVersion() {
        // Fixed string, not read from the AdColony library at runtime.
        return "3.3.4";
    }

    @Nullable
    @Override
    public NetworkAd createRewardedVideo(boolean show) {
        // Each call builds a new ad object bound to this network and returns whatever its
        // build(show) gives, which may be null.
        return new com.appodeal.ads.rewarded_video.AdColonyRewardedVideo(this).build(show);
    }
        @Nullable
    @Override
        public NativeAdProcessor createNativeAd(boolean show) {
        return new com.appodeal.ads.native_ad.AdColonyNative(this).build(show);
    }

        @Nullable
    @Override
        public NetworkAd createVideo(boolean show) {
        return new com.appodeal.ads.video.AdColonyVideo(this).build(show);
    }

    @Override
    public boolean isVideoShown() {
        return consent;
    }

    @Override
    public void setVideoShown(boolean enabled) {
        consent = enabled;
    }

    @Override
    public void setRewardedVideoShown(boolean enabled) {
        rewardedVideoShown = enabled;
    }

    @Override
    public boolean isRewardedVideoShown() {
        return rewardedVideoShown;
    }

    public void configure(Activity activity, String userId, String appKey, JSONObject params, String currentZoneId, String consentString) {
        // Checked before any options are built or zone lists touched, so after the first
        // configuration the method does nothing.
        if (initialized) return;
        final AdColonyAppOptions app_options = new AdColonyAppOptions()
                .setOriginStore(userId);
        // GDPR values are set only when a consent string is present; with a null or empty string
        // the options carry no GDPR settings at all.
        if (!TextUtils.isEmpty(consentString)) {
            app_options.setGDPRConsentString(consentString)
                    .setGDPRRequired(AdUtils.isGdprRequired());
        }
        try {
		// The host app's version name; if the package lookup fails, the exception is logged and
		// configuration goes on without an app version.
		app_options.setAppVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Appodeal.logException(e);
        }
        // Collects the zone ids of every ad type; falls back to the current zone
        String[] zoneIds = null;
        // Each key must map to a JSON array of zone ids. For
        // {"native":["z1"],"rewarded":["z2","z3"]}, the native list gains z1, the rewarded list
        // gains z2 and z3, and zoneIds ends up as all three in key iteration order; keys other
        // than native, skippable and rewarded still add their ids to zoneIds.
        if (params != null && params.length() > 0) {
            try {
                ArrayList<String> zoneIdsArrayList = new ArrayList<>();
                for (Iterator<String> i = params.keys(); i.hasNext(); ) {
                    String key = i.next();
                    JSONArray array = params.getJSONArray(key);
                    for (int j = 0; j < array.length(); j++) {
                        if (key.equals("native")) {
                            com.appodeal.ads.native_ad.AdColonyNative.zoneIds.add(array.getString(j));
                        }
                        if (key.equals("skippable")) {
                            com.appodeal.ads.video.AdColonyVideo.zoneIds.add(array.getString(j));
                        }
                        if (key.equals("rewarded")) {
                            com.appodeal.ads.rewarded_video.AdColonyRewardedVideo.zoneIds.add(array.getString(j));
                        }
                        zoneIdsArrayList.add(array.getString(j));
                    }
                }
                zoneIds = zoneIdsArrayList.toArray(new String[zoneIdsArrayList.size()]);
            } catch (Exception ex) {
                // A parse failure, such as a value that is not an array, leaves zoneIds null so
                // the fallback below applies; ids added to the static lists before the failure
                // remain there.
                Appodeal.logException(ex);
            }
        }
        if (zoneIds == null) {
            // Null or empty params, or a parse failure, give a one-element array holding
            // currentZoneId.
            zoneIds = new String[]{currentZoneId};
        }
        // This check runs after zone parsing, so a call made while another configuration is in
        // progress still fills the zone lists but returns without calling the SDK.
        if (configuring) return;
        configuring = true;
        AdColony.configure(activity, app_options, appKey, zoneIds);
        initialized = true;
        configuring = false;
    }

    public AdColonyAdOptions buildAdOptions(Context activity) {
        // The metadata is attached to the returned options in every case, so it stays empty when
        // nothing below applies.
        AdColonyUserMetadata commonMetaData = new AdColonyUserMetadata();
        // When user data is restricted, neither user settings nor location are read and the
        // options carry empty metadata.
        if (!com.appodeal.ads.PrivacySettings.userDataRestricted) {
            UserSettings userSettings = AdUtils.getUserSettings(activity);
            if (userSettings != null) {
                if (userSettings.getAge() != null) {
                    commonMetaData.setUserAge(userSettings.getAge());
                }
                UserSettings.Gender gender = userSettings.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE map to a gender string, and only MARRIED and SINGLE map
                    // to a marital status below; any other value leaves that field unset.
                    switch (gender) {
                        case MALE:
                            commonMetaData.setUserGender("male");
                            break;
                        case FEMALE:
                            commonMetaData.setUserGender("female");
                            break;
                    }
                }
                UserSettings.Relation relation = userSettings.getRelation();
                if (relation != null) {
                    switch (relation) {
                        case MARRIED:
                            commonMetaData.setUserMaritalStatus("married");
                            break;
                        case SINGLE:
                            commonMetaData.setUserMaritalStatus("single");
                            break;
                    }
                }
                String interest = userSettings.getInterests();
                if (interest != null) {
                    // The whole interests string is added as a single interest entry, without
                    // splitting.
                    commonMetaData.addUserInterest(interest);
                }
                String zipCode = userSettings.getZip();
                if (zipCode != null) {
                    commonMetaData.setUserZipCode(zipCode);
                }
            }

            // Location is added even when there are no user settings, as long as user data is not
            // restricted.
            Location location = AdUtils.getLocation(activity);
            if (location != null) {
                commonMetaData.setUserLocation(location);
            }
        }

        return new AdColonyAdOptions().setUserMetadata(commonMetaData);
    }

    public static class AdColonyNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "adcolony";
        }

        @Override
        public String[] getActivities() {
            return new String[]{"com.adcolony.sdk.AdColonyInterstitialActivity",
                    "com.adcolony.sdk.AdColonyAdViewActivity"};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.adcolony.sdk.AdColonyNativeAdView",
                    "com.adcolony.sdk.AdColonyInterstitial"};
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new AdColonyNetwork(this);
        }
        // Deletes the media cached by the AdColony SDK
        public static void clearCache(Activity activity) {
		// Both directories are deleted in one try block, so an exception on the first one skips
		// the second; exceptions are logged and never reach the caller.
		try {
			FileUtils.delete(new File(activity.getFilesDir(), "adc/media"));
			FileUtils.delete(new File(activity.getFilesDir(), "adc3"));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
    }
}
