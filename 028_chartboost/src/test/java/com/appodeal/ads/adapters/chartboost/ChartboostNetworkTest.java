package com.appodeal.ads.adapters.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealCallbacks;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.networking.LoadingError;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import local.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartboostNetworkTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the SDK with one chartboost ad unit of the given JSON per ad type; waits for the answers. */
    private void start(String adUnit, AdType... types) throws Exception {
        StringBuilder ads = new StringBuilder();
        for (AdType type : types) {
            ads.append(ads.length() == 0 ? "" : ",").append('"').append(type.getKey()).append("\": [").append(adUnit).append(']');
        }
        AdServer server = new AdServer("{\"/apps/test/config\": {\"body\": {\"ads\": {" + ads + "}}}}");
        Appodeal.setServerUrl(server.start(0));
        AppodealCallbacks callbacks = (AppodealCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppodealCallbacks.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[0] + (args.length > 1 ? " " + args[1] : ""));
                    return null;
                });
        int answered = events.size() + types.length;
        Appodeal.initialize(activity, "test", EnumSet.copyOf(Arrays.asList(types)), callbacks);
        idle(() -> events.size() >= answered);
        server.stop();
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    @Test
    public void interstitialRewardedAndVideoLoadAndShowThroughTheSdk() throws Exception {
        start("{\"network\": \"chartboost\", \"chartboost_id\": \"app\", \"chartboost_signature\": \"sig\"}",
                AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(3, events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        events.clear();
        for (AdType type : Arrays.asList(AdType.Interstitial, AdType.Rewarded, AdType.Video)) {
            assertTrue(Appodeal.show(activity, type));
            Chartboost.clickLastShown();
        }
        assertEquals(Arrays.asList("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video"), events);
    }

    @Test
    public void anAdUnitWithoutTheAppIdIsIncorrect() throws Exception {
        start("{\"network\": \"chartboost\", \"chartboost_signature\": \"sig\"}", AdType.Interstitial);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit"), events);
    }

    @Test
    public void impressionErrorsMapToLoadingErrors() {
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
        ChartboostNetwork network = new ChartboostNetwork(new ChartboostNetwork.builder());
        network.updateConsent(activity, restrictedData(true, false, true));
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, Chartboost.getDataUseConsent(activity, GDPR.GDPR_STANDARD).getConsent());
        assertNull(Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD));
        network.updateConsent(activity, restrictedData(true, true, false));
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getDataUseConsent(activity, GDPR.GDPR_STANDARD).getConsent());
        assertEquals(CCPA.CCPA_CONSENT.OPT_OUT_SALE, Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD).getConsent());
    }

    private static RestrictedData restrictedData(boolean gdpr, boolean ccpa, boolean consent) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserInCcpaScope() { return ccpa; }
            public boolean isUserHasConsent() { return consent; }
        };
    }
}
