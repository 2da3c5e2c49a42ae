/*
 * Adapts the MoPub SDK as an ad network for banner, MREC, interstitial, rewarded and video ads.
 * initialize starts the SDK with the config's mopub_key. Once the SDK reports ready, it applies
 * GDPR consent and installs one rewarded-video dispatcher. getAdUnitParams packs each ad unit's
 * key and JSON with the targeting keywords and location the user allows. Rewarded ads subscribe a
 * listener under their ad unit id, and the dispatcher forwards each SDK event to that listener.
 * Static helpers also show MoPub's consent dialog and register and unregister screen-state
 * receivers on views and interstitials.
 */
package com.appodeal.ads.adapters.mopub;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.mopub.banner.MopubBanner;
import com.appodeal.ads.adapters.mopub.interstitial.MopubInterstitial;
import com.appodeal.ads.adapters.mopub.mrec.MopubMrec;
import com.appodeal.ads.adapters.mopub.rewarded_video.MopubRewarded;
import com.appodeal.ads.adapters.mopub.video.MopubVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The MoPub network: it starts the SDK with the ad unit's "mopub_key", passes consent on, and
 * gives each load the ad unit's key, JSON and targeting. Rewarded videos report through one SDK
 * listener, which this class hands on to the listener subscribed for each ad unit.
 */
public class MopubNetwork extends AdNetwork<MopubNetwork.RequestParams, MopubNetwork.InitParams> {

    /**
     * Keyed by MoPub ad unit id and holds at most one listener per id; a later subscribe replaces
     * the earlier one. The dispatcher drops events for any id with no entry.
     */
    private static final Map<String, MoPubRewardedVideoListener> rewardedListeners = new HashMap<>();

    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("mopub", "1");
        }

        @Override
        public MopubNetwork build() {
            return new MopubNetwork(this);
        }
    }

    /** What a load needs: the ad unit's key and JSON, and the targeting the user allows. */
    public static final class RequestParams implements AdUnitParams {
        public final JSONObject jsonData;
        public final String mopubKey;
        @Nullable
        public final String mopubTargetKeywords;
        @Nullable
        public final Location mopubTargetLocation;

        RequestParams(JSONObject jsonData, String mopubKey, @Nullable String keywords, @Nullable Location location) {
            this.jsonData = jsonData;
            this.mopubKey = mopubKey;
            this.mopubTargetKeywords = keywords;
            this.mopubTargetLocation = location;
        }
    }

    /** The ad unit key the SDK starts with. */
    public static final class InitParams implements InitializeParams {
        final String mopubKey;

        InitParams(String mopubKey) {
            this.mopubKey = mopubKey;
        }
    }

    /**
     * Called once when the consent dialog flow ends: after the first consent change, after a
     * failed dialog load, or at once when no PersonalInfoManager exists.
     */
    public interface ConsentListener {
        void onConsentDialogClosed();
    }

    public MopubNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new MopubBanner();
    }

    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new MopubMrec();
    }

    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new MopubInterstitial();
    }

    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new MopubRewarded();
    }

    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new MopubVideo();
    }

    @NonNull
    @Override
    public String getVersion() {
        return MoPub.SDK_VERSION;
    }

    @Override
    public boolean isInitialized() {
        // Reads MoPub's own state, so it matches the check that subscribeRewardedListener makes.
        return MoPub.isSdkInitialized();
    }

    /** Null when the ad unit has no "mopub_key". */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        // A null config and a missing key both give an empty string, and so null.
        String key = jsonObject == null ? "" : jsonObject.optString("mopub_key");
        return key.isEmpty() ? null : new InitParams(key);
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams,
                           @NonNull final AdNetworkMediationParams mediationParams,
                           @NonNull final AdNetworkInitializationListener listener) {
        // Inside the completion callback, consent is applied first, then the rewarded dispatcher
        // is installed, and only then is the framework told initialization finished. Any load the
        // framework then starts finds both in place.
        MoPub.initializeSdk(contextProvider.getApplicationContext(), new SdkConfiguration.Builder(initParams.mopubKey).build(), () -> {
            updateConsent(mediationParams.getRestrictedData());
            MoPubRewardedVideos.setRewardedVideoListener(rewardedDispatcher);
            listener.onInitializationFinished();
        });
    }

    /** getString throws if the ad unit has no "mopub_key". */
    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit,
                                         @NonNull AdNetworkMediationParams mediationParams) throws JSONException {
        JSONObject jsonData = adUnit.getJsonData();
        RestrictedData restrictedData = mediationParams.getRestrictedData();
        // Keywords and location are each null when the user's restricted data forbids sending
        // them.
        return new RequestParams(jsonData, jsonData.getString("mopub_key"), keywords(restrictedData),
                restrictedData.canSendLocation() ? restrictedData.getLocation(contextProvider.getApplicationContext()).getDeviceLocation() : null);
    }

    /** The user's age and gender in MoPub's keywords ("m_age:25,m_gender:f"), when the user allows it. */
    @Nullable
    static String keywords(@NonNull RestrictedData restrictedData) {
        // Without permission to send user settings, no keywords are built, even when age or gender
        // is known.
        if (!restrictedData.canSendUserSettings()) {
            return null;
        }
        StringBuilder keywords = new StringBuilder();
        if (restrictedData.getAge() != null) {
            keywords.append("m_age:").append(restrictedData.getAge());
        }
        UserSettings.Gender gender = restrictedData.getGender();
        // Genders other than MALE and FEMALE add nothing.
        if (gender == UserSettings.Gender.MALE || gender == UserSettings.Gender.FEMALE) {
            // The comma is added only after an age, so a male user with no age gives "m_gender:m".
            keywords.append(keywords.length() > 0 ? "," : "").append("m_gender:").append(gender == UserSettings.Gender.MALE ? "m" : "f");
        }
        // With neither an age nor a usable gender, the builder is empty and the method returns
        // null, not an empty string.
        return keywords.length() > 0 ? keywords.toString() : null;
    }

    /** For a user in GDPR scope, MoPub is told that GDPR applies and whether the user consents. */
    static void updateConsent(@NonNull RestrictedData restrictedData) {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // Outside GDPR scope, or while MoPub has no PersonalInfoManager, nothing changes.
        if (personalInfoManager != null && restrictedData.isUserInGdprScope()) {
            // GDPR is forced on first; then consent is granted or revoked according to the user's
            // choice.
            personalInfoManager.forceGdprApplies();
            if (restrictedData.isUserHasConsent()) {
                personalInfoManager.grantConsent();
            } else {
                personalInfoManager.revokeConsent();
            }
        }
    }

    public static boolean shouldShowConsentDialog() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // False when MoPub has no PersonalInfoManager.
        return personalInfoManager != null && personalInfoManager.shouldShowConsentDialog();
    }

    /** Shows MoPub's consent dialog; the listener hears when the user has answered or it could not show. */
    public static void showConsentDialog(@NonNull Activity activity, @NonNull final ConsentListener listener) {
        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // With no manager, the flow is reported closed at once, so the caller's listener still
        // hears an end.
        if (personalInfoManager == null) {
            listener.onConsentDialogClosed();
            return;
        }
        personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                // The status listener is added before the dialog shows, so the first consent
                // change after showing reaches it.
                personalInfoManager.subscribeConsentStatusChangeListener(new ConsentStatusChangeListener() {
                    @Override
                    public void onConsentStateChange(ConsentStatus oldStatus, ConsentStatus newStatus, boolean canCollect) {
                        // The listener removes itself on the first change, so the caller's
                        // listener is told only once.
                        personalInfoManager.unsubscribeConsentStatusChangeListener(this);
                        listener.onConsentDialogClosed();
                    }
                });
                personalInfoManager.showConsentDialog();
            }

            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode errorCode) {
                // A dialog that fails to load still ends the flow for the caller.
                listener.onConsentDialogClosed();
            }
        });
    }

    /** The ad's screen-state receiver follows the given context. */
    public static void subscribeBroadcastReceiverByContext(@NonNull Context context, @NonNull MoPubView view) {
        // Registers the receiver against the given context; unsubscribeBroadcastReceiver undoes
        // it.
        view.registerScreenStateReceiver(context);
    }

    public static void subscribeBroadcastReceiverByContext(@NonNull Context context, @NonNull MoPubInterstitial interstitial) {
        interstitial.registerScreenStateReceiver(context);
    }

    public static void unsubscribeBroadcastReceiver(@Nullable MoPubView view) {
        // A null view is ignored, so this can run for an ad that never created one.
        if (view != null) {
            view.unregisterScreenStateReceiver();
        }
    }

    public static void unsubscribeBroadcastReceiver(@Nullable MoPubInterstitial interstitial) {
        if (interstitial != null) {
            interstitial.unregisterScreenStateReceiver();
        }
    }

    /** False before the SDK is started: rewarded videos cannot load yet. */
    public static boolean subscribeRewardedListener(@NonNull String adUnitId, @NonNull MoPubRewardedVideoListener listener) {
        // Because subscribing is refused before init, the dispatcher, which is installed only in
        // the init callback, is always in place whenever a listener is stored.
        if (!MoPub.isSdkInitialized()) {
            return false;
        }
        rewardedListeners.put(adUnitId, listener);
        return true;
    }

    public static void unsubscribeRewardedListener(@NonNull String adUnitId) {
        // Removing an id that has no listener does nothing.
        rewardedListeners.remove(adUnitId);
    }

    /**
     * The single listener given to MoPubRewardedVideos. Each event goes to the listener stored for
     * its ad unit id, and is dropped when there is none.
     */
    private static final MoPubRewardedVideoListener rewardedDispatcher = new MoPubRewardedVideoListener() {
        @Nullable
        private MoPubRewardedVideoListener of(String adUnitId) {
            return rewardedListeners.get(adUnitId);
        }

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoLoadSuccess(adUnitId);
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoLoadFailure(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoStarted(adUnitId);
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoPlaybackError(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoClicked(adUnitId);
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            // One completion can name several ad units. Each subscribed unit gets the whole set
            // and the reward.
            for (String adUnitId : adUnitIds) {
                if (of(adUnitId) != null) of(adUnitId).onRewardedVideoCompleted(adUnitIds, reward);
            }
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            if (of(adUnitId) != null) of(adUnitId).onRewardedVideoClosed(adUnitId);
        }
    };
}
