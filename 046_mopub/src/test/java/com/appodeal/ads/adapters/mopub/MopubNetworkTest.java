/*
 * Checks the MoPub adapter both through the whole SDK and in isolated pieces. One test starts five
 * ad types from one ad unit JSON, shows each one and asserts the exact order of shown, clicked,
 * rewarded and closed callbacks. Another expects an ad unit without mopub_key to fail as
 * IncorrectAdunit. MopubFullscreenListener is driven directly with a recording callback, and
 * MopubNetwork.updateConsent is checked against the consent status the MoPub SDK reports after
 * each call.
 */
package com.appodeal.ads.adapters.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.ShowError;
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.testing.SdkTestHarness;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MopubNetworkTest {
    private final SdkTestHarness sdk = new SdkTestHarness("mopub");

    @Test
    public void eachAdTypeLoadsAndShowsThroughTheSdk() {
        // All five types share this JSON, so each one gets the same mopub_key and type value. The
        // count below expects exactly one onAdLoaded per type before anything is shown.
        sdk.start("{\"mopub_key\": \"unit\", \"type\": \"rewarded\"}",
                AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(5, sdk.events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        // Cleared so that the order check at the end sees only what the shows produce.
        sdk.events.clear();
        // Only the two view types go through the harness here, with an empty click action. Each
        // full-screen type is then shown by hand and waited on, for up to ten seconds, until it
        // closes.
        sdk.showAndClick(Arrays.asList(AdType.Banner, AdType.Mrec), () -> { });
        assertTrue(Appodeal.show(sdk.activity, AdType.Interstitial));
        // Nothing in the test clicks the interstitial, yet the expected list holds its click. So
        // shown, clicked and closed must all arrive from the show alone during this wait.
        sdk.idle(10_000, () -> sdk.events.contains("onAdClosed Interstitial"));
        assertTrue(Appodeal.show(sdk.activity, AdType.Rewarded));
        // Only the rewarded ad is clicked by the test, and its reward is expected before its
        // close.
        MoPubRewardedVideos.clickLastShown();
        sdk.idle(10_000, () -> sdk.events.contains("onAdClosed Rewarded"));
        assertTrue(Appodeal.show(sdk.activity, AdType.Video));
        sdk.idle(10_000, () -> sdk.events.contains("onAdClosed Video"));
        // the closed ones load again
        sdk.events.removeIf(e -> e.startsWith("onAdLoaded"));
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner", "onAdShown Mrec", "onAdClicked Mrec",
                "onAdShown Interstitial", "onAdClicked Interstitial", "onAdClosed Interstitial",
                "onAdShown Rewarded", "onAdClicked Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded",
                "onAdShown Video", "onAdClicked Video", "onAdClosed Video"), sdk.events);
    }

    @Test
    public void anAdUnitWithoutTheKeyIsIncorrect() {
        sdk.start("{}", AdType.Interstitial);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events);
    }

    @Test
    public void interstitialEventsMapToTheCallbackAndARewardedOneFinishesOnDismiss() {
        List<String> calls = new ArrayList<>();
        UnifiedRewardedCallback callback = new UnifiedRewardedCallback() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdLoadFailed(LoadingError error) { calls.add("failed " + error); }
            public void onAdShown() { calls.add("shown"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdFinished() { calls.add("finished"); }
            public void onAdShowFailed(ShowError error) { }
            public void onAdClicked() { }
            public void onAdRevenueReceived(ImpressionLevelData data) { }
            public void printError(String message, Object code) { }
            public void onAdExpired() { calls.add("expired"); }
        };
        // The listener built with false only reports closed on dismiss. The one built with true
        // turns EXPIRED into onAdExpired, NO_FILL into onAdLoadFailed with a null error, and
        // dismiss into onAdFinished followed by onAdClosed. Together these give the five asserted
        // calls.
        new MopubFullscreenListener(callback, false).onInterstitialDismissed(null);
        MopubFullscreenListener rewarded = new MopubFullscreenListener(callback, true);
        rewarded.onInterstitialFailed(null, MoPubErrorCode.EXPIRED);
        rewarded.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        rewarded.onInterstitialDismissed(null);
        assertEquals(Arrays.asList("closed", "expired", "failed null", "finished", "closed"), calls);
    }

    @Test
    public void aUserInGdprScopeGivesOrRefusesConsent() {
        sdk.start("{\"mopub_key\": \"unit\"}", AdType.Interstitial);
        // Outside GDPR scope the status stays UNKNOWN even though consent is given. Inside scope,
        // the consent flag picks EXPLICIT_NO or EXPLICIT_YES.
        MopubNetwork.updateConsent(restrictedData(false, true));
        assertEquals(ConsentStatus.UNKNOWN, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
        MopubNetwork.updateConsent(restrictedData(true, false));
        assertEquals(ConsentStatus.EXPLICIT_NO, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
        MopubNetwork.updateConsent(restrictedData(true, true));
        assertEquals(ConsentStatus.EXPLICIT_YES, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
    }

    /**
     * Age restriction is always false, so only the GDPR-scope and consent flags vary between
     * calls.
     */
    private static RestrictedData restrictedData(boolean gdpr, boolean consent) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserHasConsent() { return consent; }
        };
    }
}
