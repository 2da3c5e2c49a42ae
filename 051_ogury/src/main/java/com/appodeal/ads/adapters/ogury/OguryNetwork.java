/*
 * Connects the Appodeal mediation layer to the Ogury SDK for interstitial and rewarded ads. The
 * nested builder reports the network name, adapter version and the Ogury activities, receiver,
 * services and classes the host needs, then constructs the network. On initialization the network
 * reads Ogury credentials from the ad unit JSON, starts Ogury, applies consent and child-privacy
 * settings, and passes a RequestParams holding the Ogury ad unit ID to the listener. The
 * interstitial and rewarded adapters are typed on that RequestParams, and mapError turns Ogury
 * error codes into Appodeal loading errors.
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
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.ogury.interstitial.OguryInterstitial;
import com.appodeal.ads.adapters.ogury.rewarded_video.OguryRewarded;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OguryNetwork extends AdNetwork<OguryNetwork.RequestParams> {

    public OguryNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public @Nullable
    UnifiedInterstitial<RequestParams> createInterstitial() {
        // Each call returns a fresh adapter instance, typed on RequestParams so it receives the ad
        // unit ID produced by initialize.
        return new OguryInterstitial();
    }

    @Override
    public @Nullable
    UnifiedRewarded<RequestParams> createRewarded() {
        return new OguryRewarded();
    }

    @Override
    public String getVersion() {
        // Reports the version of the Ogury SDK present at runtime, while getRecommendedVersion
        // returns the SDK_VERSION constant from BuildConfig.
        return Ogury.getSdkVersion();
    }

    @Override
    public @Nullable
    String getRecommendedVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    protected void initialize(@NonNull final Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull final NetworkInitializationListener<RequestParams> listener) throws Exception {
        JSONObject jsonData = adUnit.getJsonData();
        // getString throws JSONException when ogury_key is absent, and that exception leaves
        // initialize instead of reaching the IncorrectAdunit branch; a missing ogury_adunitid only
        // yields null here.
        String oguryKey = jsonData.getString("ogury_key");
        String oguryAdUnit = UnifiedAdUtils.getStringOrNullFromJson(jsonData, "ogury_adunitid");
        // Both values must be non-empty; otherwise initialization fails with IncorrectAdunit and
        // Ogury is never started.
        if (!TextUtils.isEmpty(oguryKey) && !TextUtils.isEmpty(oguryAdUnit)) {
            OguryConfiguration.Builder configurationBuilder = new OguryConfiguration.Builder(activity.getBaseContext(), oguryKey);
            String mediatorName = adUnit.getMediatorName();
            // Monitoring info pairs the mediator name with the Appodeal SDK version and is added
            // only when the ad unit carries a mediator name.
            if (!TextUtils.isEmpty(mediatorName)) {
                assert mediatorName != null;
                configurationBuilder.putMonitoringInfo(mediatorName, Appodeal.getVersion());
            }

            Ogury.start(configurationBuilder.build());
            // Privacy is applied after Ogury starts and before the listener gets its params, so
            // consent and child flags are set before ads can be requested.
            updatePrivacy(mediationParams.getRestrictedData());
            RequestParams params = new RequestParams(oguryAdUnit);
            listener.onInitializationFinished(params);

        } else {
            Log.log("Network", "Error", String.format("Ogury - missing ogury_key(%s) or ogury_adunitid(%s)", oguryKey, oguryAdUnit));
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
        }
    }

    /**
     * Sends GDPR consent only for users in GDPR scope, and always sets exactly one child-privacy
     * flag, chosen by GDPR scope and age restriction.
     */
    private void updatePrivacy(RestrictedData restrictedData) {
        boolean isUserInGdprScope = restrictedData.isUserInGdprScope();

        if (isUserInGdprScope) {
            String iabConsentString = restrictedData.getIabConsentString();
            // Without an IAB string, the plain consent flag stands in: a consenting user in scope
            // gives "1", otherwise "0", passed with an empty vendor array.
            if (TextUtils.isEmpty(iabConsentString)) {
                iabConsentString = restrictedData.isUserHasConsent() ? "1" : "0";
            }
            assert iabConsentString != null;
            OguryChoiceManagerExternal.TcfV2.setConsent(iabConsentString, new Integer[0]);

            // Ogury child privacy flags: 8 = child under GDPR, 4 = adult under GDPR
            int childPrivacy = restrictedData.isUserAgeRestricted() ? 8 : 4;
            Ogury.applyChildPrivacy(childPrivacy);
        } else {
            // Ogury child privacy flags: 2 = child, 1 = adult
            int childPrivacy = restrictedData.isUserAgeRestricted() ? 2 : 1;
            Ogury.applyChildPrivacy(childPrivacy);
        }
    }

    /**
     * Immutable carrier for the Ogury ad unit ID that initialize hands to the listener.
     */
    public static final class RequestParams {

        @NonNull
        public final String adUnitId;

        RequestParams(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    /**
     * Lower-case name is kept as it stands; it is the entry point the mediation layer uses to
     * describe and build this network.
     */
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
            // Ogury UI activities the mediation layer is told about through activity rules.
            return new ActivityRule[]{
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialActivity").build(),
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity").build(),
                    new ActivityRule.Builder("io.presage.interstitial.ui.InterstitialAndroid8RotableActivity").build(),
                    new ActivityRule.Builder("io.presage.mraid.browser.ShortcutActivity").build(),
                    new ActivityRule.Builder("io.presage.mraid.browser.Android8AndLaterShortcutActivity").build(),
                    new ActivityRule.Builder("com.ogury.cm.ConsentActivity").build()
            };
        }

        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            // Double-brace initialization builds an anonymous ArrayList subclass; each pair
            // carries a null data pair.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigSyncIntentService", null));
                // The job service is listed only from API 21 (Lollipop) upward; older devices get
                // just the sync intent service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

    // Maps Ogury SDK error codes to Appodeal loading errors
    @Nullable
    public static LoadingError mapError(int code) {
        // Codes in the first group map to NoFill, the second to InternalError, and 0 to
        // ConnectionError; any other code returns null, so callers must handle a missing mapping.
        switch (code) {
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

            case 0:
                return LoadingError.ConnectionError;

            default:
                return null;
        }
    }

}
