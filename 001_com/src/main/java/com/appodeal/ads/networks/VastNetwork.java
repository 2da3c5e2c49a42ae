/*
 * Exposes generic VAST video and rewarded video to the mediation layer. Constructing a VastNetwork
 * writes the mediation SDK version into the VAST library's static Settings.mediatorVersion, and
 * setLogging maps an on/off flag to VASTLog levels. The nested builder names the network, lists
 * the VAST activity and player class, and creates instances.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.rewarded_video.VastRewardedVideo;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.video.VastVideo;

import org.nexage.sourcekit.Settings;
import org.nexage.sourcekit.util.VASTLog;

public class VastNetwork extends BaseAdNetwork {

    public VastNetwork(AdNetworkInfo network) {
        super(network);
        // Written on every construction; the field is static, so the last value written is the one
        // every user of the VAST library sees.
        Settings.mediatorVersion = Appodeal.getVersion();

    }

    @Nullable
    @Override
    public NetworkAd createRewardedVideo(boolean show) {
        return new VastRewardedVideo(this).build(show);
    }

    @Nullable
    @Override
    public NetworkAd createVideo(boolean show) {
        return new VastVideo(this).build(show);
    }

    @Override
    public void setLogging(boolean enabled) {
        // true selects verbose logging and false turns logging off completely; no level in between
        // is ever chosen here.
        if (enabled) {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.verbose);
        } else {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.none);
        }
    }

    public static class VastNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "vast";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "org.nexage.sourcekit.vast.activity.VASTActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "org.nexage.sourcekit.vast.VASTPlayer"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new VastNetwork(this);
        }
    }
}
