/*
 * Tests the StartApp adapter. Five ad types load from an ad unit with app_id, then show and click
 * in an asserted order. An ad unit with only dev_id fails as IncorrectAdunit. updateConsent on a
 * directly built network stores consent only for a user in GDPR scope.
 */
package com.appodeal.ads.adapters.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.appodeal.ads.AdType;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.testing.SdkTestHarness;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartAppNetworkTest {
    private final SdkTestHarness sdk = new SdkTestHarness("startapp");

    @Test
    public void eachAdTypeLoadsAndShowsThroughTheSdk() {
        sdk.start("{\"app_id\": \"app\"}", AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(5, sdk.events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        sdk.events.clear();
        sdk.showAndClick(Arrays.asList(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video), StartAppAd::clickLastShown);
        // a closed ad loads again
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner", "onAdShown Mrec", "onAdClicked Mrec",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial", "onAdLoaded Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded", "onAdLoaded Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video", "onAdLoaded Video"), sdk.events);
    }

    @Test
    public void anAdUnitWithoutTheAppIdIsIncorrect() {
        sdk.start("{\"dev_id\": \"dev\"}", AdType.Interstitial);
        assertEquals(Collections.singletonList("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events);
    }

    @Test
    public void consentGoesOutOnlyForAUserInGdprScope() {
        // Built straight from its builder, without starting the SDK.
        StartAppNetwork network = new StartAppNetwork(new StartAppNetwork.builder());
        network.updateConsent(sdk.activity, restrictedData(false));
        // Out of GDPR scope nothing is stored under "pas", so the read gives null. In scope, the
        // user's consent, always true here, comes back as TRUE.
        assertNull(StartAppSDK.getUserConsent("pas"));
        network.updateConsent(sdk.activity, restrictedData(true));
        assertEquals(Boolean.TRUE, StartAppSDK.getUserConsent("pas"));
    }

    private static RestrictedData restrictedData(boolean gdpr) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserHasConsent() { return true; }
        };
    }
}
