/*
 * Drives the Fyber adapter through SdkTestHarness and checks the event strings it records in
 * sdk.events, each of the form "callback AdType" with an optional reason. sdk.start takes an ad
 * unit's JSON and the ad types to load. Further tests check how Inneractive error codes map to
 * LoadingError values. The consent test skips the harness and calls FyberNetwork.initialize
 * directly, then reads the privacy values back from InneractiveAdManager.
 */
package com.appodeal.ads.adapters.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.testing.SdkTestHarness;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FyberNetworkTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own harness
     * and its own event list.
     */
    private final SdkTestHarness sdk = new SdkTestHarness("fyber");

    @Test
    public void bannerInterstitialRewardedAndVideoLoadAndShowThroughTheSdk() {
        sdk.start("{\"app_id\": \"app\", \"spot_id\": \"spot\"}",
                AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        // All four types load once each; counting by prefix keeps the check free of the order the
        // loads finish in.
        assertEquals(4, sdk.events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        // Cleared so the next assertion sees only the show, click, close and reload events.
        sdk.events.clear();
        // The expected list shows each full-screen click recorded after its close and before the
        // reload, while the banner only shows and clicks.
        sdk.showAndClick(Arrays.asList(AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video), InneractiveFullscreenUnitController::clickLastShown);
        // a closed ad loads again
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial", "onAdLoaded Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded", "onAdLoaded Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video", "onAdLoaded Video"), sdk.events);
    }

    @Test
    public void anAdUnitWithoutASpotIsIncorrectAndADisabledSpotToo() {
        // With no "spot_id" in the ad unit, the load is expected to fail with IncorrectAdunit.
        sdk.start("{\"app_id\": \"app\"}", AdType.Interstitial);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events);
        // A "spot_id" that is present but "invalid" is expected to fail with the same
        // IncorrectAdunit as a missing one, and only this start's event is expected in the list.
        sdk.start("{\"app_id\": \"app\", \"spot_id\": \"invalid\"}", AdType.Rewarded);
        assertEquals(Arrays.asList("onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events);
    }

    @Test
    public void requestErrorsMapToLoadingErrors() {
        // The codes pair with the errors by position: CONNECTION_ERROR to ConnectionError,
        // CONNECTION_TIMEOUT to TimeoutError, UNKNOWN_APP_ID to IncorrectAdunit,
        // SERVER_INVALID_RESPONSE to NoFill.
        assertEquals(Arrays.asList(LoadingError.ConnectionError, LoadingError.TimeoutError, LoadingError.IncorrectAdunit, LoadingError.NoFill),
                Arrays.asList(FyberNetwork.mapError(InneractiveErrorCode.CONNECTION_ERROR),
                        FyberNetwork.mapError(InneractiveErrorCode.CONNECTION_TIMEOUT),
                        FyberNetwork.mapError(InneractiveErrorCode.UNKNOWN_APP_ID),
                        FyberNetwork.mapError(InneractiveErrorCode.SERVER_INVALID_RESPONSE)));
    }

    @Test
    public void consentIsSetInScopeAndClearedOutOfIt() {
        initialize(true, true);
        assertEquals(Boolean.TRUE, InneractiveAdManager.getGdprConsent());
        assertEquals("CONSENT", InneractiveAdManager.getGdprConsentString());
        assertEquals("1YNN", InneractiveAdManager.getUSPrivacyConsent());
        // Out of both scopes, all three getters are expected to be null, so this call must clear
        // what the first call set.
        initialize(false, false);
        assertNull(InneractiveAdManager.getGdprConsent());
        assertNull(InneractiveAdManager.getGdprConsentString());
        assertNull(InneractiveAdManager.getUSPrivacyConsent());
    }

    /**
     * Consent is always true, with the strings "CONSENT" and "1YNN"; only the two scope flags
     * change, so the test shows that scope alone decides whether the values are passed on.
     */
    private void initialize(boolean gdpr, boolean ccpa) {
        RestrictedData restrictedData = new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserHasConsent() { return true; }
            public String getIabConsentString() { return "CONSENT"; }
            public boolean isUserCcpaProtected() { return ccpa; }
            public String getUSPrivacyString() { return "1YNN"; }
        };
        // The assertions read InneractiveAdManager right after this call returns, without waiting
        // on the listener.
        new FyberNetwork(new FyberNetwork.builder()).initialize(new ContextProvider() {
            public Context getApplicationContext() { return sdk.activity.getApplicationContext(); }
            public Activity getResumedActivity() { return sdk.activity; }
        }, new FyberNetwork.InitParams("app"), new AdNetworkMediationParams() {
            public RestrictedData getRestrictedData() { return restrictedData; }
            public boolean isTestMode() { return false; }
        }, new AdNetworkInitializationListener() {
            public void onInitializationFinished() { }
            public void onInitializationFailed(LoadingError error) { }
        });
    }
}
