/*
 * Adapts the MoPub SDK for six ad formats and reports video as unsupported. Besides the factories,
 * it builds impression and click statistics JSON. getRewardedStatJson digs tracker URLs
 * reflectively out of the SDK's rewarded ad state, and getNativeStatJson reads a native ad's
 * tracker sets. Both funnel into buildStatObject, which stores two URL arrays and the eCPM under
 * fixed keys. Either getter returns null when its lookup or parsing fails.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.RewardedVideoAdData;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.banner.MoPubBannerAd;
import com.appodeal.ads.interstitial.MoPubInterstitialAd;
import com.appodeal.ads.mrec.MoPubMrecAd;
import com.appodeal.ads.native_ad.MoPubNativeAd;
import com.appodeal.ads.rewardedplayable.MoPubRewardedPlayableAd;
import com.appodeal.ads.rewardedvideo.MoPubRewardedVideoAd;
import com.mopub.mobileads.MoPubRewardedPlayable;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.ResponseBodyInterstitial;
import com.mopub.nativeads.NativeAd;
import com.mopub.network.AdResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoPubNetwork extends AdNetwork {
    public MoPubNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public RewardedVideoAdData getRewardedVideoAd(boolean test) {
        return (RewardedVideoAdData) new MoPubRewardedVideoAd(this).create(test);
    }

    @Nullable
    @Override
    public BannerAdData getBannerAd(boolean test) {
        return (BannerAdData) new MoPubBannerAd(this).create(test);
    }

    @Nullable
    @Override
    public AdData getRewardedPlayableAd(boolean test) {
        return (AdData) new MoPubRewardedPlayableAd(this).create(test);
    }

    @Nullable
    @Override
    public InterstitialAdData getInterstitialAd(boolean test) {
        return (InterstitialAdData) new MoPubInterstitialAd(this).create(test);
    }

    @Nullable
    @Override
    public AdData getMrecAd(boolean test) {
        return (AdData) new MoPubMrecAd(this).create(test);
    }

    @Nullable
    @Override
    public NativeAdData getNativeAd(boolean test) {
        return (NativeAdData) new MoPubNativeAd(this).create(test);
    }

    @Override
    public boolean isVideoSupported() {
        return false;
    }

    /**
     * Each URL becomes a one-element array, or an empty one when null. For example, (2.0, "imp",
     * null) gives {"impression_stat":["imp"],"click_stat":[],"appodeal_ecpm":2.0}.
     */
    public JSONObject buildStatJson(double ecpm, String impTrackerUrl, String clickTrackerUrl) {
        JSONArray impression_urls = toJsonArray(impTrackerUrl);
        JSONArray click_urls = toJsonArray(clickTrackerUrl);
        return buildStatObject(ecpm, impression_urls, click_urls);
    }

    public JSONObject getRewardedStatJson(double ecpm, String className) {
        JSONObject json = null;
        try {
            // The method is invoked with a null target, so it has to be static, and setAccessible
            // allows calling it even if it is not public.
            Method rewardedAdDataMethod = MoPubRewardedVideoManager.class.getDeclaredMethod("getRewardedAdData");
            if (rewardedAdDataMethod == null) return null;
            rewardedAdDataMethod.setAccessible(true);

            Object rewardedAdData = rewardedAdDataMethod.invoke(null);
            if (rewardedAdData == null) return null;

            // The custom event is looked up by the className the caller passes.
            Method customEventMethod = rewardedAdData.getClass().getDeclaredMethod("getCustomEvent", String.class);
            if (customEventMethod == null) return null;

            customEventMethod.setAccessible(true);
            Object customEvent = customEventMethod.invoke(rewardedAdData, className);

            // Only the two rewarded event types are recognized, each holding its interstitial in a
            // differently named field. Any other type, or a null event, returns null.
            ResponseBodyInterstitial interstitial = null;
            if (customEvent instanceof MoPubRewardedVideo) {
                interstitial = (ResponseBodyInterstitial) ReflectionUtils.getFieldValue(
                        (MoPubRewardedVideo) customEvent, "mRewardedVastVideoInterstitial", false, 0);
            } else if (customEvent instanceof MoPubRewardedPlayable) {
                interstitial = (ResponseBodyInterstitial) ReflectionUtils.getFieldValue(
                        (MoPubRewardedPlayable) customEvent, "mRewardedMraidInterstitial", false, 0);
            }
            if (interstitial == null) return null;

            // The ad report and its AdResponse are then read reflectively. A null at any step
            // returns null rather than empty tracker arrays.
            Object adReportObj = ReflectionUtils.getFieldValue(interstitial, "mAdReport", true, 2);

            if (adReportObj == null) return null;
            AdResponse adResponse = (AdResponse) ReflectionUtils.getFieldValue(adReportObj, "mAdResponse", false, 0);

            if (adResponse == null) return null;

            String impTracker = adResponse.getImpressionTrackingUrl();
            String clickTracker = adResponse.getClickTrackingUrl();
            json = buildStatJson(ecpm, impTracker, clickTracker);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        return json;
    }

    public JSONObject getNativeStatJson(double ecpm, NativeAd nativeAd) {
        JSONObject json = null;
        try {
            // Each tracker set is copied into a list, so set iteration order becomes array order.
            // If either field is null, the ArrayList copy throws, the exception is swallowed, and
            // the result is null.
            Set mImpressionTrackers = (Set) ReflectionUtils.getFieldValue(nativeAd, "mImpressionTrackers", false, 0);
            Set mClickTrackers = (Set) ReflectionUtils.getFieldValue(nativeAd, "mClickTrackers", false, 0);
            json = buildStatObject(ecpm, toJsonArray(new ArrayList<>(mImpressionTrackers)), toJsonArray(new ArrayList<>(mClickTrackers)));
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * A null list gives an empty array, so callers never get null back.
     */
    private JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    private JSONArray toJsonArray(String s) {
        JSONArray array = new JSONArray();
        if (s != null) {
            array.put(s);
        }
        return array;
    }

    /**
     * stat is created before the puts. If a put fails, for example when JSONObject rejects a NaN
     * or infinite ecpm, the object is returned without the later keys rather than as null.
     */
    private JSONObject buildStatObject(double ecpm, JSONArray impressionArray, JSONArray clickArray) {
        JSONObject stat = null;
        try {
            stat = new JSONObject();
            stat.put("impression_stat", impressionArray);
            stat.put("click_stat", clickArray);
            stat.put("appodeal_ecpm", ecpm);
        } catch (Exception ignored) {
        }
        return stat;
    }

    /**
     * Builder for the network named "mopub", with four activity names and three ad view class
     * names.
     */
    public static class MoPubBuilder extends AdNetworkBuilder {
        public MoPubBuilder() {
        }

        @Override
        public String getName() {
            return "mopub";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.mopub.mobileads.MoPubActivity",
                    "com.mopub.common.MoPubBrowser",
                    "com.mopub.mobileads.MraidActivity",
                    "com.mopub.mobileads.MraidVideoPlayerActivity"
            };
        }

        @Override
        public String[] getAdTypes() {
            return new String[]{
                    "com.mopub.mobileads.MoPubView",
                    "com.mopub.nativeads.NativeAd",
                    "com.mopub.mobileads.MoPubInterstitial"
            };
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new MoPubNetwork(this);
        }
    }
}
