/*
 * Connects the Ogury SDK to the Appodeal mediation layer. The nested builder names the network,
 * lists the Ogury activities, receiver and services the app must declare, and builds an
 * OguryNetwork. initialize reads the Ogury key and ad unit id from the ad unit's JSON and starts
 * the SDK with the application context. It then hands the ad unit id to the listener wrapped in
 * RequestParams. The interstitial and rewarded adapters this class creates translate Ogury error
 * codes through the shared mapError.
 */
package com.appodeal.ads.adapters.ogury;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.adapters.ogury.interstitial.OguryInterstitial;
import com.appodeal.ads.adapters.ogury.rewarded_video.OguryRewarded;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OguryNetwork extends AdNetwork<OguryNetwork.RequestParams> {

    public OguryNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new OguryInterstitial();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new OguryRewarded();
    }

    @Override
    public String getVersion() {
        // Reports the SDK version actually present at runtime, which can differ from the fixed
        // recommended version below; that value matches BuildConfig.SDK_VERSION.
        return Ogury.getSdkVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "5.1.0";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<OguryNetwork.RequestParams> listener) throws Exception {
        JSONObject jsonData = adUnit.getJsonData();
        // getString throws JSONException when the key is absent, and the exception propagates
        // because initialize declares throws Exception; only a key that is present but empty
        // reaches the check below.
        String oguryKey = jsonData.getString("ogury_key");
        String oguryAdUnit = UnifiedAdUtils.getStringOrNullFromJson(adUnit.getJsonData(), "ogury_adunitid");
        // Both values are required. For example, key "abc" with no ad unit id logs both values and
        // fails with IncorrectAdunit, and the SDK is never started.
        if (TextUtils.isEmpty(oguryKey) || TextUtils.isEmpty(oguryAdUnit)) {
            Log.log(
                    "Network",
                    "Error",
                    String.format("Ogury - missing ogury_key(%s) or ogury_adunitid(%s)", oguryKey, oguryAdUnit)
            );
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }
        OguryConfiguration.Builder builder = new OguryConfiguration.Builder(activity.getApplicationContext(), oguryKey);
        // The SDK is started before the listener is told that initialization finished, so ad loads
        // receive the params only after start has been called.
        Ogury.start(builder.build());
        listener.onInitializationFinished(new RequestParams(oguryAdUnit));
    }

    /**
     * Carries the single ad unit id from initialization to ad loads; it is non-null because
     * initialize rejects an empty id before building it.
     */
    public static final class RequestParams {
        @NonNull
        public final String adUnitId;

        RequestParams(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "ogury";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Lists the Ogury full-screen, browser-shortcut and consent activities as ad activity
            // rules, one rule per activity class name.
            return new ActivityRule[]{
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialActivity")
                            .build(),
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity")
                            .build(),
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialAndroid8RotableActivity")
                            .build(),
                    new ActivityRule.Builder("io.presage.mraid.browser.ShortcutActivity")
                            .build(),
                    new ActivityRule.Builder("io.presage.mraid.browser.Android8AndLaterShortcutActivity")
                            .build(),
                    new ActivityRule.Builder("com.ogury.cm.ConsentActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{"io.presage.common.profig.schedule.ProfigAlarmReceiver"};
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            // Double-brace initialisation creates an anonymous ArrayList subclass; the second
            // element of each pair, the extra data, is null.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigSyncIntentService", null));
                // The job service is listed only on API 21 and above, so older devices require
                // only the intent service.
                if (Build.VERSION.SDK_INT >= 21) {
                    add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigJobService", null));
                }
            }};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"io.presage.common.profig.schedule.ProfigAlarmReceiver"};
        }

        @Override
        public OguryNetwork build() {
            return new OguryNetwork(this);
        }
    }

    /**
     * Translates Ogury error codes into Appodeal loading errors: 2002 and 2004–2007 become
     * InternalError; 2000, 2001, 2008 and 2009 become NoFill; 0 becomes ConnectionError. Any other
     * code returns null. For example, 1234 yields null, which the adapters pass straight to
     * onAdLoadFailed.
     */
    @Nullable
    public static LoadingError mapError(int errorCode) {
        switch (errorCode) {
            case 2002:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
                return LoadingError.InternalError;
            case 2000:
            case 2001:
            case 2008:
            case 2009:
                return LoadingError.NoFill;
            case 0:
                return LoadingError.ConnectionError;
        }
        return null;
    }
}
