/*
 * Tests the Chartboost adapter through the SDK test harness and its static helpers. Interstitial,
 * rewarded and video ads load from a config with chartboost_id and chartboost_signature, then show
 * and are clicked. A config without chartboost_id fails as IncorrectAdunit. mapError is checked
 * against impression errors and null. updateConsent is checked for how GDPR and CCPA scope and the
 * user's consent become Chartboost data-use consent.
 */
package com.appodeal.ads.adapters.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.appodeal.ads.AdType;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.testing.SdkTestHarness;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartboostNetworkTest {
    private final SdkTestHarness sdk = new SdkTestHarness("chartboost");

    @Test
    public void interstitialRewardedAndVideoLoadAndShowThroughTheSdk() {
        sdk.start("{\"chartboost_id\": \"app\", \"chartboost_signature\": \"sig\"}",
                AdType.Interstitial, AdType.Rewarded, AdType.Video);
        // All three formats must have loaded before anything is shown.
        assertEquals(3, sdk.events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        // Cleared so that the exact-order check below sees only the show, close, click and reload
        // events.
        sdk.events.clear();
        // Each format is clicked through Chartboost's last shown ad.
        sdk.showAndClick(Arrays.asList(AdType.Interstitial, AdType.Rewarded, AdType.Video), Chartboost::clickLastShown);
        // a closed ad loads again
        assertEquals(Arrays.asList("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial", "onAdLoaded Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded", "onAdLoaded Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video", "onAdLoaded Video"), sdk.events);
    }

    @Test
    public void anAdUnitWithoutTheAppIdIsIncorrect() {
        sdk.start("{\"chartboost_signature\": \"sig\"}", AdType.Interstitial);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events);
    }

    @Test
    public void impressionErrorsMapToLoadingErrors() {
        // INTERNET_UNAVAILABLE and null both map to null rather than to a LoadingError, so
        // mapError's result can be null.
        assertEquals(Arrays.asList(LoadingError.NoFill, LoadingError.IncorrectCreative, LoadingError.ConnectionError,
                        LoadingError.Canceled, LoadingError.InternalError, LoadingError.ShowFailed, null, null),
                Arrays.asList(ChartboostNetwork.mapError(CBImpressionError.NO_AD_FOUND),
                        ChartboostNetwork.mapError(CBImpressionError.VIDEO_ID_MISSING),
                        ChartboostNetwork.mapError(CBImpressionError.ASSETS_DOWNLOAD_FAILURE),
                        ChartboostNetwork.mapError(CBImpressionError.FIRST_SESSION_INTERSTITIALS_DISABLED),
                        ChartboostNetwork.mapError(CBImpressionError.SESSION_NOT_STARTED),
                        ChartboostNetwork.mapError(CBImpressionError.ERROR_PLAYING_VIDEO),
                        ChartboostNetwork.mapError(CBImpressionError.INTERNET_UNAVAILABLE),
                        ChartboostNetwork.mapError(null)));
    }

    @Test
    public void consentGoesOutPerScopeWithTheUsersChoice() {
        // A network is built straight from its builder, outside the harness, so updateConsent can
        // be called directly.
        ChartboostNetwork network = new ChartboostNetwork(new ChartboostNetwork.builder());
        // In GDPR scope with consent, the GDPR consent is behavioral. Outside CCPA scope, no CCPA
        // consent is set.
        network.updateConsent(sdk.activity, restrictedData(true, false, true));
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, Chartboost.getDataUseConsent(sdk.activity, GDPR.GDPR_STANDARD).getConsent());
        assertNull(Chartboost.getDataUseConsent(sdk.activity, CCPA.CCPA_STANDARD));
        // Without consent, GDPR drops to non-behavioral, and a user in CCPA scope is opted out of
        // sale.
        network.updateConsent(sdk.activity, restrictedData(true, true, false));
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getDataUseConsent(sdk.activity, GDPR.GDPR_STANDARD).getConsent());
        assertEquals(CCPA.CCPA_CONSENT.OPT_OUT_SALE, Chartboost.getDataUseConsent(sdk.activity, CCPA.CCPA_STANDARD).getConsent());
    }

    /**
     * Builds restricted data from the three flags. The user is never age-restricted.
     */
    private static RestrictedData restrictedData(boolean gdpr, boolean ccpa, boolean consent) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserInCcpaScope() { return ccpa; }
            public boolean isUserHasConsent() { return consent; }
        };
    }
}
