/*
 * Connects Unity Ads video and rewarded video to the mediation layer, keeping the video-shown and
 * rewarded-video-shown flags in two private fields of each instance. The version is read from the
 * linked Unity Ads library. The nested builder lists activities and UnityAds classes from both the
 * com.unity3d.ads and com.unity3d.ads2 packages, creates instances, and can remove the SDK's
 * caches from the device.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.rewarded_video.UnityAdsRewardedVideo;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.video.UnityAdsVideo;
import com.unity3d.ads.UnityAds;

import java.io.File;

public class UnityAdsNetwork extends BaseAdNetwork {
    /**
     * Instance fields, unlike AdColony's static flags: enabled backs isVideoShown and debugEnabled
     * backs isRewardedVideoShown, and both start false for each new instance.
     */
    private boolean enabled = false;
    private boolean debugEnabled = false;

        public UnityAdsNetwork(AdNetworkInfo network) {
        super(network);
    }

        @Nullable
    @Override
        public NetworkAd createRewardedVideo(boolean show) {
        return new UnityAdsRewardedVideo(this).build(show);
    }

        @Nullable
    @Override
        public NetworkAd createVideo(boolean show) {
        return new UnityAdsVideo(this).build(show);
    }

    @Override
    public String getVersion() {
        // Queried from the Unity Ads library on each call, not cached.
        return UnityAds.getVersion();
    }

    @Override
    public boolean isVideoShown() {
        return enabled;
    }

    @Override
    public void setVideoShown(final boolean enabled) {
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


    public static class UnityAdsNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "unity_ads";
        }

        @Override
        public String[] getActivities() {
            // Activities from both com.unity3d.ads and com.unity3d.ads2 are listed, two from each
            // package.
            return new String[]{
                    "com.unity3d.ads.adunit.AdUnitActivity",
                    "com.unity3d.ads.adunit.AdUnitSoftwareActivity",
                    "com.unity3d.ads2.adunit.AdUnitActivity",
                    "com.unity3d.ads2.adunit.AdUnitSoftwareActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.unity3d.ads.UnityAds",
                    "com.unity3d.ads2.UnityAds"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new UnityAdsNetwork(this);
        }

		// Deletes the caches written by the Unity Ads SDK
		public static void clearCache(Activity activity) {
			// Five locations are removed in order: two under the external cache directory, one at
			// the root of external storage, and two under the internal files directory. They share
			// one try block, so the first exception stops the remaining deletions and is only
			// logged.
			try {
				FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsVideoCache"));
				FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsCache"));
				FileUtils.delete(new File(Environment.getExternalStorageDirectory(), "UnityAdsVideoCache"));
				FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsVideoCache"));
				FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsCache"));
			} catch (Exception e) {
				Appodeal.logException(e);
			}
		}
    }
}
