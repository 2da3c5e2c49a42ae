/*
 * Adapts the Tapjoy SDK to the mediation framework's AdNetwork contract. TapjoyModule gives the
 * network name "tapjoy", the activities and SDK class it needs, and creates this adapter;
 * interstitial and rewarded ads are built as separate objects that receive this adapter. loadAd
 * reads sdk_key and placement from the ad unit's JSON, sets the activity and GDPR consent, and
 * connects the SDK when it is not yet connected. It then reports a ConnectParams holding the
 * placement to the callback, or reports an error type. configurePlacement tags a TJPlacement with
 * mediation details.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUnitRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.interstitial.TapjoyInterstitialAd;
import com.appodeal.ads.rewarded.TapjoyRewardedAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;

public class TapjoyNetwork extends AdNetwork<TapjoyNetwork.ConnectParams> {

    public TapjoyNetwork(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
    }

    @Override
    @Nullable
    public AdBanner createInterstitialAd(AdData data) {
        return new TapjoyInterstitialAd(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedAd(AdData data) {
        return new TapjoyRewardedAd(this);
    }

    @Override
    public void setDebugEnabled(boolean debug) {
        Tapjoy.setDebugEnabled(debug);
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdUnitRequest adRequest, @NonNull AdData adData, @NonNull final AdRequestCallback<ConnectParams> callback) {
        // optString returns an empty string when a key is absent, so a missing key and an empty
        // value are handled the same way below.
        final String tapjoySdkKey = adData.getJsonData().optString("sdk_key");
        final String placement = adData.getJsonData().optString("placement");
        // If either value is empty, e.g. sdk_key present but placement "", the request fails with
        // IncorrectAdunit and no SDK call is made.
        if (TextUtils.isEmpty(tapjoySdkKey) || TextUtils.isEmpty(placement)) {
            Appodeal.log(String.format("Missing Tapjoy key(%s) or placement(%s)", tapjoySdkKey, placement));
            callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
            return;
        }

        // The activity and consent are set before connecting, so the SDK has both at connect time;
        // consent is also reapplied on every load.
        Tapjoy.setActivity(activity);
        applyGdprConsent();
        // Connect runs only while the SDK is not connected. Once connected, onInitialized is
        // called directly on the calling thread instead of through the listener.
        if (!Tapjoy.isConnected()) {
            Tapjoy.connect(activity, tapjoySdkKey, new Hashtable<String, Object>(), new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    try {
                        // A JSONException thrown while reporting success is turned into an
                        // InternalError failure, the same handling as in the already-connected
                        // branch.
                        callback.onInitialized(new ConnectParams(placement));
                    } catch (JSONException exception) {
                        callback.onInitializationFailed(AdErrorType.InternalError);
                    }
                }

                @Override
                public void onConnectFailure() {
                    callback.onInitializationFailed(AdErrorType.InternalError);
                }
            });
        } else {
            try {
                callback.onInitialized(new ConnectParams(placement));
            } catch (JSONException exception) {
                callback.onInitializationFailed(AdErrorType.InternalError);
            }
        }
    }

    @VisibleForTesting
    public void applyGdprConsent() {
        // A consent value of "1" or "0" is sent only when canSendUserConsent allows it, while the
        // GDPR subject flag is always passed.
        if (canSendUserConsent()) {
            Tapjoy.setUserConsent(AdUtils.hasConsent() ? "1" : "0");
        }
        Tapjoy.subjectToGDPR(AdUtils.isSubjectToGdpr());
    }

    public void configurePlacement(TJPlacement placement, @Nullable String mediaType) {
        // Mediation info is only set when a name is given
        if (!TextUtils.isEmpty(mediaType)) {
            placement.setMediationName(mediaType);
            // The adapter version reported is the Appodeal SDK version.
            placement.setAdapterVersion(Appodeal.getVersion());
        }
    }


    public static class TapjoyModule extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "tapjoy";
        }

        @Override
        public ActivityInfo[] getRequiredActivities() {
            // The activity class names that the Tapjoy SDK needs for its ads.
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.tapjoy.TJContentActivity").build(),
                    new ActivityInfo.Builder("com.tapjoy.TJAdUnitActivity").build(),
                    new ActivityInfo.Builder("com.tapjoy.mraid.view.ActionHandler").build(),
                    new ActivityInfo.Builder("com.tapjoy.mraid.view.Browser").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.tapjoy.Tapjoy"};
        }

        @Override
        public AdNetwork createAdapter() {
            return new TapjoyNetwork(this);
        }
    }

    public static final class ConnectParams {
        /**
         * Carries the placement from the ad unit JSON, through the callback, to the code that
         * loads the ad.
         */
        public final String placement;

        ConnectParams(String tapjoyPlacement) {
            placement = tapjoyPlacement;
        }
    }
}
