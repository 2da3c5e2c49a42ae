/*
 * Plugs the Ogury SDK into the ad mediation framework as a network that serves interstitial and
 * rewarded ads. The nested builder names the network, lists the Android components it needs, and
 * builds the network instance. The framework then calls initialize, which reads keys from the ad
 * unit JSON, starts the SDK and hands a RequestParams holding the ad unit id to the listener.
 * mapError turns the SDK's integer error codes into the framework's LoadingError values.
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

    /**
     * Codes not listed here return null rather than a default error, so callers must handle null.
     * For example, 2004 maps to InternalError, while 1000 maps to null.
     */
    @Nullable
    public static LoadingError mapError(int error) {
        switch (error) {
            case 0:
                return LoadingError.ConnectionError;
            case 2000:
            case 2001:
            case 2008:
            case 2009:
                return LoadingError.NoFill;
            case 2002:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
                return LoadingError.InternalError;
            default:
                return null;
        }
    }

    @Override
    public String getVersion() {
        return Ogury.getSdkVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return BuildConfig.RECOMMENDED_VERSION;
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit,
                                 @NonNull AdNetworkMediationParams mediationParams,
                                 @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // Unlike the next line, this uses the JSON getString, which throws when the key is absent;
        // the declared Exception carries that failure to the caller instead of reaching the empty
        // check below.
        final String key = adUnit.getJsonData().getString("ogury_key");
        final String adUnitId = UnifiedAdUtils.getStringOrNullFromJson(adUnit.getJsonData(), "ogury_adunitid");

        // TextUtils.isEmpty treats null and "" alike, so a missing ad unit id and a blank key both
        // fail here with IncorrectAdunit, and the SDK is not started.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(adUnitId)) {
            Log.log("Network", "Error", String.format("Ogury - missing ogury_key(%s) or ogury_adunitid(%s)", key, adUnitId));
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
        }
        else {
            // The SDK is started before the listener is told initialization finished, so ad
            // objects created with the returned params run against a started SDK.
            final OguryConfiguration.Builder configurationBuilder = new OguryConfiguration.Builder(activity, key);
            Ogury.start(configurationBuilder.build());

            listener.onInitializationFinished(new RequestParams(adUnitId));
        }
    }

    /**
     * Holds the immutable ad unit id that initialize passes to the listener for use when loading
     * ads; the constructor is package-private, so instances come from this package only.
     */
    public static final class RequestParams {
        @NonNull
        public final String adUnitId;

        RequestParams(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    public static class builder extends AdNetworkBuilder {
        public String getName() {
            return "ogury";
        }

        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        /**
         * Each rule names one of the SDK's own activity classes by its full name, so the framework
         * can recognise the screens the SDK opens.
         */
        @Override
        public ActivityRule[] getAdActivityRules() {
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
                            .build(),
            };
        }

        /**
         * The same two receiver names are returned by getRequiredClasses below, so both the
         * receiver check and the class check cover them.
         */
        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                    "com.ogury.analytics.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        /**
         * The anonymous subclass fills the list in its instance initializer, and every entry's
         * data part is null. On API 23 the list holds three services, and on API 26 or later it
         * holds five.
         */
        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                    add(new Pair<>("com.ogury.analytics.service.SdkService", null));
                    add(new Pair<>("io.presage.common.profig.schedule.ProfigSyncIntentService", null));

                    // Job-based services are added only on API levels that have them, so older
                    // devices are not required to declare them.
                    if (Build.VERSION.SDK_INT >= 21) {
                        add(new Pair<>("io.presage.common.profig.schedule.ProfigJobService", null));
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        add(new Pair<>("com.ogury.analytics.service.SdkJobService", null));
                        add(new Pair<>("com.ogury.analytics.service.SMJobService", null));
                    }
                }
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.ogury.analytics.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        @Override
        public OguryNetwork build() {
            return new OguryNetwork(this);
        }
    }

}
