/*
 * Connects VPAID video and rewarded video to the mediation layer, keeping the video-shown and
 * rewarded-video-shown flags in each instance. Each create call builds a new ad object and returns
 * build(show). The nested builder names the network and lists a VPAID activity and view from the
 * mediation SDK's own vpaid package.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.rewarded_video.VpaidRewardedVideo;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.video.VpaidVideo;

public class VpaidNetwork extends BaseAdNetwork {
    /**
     * enabled backs isVideoShown and debugEnabled backs isRewardedVideoShown; both start false, so
     * a new instance reports neither as shown until a setter runs.
     */
    private boolean enabled = false;
    private boolean debugEnabled = false;

        public VpaidNetwork(AdNetworkInfo network) {
        super(network);
    }

        @Nullable
    @Override
        public NetworkAd createRewardedVideo(boolean show) {
        return new VpaidRewardedVideo(this).build(show);
    }

        @Nullable
    @Override
        public NetworkAd createVideo(boolean show) {
        return new VpaidVideo(this).build(show);
    }

    @Override
    public boolean isVideoShown() {
        return enabled;
    }

    @Override
    public void setVideoShown(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setRewardedVideoShown(boolean enabled) {
        debugEnabled = enabled;
    }

    @Override
    public boolean isRewardedVideoShown() {
        return debugEnabled;
    }

    public static class VpaidNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "vpaid";
        }

        @Override
        public String[] getActivities() {
            // The activity and the required view class below both sit in
            // com.appodeal.ads.networks.vpaid, not in a third-party SDK package.
            return new String[]{
                    "com.appodeal.ads.networks.vpaid.VPAIDActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.appodeal.ads.networks.vpaid.VPAIDView"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new VpaidNetwork(this);
        }
    }
}
