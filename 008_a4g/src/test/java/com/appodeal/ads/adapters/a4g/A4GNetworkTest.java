package com.appodeal.ads.adapters.a4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealCallbacks;

import local.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A4GNetworkTest {
    @Test
    public void a4gLoadsAndShowsARewardedAdThroughTheSdk() throws Exception {
        List<String> events = new ArrayList<>();
        AppodealCallbacks callbacks = (AppodealCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppodealCallbacks.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        AdServer server = new AdServer("{\"/apps/key/config\": {\"body\": {\"ads\": {\"rewarded\": ["
                + "{\"network\": \"a4g\", \"admob_app_id\": \"app\", \"admob_key\": \"unit\"}]}}}}");
        Appodeal.setServerUrl(server.start(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.initialize(activity, "key", Collections.singleton(AdType.Rewarded), callbacks);
        long deadline = System.currentTimeMillis() + 10_000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        assertTrue(Appodeal.show(activity, AdType.Rewarded));
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdRevenueReceived", "onAdRewarded", "onAdClosed"), events);
    }
}
