/*
 * Registers a video-only MRAID variant, identified as "mraid_va", that builds video and rewarded
 * video adapters. Its builder names the Appodeal VideoActivity and the
 * MRAIDVideoAddendumInterstitial class as requirements, and build constructs the network from the
 * builder.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.VideoAdapter;
import com.appodeal.ads.rewarded_video.MraidVaRewardedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.video.MraidVaVideo;

public class MraidVideoNetwork extends AdNetwork {

    public MraidVideoNetwork(AdNetworkBuilder info) {
        super(info);
    }

    @Override
    @Nullable
    public VideoAdapter createVideo(AdIdentifiable adIdentifiable) {
        // Unlike MraidNetwork, this network builds no banner, MREC or interstitial adapters.
        return new MraidVaVideo(this);
    }

    @Override
    @Nullable
    public VideoAdapter createRewardedVideo(AdIdentifiable adIdentifiable) {
        return new MraidVaRewardedVideo(this);
    }

    public static class MraidVideoInfo extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "mraid_va";
        }

        @Override
        public ActivityRule[] getActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.appodeal.ads.VideoActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Only the video addendum class is required, not the MRAIDView and MRAIDInterstitial
            // classes that the MRAID builder lists.
            return new String[]{
                    "org.nexage.sourcekit.mraid.MRAIDVideoAddendumInterstitial"
            };
        }

        @Override
        public AdNetwork build() {
            return new MraidVideoNetwork(this);
        }
    }
}
