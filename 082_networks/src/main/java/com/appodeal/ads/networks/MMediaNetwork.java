/*
 * Adapts the Millennial Media SDK to the shared AdNetwork contract. Each format getter builds a
 * fresh per-format wrapper around this network and returns whatever its create(test) produces,
 * which may be null. setUserData pushes the COPPA flag and, when COPPA is off, the app's targeting
 * settings into the SDK's static state. fixLifecycleState seeds SDK lifecycle entries for
 * activities whose state is still unknown. The nested builder names the network, lists SDK class
 * names, asks for initialization and constructs the network.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.RewardedVideoAdData;
import com.appodeal.ads.banner.MMediaBannerAd;
import com.appodeal.ads.interstitial.MMediaInterstitialAd;
import com.appodeal.ads.native_ad.MMediaNativeAd;
import com.appodeal.ads.rewardedvideo.MMediaRewardedVideoAd;
import com.millennialmedia.AppInfo;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.millennialmedia.UserData;
import com.millennialmedia.internal.ActivityListenerManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class MMediaNetwork extends AdNetwork {
    public MMediaNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public RewardedVideoAdData getRewardedVideoAd(boolean test) {
        // A new wrapper is made on each call, so no ad state is shared between requests, and the
        // generic result is cast to this format's data type.
        return (RewardedVideoAdData) new MMediaRewardedVideoAd(this).create(test);
    }

    @Nullable
    @Override
    public BannerAdData getBannerAd(boolean test) {
        return (BannerAdData) new MMediaBannerAd(this).create(test);
    }

    @Nullable
    @Override
    public InterstitialAdData getInterstitialAd(boolean test) {
        return (InterstitialAdData) new MMediaInterstitialAd(this).create(test);
    }

    @Nullable
    @Override
    public NativeAdData getNativeAd(boolean test) {
        return (NativeAdData) new MMediaNativeAd(this).create(test);
    }

    @Override
    public String getVersion() {
        return "6.4.0-0220c20";
    }

    @Override
    public void setLogLevel(boolean verboseEnabled) {
        // The verbose flag only picks between these two fixed SDK log levels.
        if (verboseEnabled) {
            MMLog.setLogLevel(3);
        } else {
            MMLog.setLogLevel(4);
        }
    }

    public void setUserData(Context context) {
        // App info carrying the COPPA flag is sent on every call, whether or not user data
        // follows.
        AppInfo appInfo = new AppInfo();
        appInfo.setCoppa(AppodealSettings.coppa);
        MMSDK.setAppInfo(appInfo);

        // Under COPPA nothing below runs, so no user data is built or sent.
        if (!AppodealSettings.coppa) {
            UserData userData = new UserData();
            UserSettings instance = ReflectionUtils.getUserSettings(context);

            // Each setting is copied only when present, so missing values stay unset in the new
            // UserData.
            if (instance.getAge() != null) {
                userData.setAge(instance.getAge());
            }

            if (instance.getKeywords() != null) {
                userData.setKeywords(instance.getKeywords());
                userData.setKeywords(instance.getKeywords());
            }

            if (instance.getCountry() != null) {
                userData.setCountry(instance.getCountry());
            }

            // Only FEMALE and MALE are mapped; any other gender value, including null, leaves the
            // gender unset.
            if (instance.getGender() == UserSettings.Gender.FEMALE) {
                userData.setGender(UserData.Gender.FEMALE);
            } else if (instance.getGender() == UserSettings.Gender.MALE) {
                userData.setGender(UserData.Gender.MALE);
            }

            MMSDK.setUserData(userData);
        }
    }

    public void fixLifecycleState(Activity oldActivity, Activity newActivity) {
        try {
            // Lifecycle states are looked up by the activities' hash codes, the same key used in
            // the map built below; a null activity throws here, and the catch logs it.
            ActivityListenerManager.LifecycleState oldLifecycleState = ActivityListenerManager.getLifecycleState(oldActivity.hashCode());
            ActivityListenerManager.LifecycleState newLifecycleState = ActivityListenerManager.getLifecycleState(newActivity.hashCode());

            // Nothing changes when both activities already have a known state.
            if (oldLifecycleState != ActivityListenerManager.LifecycleState.UNKNOWN
                    && newLifecycleState != ActivityListenerManager.LifecycleState.UNKNOWN) {
                return;
            }

            // The SDK's per-activity state type is created reflectively through its declared
            // no-argument constructor, with its lifecycleState field set to RESUMED.
            Class<?> activityStateClass = Class
                    .forName("com.millennialmedia.internal.ActivityListenerManager$ActivityState");
            Field lifecycleStateField = activityStateClass.getDeclaredField("lifecycleState");
            lifecycleStateField.setAccessible(true);
            Constructor<?> declaredConstructor = activityStateClass
                    .getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Object activityStateInstance = declaredConstructor.newInstance();
            lifecycleStateField.set(activityStateInstance,
                    ActivityListenerManager.LifecycleState.RESUMED);

            // Only activities whose state was UNKNOWN get an entry, and both share the single
            // RESUMED state object; for example, old RESUMED and new UNKNOWN gives a map holding
            // just the new activity's hash.
            ConcurrentHashMap<Integer, Object> activityStateHashMap = new ConcurrentHashMap<>();
            if (oldLifecycleState == ActivityListenerManager.LifecycleState.UNKNOWN) {
                activityStateHashMap.put(oldActivity.hashCode(), activityStateInstance);
            }
            if (newLifecycleState == ActivityListenerManager.LifecycleState.UNKNOWN) {
                activityStateHashMap.put(newActivity.hashCode(), activityStateInstance);
            }
            // The map is written into the activities field through a newly created manager
            // instance.
            ActivityListenerManager instance = new ActivityListenerManager();
            Class<?> activityListenerManagerClass = Class
                    .forName("com.millennialmedia.internal.ActivityListenerManager");
            Field activitiesFiled = activityListenerManagerClass
                    .getDeclaredField("activities");
            activitiesFiled.setAccessible(true);
            activitiesFiled.set(instance, activityStateHashMap);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    /**
     * Describes the network to the shared builder: the name "mmedia", the SDK activity, ad-type
     * and provider class names, and that initialization is required.
     */
    public static class MMediaBuilder extends AdNetworkBuilder {

        public MMediaBuilder() {
        }

        @Override
        public String getName() {
            return "mmedia";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.millennialmedia.internal.MMActivity",
                    "com.millennialmedia.internal.MMIntentWrapperActivity"
            };
        }

        @Override
        public String[] getAdTypes() {
            return new String[]{"com.millennialmedia.InlineAd",
                    "com.millennialmedia.NativeAd",
                    "com.millennialmedia.InterstitialAd"};
        }

        @Override
        public String[] getProviders() {
            return new String[]{"com.millennialmedia.internal.utils.MediaContentProvider"};
        }

        @Override
        public boolean requiresInitialization() {
            return true;
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new MMediaNetwork(this);
        }
    }
}
