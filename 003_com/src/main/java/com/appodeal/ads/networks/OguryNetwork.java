/*
 * Connects the Presage SDK to the mediation framework for the rewarded format only. initialize
 * reads the API key from the server JSON, starts the Presage singleton with the current activity
 * and reports an empty OguryResult as the success signal. The SDK version is taken from PresageSdk
 * at runtime. The nested builder lists the SDK activities, receivers and services, adding the job
 * service only on API level 21 and above.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.rewarded_video.OguryRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;

import io.presage.Presage;
import io.presage.common.PresageSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OguryNetwork extends AdNetwork<OguryNetwork.OguryResult> {

    public OguryNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        // Rewarded is the only format factory overridden here; the other create methods are
        // inherited from AdNetwork.
        return new OguryRewardedVideo(this);
    }

    @Override
    public boolean isAdaptiveLoadDisabled() {
        // Returning false leaves adaptive loading enabled for this network.
        return false;
    }

    @Override
    public String getVersion() {
        // The version comes from the SDK at runtime rather than from a fixed literal.
        return PresageSdk.getAdsSdkVersion();
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<OguryResult> adRequestCallback) throws JSONException {
        // getString throws JSONException when ogury_key is absent, so start and onSuccess are
        // skipped in that case.
        final String apiKey = data.getJsonData().getString("ogury_key");
        // start runs on every initialize call and receives the key together with the activity.
        Presage.getInstance().start(apiKey, activity);
        adRequestCallback.onSuccess(new OguryResult());
    }

    /**
     * Carries no data; its only role is to be passed to onSuccess.
     */
    public static final class OguryResult {

    }

    public static class OguryBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "ogury";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("io.presage.EulaActivity").build(),
                    new ActivityInfo.Builder("io.presage.interstitial.InterstitialActivity").build(),
                    new ActivityInfo.Builder("io.presage.interstitial.InterstitialAndroid8TransparentActivity").build(),
                    new ActivityInfo.Builder("io.presage.interstitial.InterstitialAndroid8RotableActivity").build(),
                    new ActivityInfo.Builder("io.presage.mraid.browser.ShortcutActivity").build()
            };
        }

        @Override
        public String[] getReceivers() {
            return new String[]{
                    "io.presage.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // Each entry pairs a service class name with a null second element.
                add(new Pair<String, Pair<String, String>>("io.presage.PSD", null));
                add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigSyncIntentService", null));
                // JobService exists from API level 21, so the job service is only listed on those
                // devices.
                if (Build.VERSION.SDK_INT >= 21) {
                    add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigJobService", null));
                }
            }};
        }

        @Override
        public String[] getClassNames() {
            // The class names reported here are the same two receivers returned by getReceivers.
            return new String[]{
                    "io.presage.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        public OguryNetwork build() {
            return new OguryNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return build();
        }
    }

}
