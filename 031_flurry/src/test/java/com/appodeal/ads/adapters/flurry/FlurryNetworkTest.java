/*
 * Tests the Flurry adapter through the SDK test harness and its static helpers. Banner,
 * interstitial, rewarded and video ads load from one config, then show and are clicked in a
 * checked order. A config without app_key fails as IncorrectAdunit. Direct calls check how Flurry
 * error types become load or show failures, when consent strings reach FlurryAgent, and when a
 * loaded ad expires after the app state changes.
 */
package com.appodeal.ads.adapters.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appodeal.ads.AdType;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.ShowError;
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.testing.SdkTestHarness;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryNetworkTest {
    private final SdkTestHarness sdk = new SdkTestHarness("flurry");

    @Test
    public void bannerInterstitialRewardedAndVideoLoadAndShowThroughTheSdk() {
        sdk.start("{\"app_key\": \"key\", \"placement_key\": \"space\"}",
                AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        // All four formats must load before anything is shown. Clearing the events afterwards
        // leaves only the show, close, click and reload events for the exact-order check.
        assertEquals(4, sdk.events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        sdk.events.clear();
        // The same click action, FlurryAdInterstitial.clickLastShown, is passed for all four
        // formats.
        sdk.showAndClick(Arrays.asList(AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video), FlurryAdInterstitial::clickLastShown);
        // a closed ad loads again
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial", "onAdLoaded Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded", "onAdLoaded Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video", "onAdLoaded Video"), sdk.events);
    }

    @Test
    public void anAdUnitWithoutTheAppKeyIsIncorrect() {
        sdk.start("{\"placement_key\": \"space\"}", AdType.Interstitial);
        assertEquals(Collections.singletonList("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events);
    }

    @Test
    public void fetchErrorsFailTheLoadAndRenderErrorsTheShow() {
        List<String> calls = new ArrayList<>();
        // A recording callback: only load and show failures are written to calls, so the assertion
        // sees only those.
        UnifiedAdCallback callback = new UnifiedAdCallback() {
            public void onAdLoadFailed(LoadingError error) { calls.add("load failed " + error); }
            public void onAdShowFailed(ShowError error) { calls.add("show failed"); }
            public void onAdClicked() { }
            public void onAdRevenueReceived(ImpressionLevelData data) { }
            public void printError(String message, Object code) { }
            public void onAdExpired() { }
        };
        // FETCH fails the load with NoFill, and RENDER fails the show.
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.FETCH, 1);
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.RENDER, 2);
        // The four calls must add exactly three entries, and the last one must be another NoFill
        // load failure.
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.CLICK, 3);
        FlurryNetwork.processFlurryAdErrorType(callback, null, 4);
        assertEquals(Arrays.asList("load failed NoFill", "show failed", "load failed NoFill"), calls);
    }

    @Test
    public void consentStringsGoOutOnlyForAUserInGdprScope() throws Exception {
        FlurryNetwork network = new FlurryNetwork(new FlurryNetwork.builder());
        JSONObject strings = new JSONObject().put("iab", "CONSENT");
        // Outside GDPR scope, no consent is set, even when strings are given.
        network.updateConsent(null, strings, restrictedData(false));
        assertNull(FlurryAgent.getFlurryConsent());
        // In scope but with an empty strings object, nothing is set either.
        network.updateConsent(null, new JSONObject(), restrictedData(true));
        assertNull(FlurryAgent.getFlurryConsent());
        // Only in scope and with strings does FlurryAgent get a consent, and it holds those
        // strings.
        network.updateConsent(null, strings, restrictedData(true));
        assertEquals(Collections.singletonMap("iab", "CONSENT"), FlurryAgent.getFlurryConsent().getConsentStrings());
    }

    @Test
    public void aLoadedAdExpiresWhenAnotherActivityResumes() {
        // A second activity, different from the one the ad loaded on.
        Activity other = Robolectric.buildActivity(Activity.class).get();
        WeakReference<Activity> loadedOn = new WeakReference<>(sdk.activity);
        // Resuming the activity the ad loaded on does not expire it.
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, sdk.activity, AppState.Resumed, false));
        // Resuming another activity expires the ad.
        assertTrue(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Resumed, false));
        // True as the fourth argument prevents the expiry.
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Resumed, true));
        // A Paused state does not expire the ad.
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Paused, false));
    }

    /**
     * Only age restriction and GDPR scope are defined here, and the user is never age-restricted.
     */
    private static RestrictedData restrictedData(boolean gdpr) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
        };
    }
}
