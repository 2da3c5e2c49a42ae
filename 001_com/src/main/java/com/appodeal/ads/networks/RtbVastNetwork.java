/*
 * Exposes RTB VAST video and rewarded video to the mediation layer: each create call builds a new
 * ad object and returns its build(show) result. The nested builder gives the network name, the
 * VAST activity and player class, and a factory for instances.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.rewarded_video.RtbVastRewardedVideo;
import com.appodeal.ads.video.RtbVastVideo;

public class RtbVastNetwork extends BaseAdNetwork {
        public RtbVastNetwork(AdNetworkInfo network) {
        super(network);
    }

    @Nullable
    @Override
    public NetworkAd createRewardedVideo(boolean show) {
        // Only video and rewarded video are overridden, so every other ad type keeps whatever
        // BaseAdNetwork provides.
        return new RtbVastRewardedVideo(this).build(show);
    }

    @Nullable
    @Override
    public NetworkAd createVideo(boolean show) {
        return new RtbVastVideo(this).build(show);
    }

    public static class RtbVastNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "rtbvast";
        }

        @Override
        public String[] getActivities() {
            // The same activity and required player class are listed by VastNetwork's builder.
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
            return new RtbVastNetwork(this);
        }
    }
}
