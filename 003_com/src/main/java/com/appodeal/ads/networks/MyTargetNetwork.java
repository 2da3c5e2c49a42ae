/*
 * Plugs the myTarget SDK into the mediation framework as an AdNetwork. Each create method returns
 * a new adapter bound to this network for one ad format. initialize reads the slot id from the
 * server JSON, syncs consent with MyTargetPrivacy and reports a MyTargetResult holding that id.
 * The class also exposes two public helpers: one fills a request's CustomParams with privacy, age,
 * gender and mediation values, and one pulls the video URL out of a loaded InterstitialAd. The
 * nested builder tells the framework what to look for and creates the network.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.banner.MyTargetBanner;
import com.appodeal.ads.interstitial.MyTargetInterstitial;
import com.appodeal.ads.mrec.MyTargetMrec;
import com.appodeal.ads.native_ad.MyTargetNative;
import com.appodeal.ads.rewarded_video.MyTargetRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.NetworkRequiredClass;
import com.appodeal.ads.video.MyTargetVideo;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

import org.json.JSONException;

public class MyTargetNetwork extends AdNetwork<MyTargetNetwork.MyTargetResult> {

    public MyTargetNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public Ad2 createInterstitialAd(AdData data) {
        // Every format factory ignores the AdData and builds a new adapter around this network, so
        // no two requests share an adapter instance.
        return new MyTargetInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData data) {
        return new MyTargetVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData data) {
        return new MyTargetBanner(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        return new MyTargetRewardedVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData data) {
        return new MyTargetMrec(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData data) {
        return new MyTargetNative(this);
    }

    @Override
    public String getVersion() {
        // The reported version is a fixed literal here; it is not read from the SDK at runtime.
        return "5.1.3";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<MyTargetResult> adRequestCallback) throws JSONException {
        // getInt throws JSONException when mailru_slot_id is missing or cannot be converted to a
        // number, so neither the consent sync nor onSuccess runs in that case.
        final int slotId = data.getJsonData().getInt("mailru_slot_id");
        // Consent is synced on every initialize call, before success is reported.
        syncUserConsent();
        adRequestCallback.onSuccess(new MyTargetResult(slotId));
    }

    @VisibleForTesting
    public void syncUserConsent() {
        // shouldSendConsent comes from AdNetwork; when it returns false, MyTargetPrivacy is left
        // untouched rather than being set to false.
        if (shouldSendConsent()) {
            MyTargetPrivacy.setUserConsent(AdUtils.hasUserConsent());
        }
    }

    public void configureCustomParams(Context context, CustomParams customParams, @Nullable String mediationParam) {
        // The age-restricted flag is sent on every call whatever its value, while age and gender
        // are only forwarded when the user is not age-restricted.
        MyTargetPrivacy.setUserAgeRestricted(AppodealSettings.ageRestricted);
        if (!AppodealSettings.ageRestricted) {
            final UserSettings userSettings = AdUtils.getUserSettings(context);
            // getUserSettings may return null, in which case no targeting is added but the
            // mediation parameter below is still applied.
            if (userSettings != null) {
                final Integer age = userSettings.getAge();
                // Age and gender are set independently, so a null value only skips its own field.
                if (age != null) {
                    customParams.setAge(age);
                }

                final UserSettings.Gender gender = userSettings.getGender();
                if (gender != null) {
                    // getMyTargetValue maps the framework's gender enum to the value
                    // CustomParams.setGender takes.
                    customParams.setGender(gender.getMyTargetValue());
                }
            }
        }

        // The mediation parameter is added regardless of age restriction or user settings.
        addMediationParam(customParams, mediationParam);
    }

    private void addMediationParam(CustomParams customParams, @Nullable String mediationParam) {
        // TextUtils.isEmpty is true for both null and empty strings, so the mediation key is only
        // written for a non-empty value.
        if (!TextUtils.isEmpty(mediationParam)) {
            customParams.setCustomParam("mediation", mediationParam);
        }
    }

    // Reads the video URL from the ad's internal fields via reflection.
    public String extractVideoUrl(InterstitialAd interstitialAd) {
        // Walks engine, then k, then videoBanner, then mediaData, then url; a null at any step
        // ends the walk with null instead of a partial value.
        try {
            final Object engine = AdUtils2.getFieldValue(interstitialAd, "engine", false, 0);
            if (engine == null) {
                return null;
            }

            final Object k = AdUtils2.getFieldValue(engine, "k", false, 0);
            if (k == null) {
                return null;
            }

            final Object videoBanner = AdUtils2.getFieldValue(k, "videoBanner", false, 0);
            if (videoBanner == null) {
                return null;
            }

            final Object mediaData = AdUtils2.getFieldValue(videoBanner, "mediaData", false, 0);
            if (mediaData == null) {
                return null;
            }

            final Object url = AdUtils2.getFieldValue(mediaData, "url", true, 1);
            if (url == null) {
                return null;
            }

            return AdUtils2.normalizeUrl(url.toString());
        } catch (Throwable throwable) {
            Appodeal.logException(throwable);
            return null;
        }
    }

    /**
     * Immutable value passed to the callback on success; slotId is the mailru_slot_id read during
     * initialize.
     */
    public static final class MyTargetResult {

        public final int slotId;

        MyTargetResult(int slotId) {
            this.slotId = slotId;
        }
    }

    /**
     * Describes what the framework must find for this network: its name, the SDK activity, the SDK
     * class names and a required RecyclerView class. createNetwork delegates to build, so each
     * call yields a new MyTargetNetwork.
     */
    public static class MyTargetBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "my_target";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.my.target.common.MyTargetActivity").build()
            };
        }

        @Override
        public String[] getClassNames() {
            return new String[]{
                    "com.my.target.ads.MyTargetView",
                    "com.my.target.ads.InterstitialAd",
                    "com.my.target.nativeads.NativeAd",
                    "com.my.target.common.MyTargetPrivacy"
            };
        }

        @Override
        public NetworkRequiredClass[] getRequiredClasses() {
            return new NetworkRequiredClass[] {
                    new NetworkRequiredClass("android.support.v7.widget.RecyclerView")
            };
        }

        public MyTargetNetwork build() {
            return new MyTargetNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return build();
        }
    }

}
