package com.appodeal.ads.adapters.startapp;

import static org.junit.Assert.assertEquals;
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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import local.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppNetworkTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the SDK with one startapp ad unit of the given JSON per ad type; waits for the answers. */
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
    public void eachAdTypeLoadsAndShowsThroughTheSdk() throws Exception {
        start("{\"network\": \"startapp\", \"app_id\": \"app\"}", AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(5, events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        events.clear();
        for (AdType type : Arrays.asList(AdType.Banner, AdType.Mrec)) {
            assertTrue(Appodeal.show(activity, type));
            ViewGroup content = activity.findViewById(android.R.id.content);
            clickable(content.getChildAt(content.getChildCount() - 1)).performClick();
        }
        for (AdType type : Arrays.asList(AdType.Interstitial, AdType.Rewarded, AdType.Video)) {
            assertTrue(Appodeal.show(activity, type));
            StartAppAd.clickLastShown();
        }
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner", "onAdShown Mrec", "onAdClicked Mrec",
                "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded",
                "onAdShown Video", "onAdClosed Video", "onAdClicked Video"), events);
    }

    @Test
    public void anAdUnitWithoutTheAppIdIsIncorrect() throws Exception {
        start("{\"network\": \"startapp\", \"dev_id\": \"dev\"}", AdType.Interstitial);
        assertEquals(Collections.singletonList("onAdFailedToLoad Interstitial IncorrectAdunit"), events);
    }

    @Test
    public void consentGoesOutOnlyForAUserInGdprScope() {
        StartAppNetwork network = new StartAppNetwork(new StartAppNetwork.builder());
        network.updateConsent(activity, restrictedData(false));
        assertNull(StartAppSDK.getUserConsent("pas"));
        network.updateConsent(activity, restrictedData(true));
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
