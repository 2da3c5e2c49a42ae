/*
 * Connects Tapjoy video and rewarded video to the mediation layer and passes logging and version
 * queries straight to the Tapjoy SDK. Each create call builds a new ad object and returns
 * build(show), while the nested builder names the network, lists four Tapjoy activities and one
 * required class, and creates instances.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.rewarded_video.TapjoyRewardedVideo;
import com.appodeal.ads.video.TapjoyVideo;
import com.tapjoy.Tapjoy;

public class TapjoyNetwork extends BaseAdNetwork {

    public TapjoyNetwork(AdNetworkInfo network) {
        super(network);
    }


    @Nullable
    @Override
    public NetworkAd createRewardedVideo(boolean show) {
        // A fresh ad object per call, so rewarded and plain video never share an instance.
        return new TapjoyRewardedVideo(this).build(show);
    }

    @Nullable
    @Override
    public NetworkAd createVideo(boolean show) {
        return new TapjoyVideo(this).build(show);
    }


    @Override
    public void setLogging(final boolean enabled) {
        // Tapjoy.setDebugEnabled is a static SDK call, so the setting affects the Tapjoy SDK as a
        // whole, not just this network instance.
        Tapjoy.setDebugEnabled(enabled);
    }


    @Override
    public String getVersion() {
        // Read from the linked Tapjoy library at runtime, so it changes with the library rather
        // than being a fixed string.
        return Tapjoy.getVersion();
    }

    public static class TapjoyNetworkBuilder extends AdNetworkInfo {
        @Override
        public String getName() {
            return "tapjoy";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.tapjoy.TJContentActivity",
                    "com.tapjoy.TJAdUnitActivity",
                    "com.tapjoy.mraid.view.ActionHandler",
                    "com.tapjoy.mraid.view.Browser"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.tapjoy.Tapjoy"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new TapjoyNetwork(this);
        }
    }
}
