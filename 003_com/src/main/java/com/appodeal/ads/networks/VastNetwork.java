/*
 * Configures the VAST video network. The constructor records the mediator version in IabSettings.
 * initialize turns the ad's JSON config into a VastNetworkParams or reports a failure. Along the
 * way it applies an optional frequency cap and optionally substitutes request macros into the
 * URLs. It reports success only when inline XML or a URL is present. setLogging maps a boolean
 * onto the VAST logger level, debug or none.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.rewardedvideo.VastRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.frequency.FrequencyCap;
import com.appodeal.ads.video.VastVideo;
import com.appodeal.iab.IabSettings;
import com.appodeal.iab.utils.Logger;
import com.appodeal.iab.vast.VastLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VastNetwork extends AdNetwork<VastNetwork.VastNetworkParams> {

    public VastNetwork(AdNetworkBuilder builder) {
        super(builder);

        // This is a static field, so each construction overwrites the same shared value.
        IabSettings.mediatorVersion = Appodeal.getVersion();
    }

    @Override
    @Nullable
    public AdBanner createVideo(AdData adData) {
        return new VastVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedVideo(AdData adData) {
        return new VastRewardedVideo(this);
    }

    @Override
    public void setLogging(boolean value) {
        if (value) {
            VastLog.setLoggingLevel(Logger.LogLevel.debug);
        } else {
            VastLog.setLoggingLevel(Logger.LogLevel.none);
        }
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest2, @NonNull AdData adData, @NonNull AdRequestCallback<VastNetworkParams> callback) throws JSONException {
        JSONObject config = adData.getJsonData();

        // Every field here is read with an opt method, so missing keys give defaults and none of
        // these reads throws. package becomes an empty string, close_time and expiry become 0, and
        // use_layout becomes true.
        JSONObject jsonFreq = config.optJSONObject("freq");
        String frequencyKey = config.optString("package");
        int duration = config.optInt("close_time", 0);
        long expTime = config.optLong("expiry");
        boolean useLayout = config.optBoolean("use_layout", true);

        FrequencyCap frequency = null;
        // The cap applies only when a freq object is present. A denied check marks the ad canceled
        // on the request before reporting Canceled, and the rest of the config is not read.
        if (jsonFreq != null) {
            frequency = createFrequencyCap(activity, jsonFreq, frequencyKey);
            if (!frequency.isAllowed(activity)) {
                adRequest2.markCanceled(adData);
                callback.onInitializationFailed(AdErrorType.Canceled);

                return;
            }
        }

        String xmlContent = config.optString("vast_xml");
        String url = config.optString("vast_url");
        String vpaidUrl = config.optString("vpaid_url");

        // The top flag controls macro substitution for both URLs. xmlContent is never rewritten.
        boolean macros = config.optBoolean("top", false);
        if (macros) {
            url = AdUtils2.replaceMacros(activity, adRequest2.getMacroData(), url);
            vpaidUrl = AdUtils2.replaceMacros(activity, adRequest2.getMacroData(), vpaidUrl);
        }

        boolean videoAutoClose = config.optBoolean("video_auto_close", false);

        // Success needs non-blank XML or a non-blank VAST URL; a vpaid_url alone is not enough.
        // For example, vast_xml "" and vast_url " " both trim to length 0, so IncorrectAdunit is
        // reported.
        if ((!TextUtils.isEmpty(xmlContent) && TextUtils.getTrimmedLength(xmlContent) != 0) || (!TextUtils.isEmpty(url) && TextUtils.getTrimmedLength(url) != 0)) {
            callback.onInitializationSuccess(
                    new VastNetworkParams(xmlContent, url, vpaidUrl, frequencyKey, frequency, duration, expTime, videoAutoClose, useLayout)
            );
        } else {
            System.out.println("Vast Network IncorrectAdunit " + xmlContent + " " + url);
            callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
        }
    }

    public static class VastNetworkFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "vast";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.appodeal.iab.vast.activity.VastActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.vast.VastRequest"};
        }

        @Override
        public AdNetwork build() {
            return new VastNetwork(this);
        }
    }

    /**
     * frequency is null when no freq object was configured. duration is the only non-final field,
     * so whoever holds the params can change it after creation.
     */
    public static class VastNetworkParams {
        public final String url;
        public final String vpaidUrl;
        public final String xmlContent;
        public final String frequencyKey;
        public final FrequencyCap frequency;
        public final long expTime;
        public int duration;
        public final boolean videoAutoClose;
        public final boolean useLayout;

        VastNetworkParams(String xmlContent, String url, String vpaidUrl, String frequencyKey, FrequencyCap frequency, int duration, long expTime, boolean videoAutoClose, boolean useLayout) {
            this.xmlContent = xmlContent;
            this.url = url;
            this.vpaidUrl = vpaidUrl;
            this.frequencyKey = frequencyKey;
            this.frequency = frequency;
            this.duration = duration;
            this.expTime = expTime;
            this.videoAutoClose = videoAutoClose;
            this.useLayout = useLayout;
        }
    }
}
