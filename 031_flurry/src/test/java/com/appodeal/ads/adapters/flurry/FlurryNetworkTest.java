package com.appodeal.ads.adapters.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealCallbacks;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.ShowError;
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;

import local.adserver.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryNetworkTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the SDK with one flurry ad unit of the given JSON per ad type; waits for the answers. */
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
        start("{\"network\": \"flurry\", \"app_key\": \"key\", \"placement_key\": \"space\"}",
                AdType.Banner, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(4, events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        events.clear();
        assertTrue(Appodeal.show(activity, AdType.Banner));
        ViewGroup content = activity.findViewById(android.R.id.content);
        clickable(content.getChildAt(content.getChildCount() - 1)).performClick();
        for (AdType type : Arrays.asList(AdType.Interstitial, AdType.Rewarded, AdType.Video)) {
            assertTrue(Appodeal.show(activity, type));
            FlurryAdInterstitial.clickLastShown();
        }
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video"), events);
    }

    @Test
    public void anAdUnitWithoutTheAppKeyIsIncorrect() throws Exception {
        start("{\"network\": \"flurry\", \"placement_key\": \"space\"}", AdType.Interstitial);
        assertEquals(Collections.singletonList("onAdFailedToLoad Interstitial IncorrectAdunit"), events);
    }

    @Test
    public void fetchErrorsFailTheLoadAndRenderErrorsTheShow() {
        List<String> calls = new ArrayList<>();
        UnifiedAdCallback callback = new UnifiedAdCallback() {
            public void onAdLoadFailed(LoadingError error) { calls.add("load failed " + error); }
            public void onAdShowFailed(ShowError error) { calls.add("show failed"); }
            public void onAdClicked() { }
            public void onAdRevenueReceived(ImpressionLevelData data) { }
            public void printError(String message, Object code) { }
            public void onAdExpired() { }
        };
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.FETCH, 1);
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.RENDER, 2);
        FlurryNetwork.processFlurryAdErrorType(callback, FlurryAdErrorType.CLICK, 3);
        FlurryNetwork.processFlurryAdErrorType(callback, null, 4);
        assertEquals(Arrays.asList("load failed NoFill", "show failed", "load failed NoFill"), calls);
    }

    @Test
    public void consentStringsGoOutOnlyForAUserInGdprScope() throws Exception {
        FlurryNetwork network = new FlurryNetwork(new FlurryNetwork.builder());
        JSONObject strings = new JSONObject().put("iab", "CONSENT");
        network.updateConsent(null, strings, restrictedData(false));
        assertNull(FlurryAgent.getFlurryConsent());
        network.updateConsent(null, new JSONObject(), restrictedData(true));
        assertNull(FlurryAgent.getFlurryConsent());
        network.updateConsent(null, strings, restrictedData(true));
        assertEquals(Collections.singletonMap("iab", "CONSENT"), FlurryAgent.getFlurryConsent().getConsentStrings());
    }

    @Test
    public void aLoadedAdExpiresWhenAnotherActivityResumes() {
        Activity other = Robolectric.buildActivity(Activity.class).get();
        WeakReference<Activity> loadedOn = new WeakReference<>(activity);
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, activity, AppState.Resumed, false));
        assertTrue(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Resumed, false));
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Resumed, true));
        assertFalse(FlurryNetwork.shouldExpireOnAppStateChange(loadedOn, other, AppState.Paused, false));
    }

    private static RestrictedData restrictedData(boolean gdpr) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
        };
    }
}
