/*
 * Checks the configuration for VPAID video and rewarded video ads and packages it for the ad
 * objects created here. initialize refuses devices below Jelly Bean MR1 and reads three optional
 * strings. It succeeds when either the VPAID XML or the VPAID URL is non-blank. The enabled and
 * active flags are plain per-instance booleans behind the AdNetwork accessors.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Build;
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
import com.appodeal.ads.rewardedvideo.VpaidRewardedVideo;
import com.appodeal.ads.video.VpaidVideo;
import com.appodeal.ads.utils.ActivityInfo;

import org.json.JSONException;

public class VpaidNetwork extends AdNetwork<VpaidNetwork.VpaidNetworkParams> {

    private boolean enabled = false;
    private boolean active = false;

    public VpaidNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    @Nullable
    public AdBanner createVideo(AdData adData) {
        return new VpaidVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedVideo(AdData adData) {
        return new VpaidRewardedVideo(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean z) {
        enabled = z;
    }

    @Override
    public void setActive(boolean z) {
        active = z;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * All three keys are read with optString, so a missing key becomes an empty string and these
     * reads raise no JSONException.
     */
    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest2, @NonNull AdData adData, @NonNull AdRequestCallback<VpaidNetworkParams> callback) throws JSONException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            callback.onInitializationFailed(AdErrorType.InternalError);
            return;
        }

        String html = adData.getJsonData().optString("html");
        String vpaidXml = adData.getJsonData().optString("vpaid_xml");
        String vpaidUrl = adData.getJsonData().optString("vpaid_url");

        // Fails only when both vpaid_xml and vpaid_url are empty or whitespace. html is never
        // checked, so it may be empty in a successful result. For example, vpaid_xml "" with
        // vpaid_url "x" succeeds.
        if ((TextUtils.isEmpty(vpaidXml) || TextUtils.getTrimmedLength(vpaidXml) == 0) && (TextUtils.isEmpty(vpaidUrl) || TextUtils.getTrimmedLength(vpaidUrl) == 0)) {
            callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
            return;
        }

        callback.onInitializationSuccess(new VpaidNetworkParams(html, vpaidXml, vpaidUrl));
    }

    /**
     * Registered as vpaid. It lists one activity and one required view class, and each build call
     * returns a new VpaidNetwork.
     */
    public static class VpaidNetworkFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "vpaid";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.appodeal.ads.networks.vpaid.VPAIDActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.ads.networks.vpaid.VPAIDView"};
        }

        @Override
        public AdNetwork build() {
            return new VpaidNetwork(this);
        }
    }

    /**
     * Holds the three raw config strings unchanged; any of them may be empty, as long as the XML
     * or the URL is non-blank.
     */
    public static final class VpaidNetworkParams {
        public final String html;
        public final String vpaidUrl;
        public final String vpaidXml;

        VpaidNetworkParams(String html, String vpaidXml, String vpaidUrl) {
            this.html = html;
            this.vpaidXml = vpaidXml;
            this.vpaidUrl = vpaidUrl;
        }
    }
}
