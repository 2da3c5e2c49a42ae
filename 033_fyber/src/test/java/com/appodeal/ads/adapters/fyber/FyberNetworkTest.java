package com.appodeal.ads.adapters.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealCallbacks;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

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
public class FyberNetworkTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the SDK with one fyber ad unit of the given JSON per ad type; waits for the answers. */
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

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bannerInterstitialRewardedAndVideoLoadAndShowThroughTheSdk() throws Exception {
        start("{\"network\": \"fyber\", \"app_id\": \"app\", \"spot_id\": \"spot\"}",
                AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(4, events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        events.clear();
        assertTrue(Appodeal.show(activity, AdType.Banner));
        ViewGroup content = activity.findViewById(android.R.id.content);
        clickable(content.getChildAt(content.getChildCount() - 1)).performClick();
        for (AdType type : Arrays.asList(AdType.Interstitial, AdType.Rewarded, AdType.Video)) {
            assertTrue(Appodeal.show(activity, type));
            InneractiveFullscreenUnitController.clickLastShown();
        }
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video"), events);
    }

    @Test
    public void anAdUnitWithoutASpotIsIncorrectAndADisabledSpotToo() throws Exception {
        start("{\"network\": \"fyber\", \"app_id\": \"app\"}", AdType.Interstitial);
        start("{\"network\": \"fyber\", \"app_id\": \"app\", \"spot_id\": \"invalid\"}", AdType.Rewarded);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded IncorrectAdunit"), events);
    }

    @Test
    public void requestErrorsMapToLoadingErrors() {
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
        initialize(false, false);
        assertNull(InneractiveAdManager.getGdprConsent());
        assertNull(InneractiveAdManager.getGdprConsentString());
        assertNull(InneractiveAdManager.getUSPrivacyConsent());
    }

    private void initialize(boolean gdpr, boolean ccpa) {
        RestrictedData restrictedData = new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserHasConsent() { return true; }
            public String getIabConsentString() { return "CONSENT"; }
            public boolean isUserCcpaProtected() { return ccpa; }
            public String getUSPrivacyString() { return "1YNN"; }
        };
        new FyberNetwork(new FyberNetwork.builder()).initialize(new ContextProvider() {
            public Context getApplicationContext() { return activity.getApplicationContext(); }
            public Activity getResumedActivity() { return activity; }
        }, new FyberNetwork.InitParams("app"), new AdNetworkMediationParams() {
            public RestrictedData getRestrictedData() { return restrictedData; }
            public boolean isTestMode() { return false; }
        }, new AdNetworkInitializationListener() {
            public void onInitializationFinished() { }
            public void onInitializationFailed(LoadingError error) { }
        });
    }
}
