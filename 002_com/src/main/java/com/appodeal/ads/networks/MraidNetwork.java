/*
 * Integrates the MRAID source kit, building banner, MREC, video, interstitial and rewarded video
 * adapters. The constructor writes Appodeal's version into the kit's static
 * Settings.mediatorVersion, so every construction overwrites that shared value. setLogging
 * switches the kit's log level between verbose and none. The builder lists the Appodeal activities
 * and the MRAID view classes it needs.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerAdapter;
import com.appodeal.ads.InterstitialAdapter;
import com.appodeal.ads.MrecAdapter;
import com.appodeal.ads.VideoAdapter;
import com.appodeal.ads.banner.MraidBanner;
import com.appodeal.ads.interstitial.MraidInterstitial;
import com.appodeal.ads.mrec.MraidMrec;
import com.appodeal.ads.rewarded_video.MraidRewardedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.video.MraidVideo;

import org.nexage.sourcekit.Settings;
import org.nexage.sourcekit.mraid.internal.MRAIDLog;

public class MraidNetwork extends AdNetwork {

    public MraidNetwork(AdNetworkBuilder info) {
        super(info);
        // The value is static in the kit, so it is shared by every place that uses Settings.
        Settings.mediatorVersion = Appodeal.getVersion();
    }

    @Override @Nullable public BannerAdapter createBanner(AdIdentifiable adIdentifiable) {
        return new MraidBanner(this);
    }

    @Override @Nullable public MrecAdapter createMrec(AdIdentifiable adIdentifiable) {
        return new MraidMrec(this);
    }

    @Override @Nullable public VideoAdapter createVideo(AdIdentifiable adIdentifiable) {
        return new MraidVideo(this);
    }

    @Override @Nullable public InterstitialAdapter createInterstitial(AdIdentifiable adIdentifiable) {
        return new MraidInterstitial(this);
    }

    @Override @Nullable public VideoAdapter createRewardedVideo(AdIdentifiable adIdentifiable) {
        return new MraidRewardedVideo(this);
    }

    @Override public void setLogging(boolean loggingEnabled) {
        // There are only two levels: true selects verbose, and false turns logging off entirely.
        if (loggingEnabled) {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
        } else {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.none);
        }
    }

    public static class MraidInfo extends AdNetworkBuilder {
        @Override public String getName() {
            return "mraid";
        }

        @Override
        public ActivityRule[] getActivityRules() {
            // Lists both Appodeal activities, for interstitial and for video display.
            return new ActivityRule[] {
                    new ActivityRule.Builder("com.appodeal.ads.InterstitialActivity").build(),
                    new ActivityRule.Builder("com.appodeal.ads.VideoActivity").build(),
            };
        }

        @Override public String[] getRequiredClasses() {
            return new String[] {
                    "org.nexage.sourcekit.mraid.MRAIDView",
                    "org.nexage.sourcekit.mraid.MRAIDInterstitial"
            };
        }

        @Override public AdNetwork build() {
            return new MraidNetwork(this);
        }
    }
}
