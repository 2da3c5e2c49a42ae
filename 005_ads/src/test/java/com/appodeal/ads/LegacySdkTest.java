package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LegacySdkTest {
    private static final String ADMOB = "{\"id\": \"a1\", \"status\": \"admob\", \"admob_key\": \"unit\"}";

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AppodealCallbacks callbacks = (AppodealCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AppodealCallbacks.class}, (proxy, method, args) -> events.add(method.getName()));
    private AdServer server;
    private String url;
    private Activity activity;

    /** Starts the ad-server stand-in; "{server}" in the routes stands for its address. */
    private void start(String routes) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port;
        server = new AdServer(routes.replace("{server}", url));
        server.start(port);
        System.setProperty("adserver.url", url);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.callbacks = callbacks;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("adserver.url");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private String data(String path) throws Exception {
        for (AdServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return new JSONObject(request.body).optString("data");
            }
        }
        return null;
    }

    @Test
    public void initializeRequestsAdsAndLoadsTheFirstEntryANetworkFills() throws Exception {
        start("{\"/banner\": {\"body\": {\"ads\": [{\"id\": \"m1\", \"status\": \"mopub\", \"mopub_key\": \"\"}, " + ADMOB + "]}}}");
        Appodeal.initialize(activity, "app-key", callbacks);
        waitFor(Appodeal::isLoaded);
        assertEquals(List.of("onAdLoaded"), events);
        assertEquals("app-key", new JSONObject(server.requests().get(0).body).getString("app_key"));
        waitFor(() -> count("/stats") == 1);
        assertEquals("{\"requests\":[\"m1\",\"a1\"],\"success\":true}", data("/stats"));
    }

    @Test
    public void showReportsShownClickedClosedAndTellsTheServer() throws Exception {
        start("{\"/banner\": [{\"body\": {\"ads\": [" + ADMOB + "]}}, {\"body\": {\"ads\": []}}]}");
        Appodeal.cacheBanner(activity);
        waitFor(Appodeal::isLoaded);
        Appodeal.showBanner(activity);
        waitFor(() -> count("/click") == 1);
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed"), events);
        assertEquals("a1", data("/show"));
        assertEquals("a1", data("/click"));
    }

    @Test
    public void anAnswerNamingNoKnownNetworkFailsTheLoadAndRetriesFiveSecondsLater() throws Exception {
        start("{\"/banner\": {\"body\": {\"ads\": [{\"id\": \"x1\", \"status\": \"nosuchnetwork\"}]}}}");
        Appodeal.cacheBanner(activity);
        waitFor(() -> events.contains("onAdFailedToLoad"));
        assertEquals(1, count("/banner"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> count("/banner") == 2);
    }

    @Test
    public void aClickOnAnImageBannerOpensTheAddressTheServerAnswers() throws Exception {
        start("{\"/banner\": [{\"body\": {\"ads\": [{\"id\": \"b1\", \"status\": \"banner\", \"img\": \"{server}/ad.wbmp\"}]}},"
                + " {\"body\": {\"ads\": []}}], \"/ad.wbmp\": {\"body\": \"\\u0000\\u0000\\u0001\\u0001\\u0000\"},"
                + " \"/click\": {\"body\": {\"status\": \"ok\", \"url\": \"{server}/landing\"}}}");
        Appodeal.cacheBanner(activity);
        waitFor(Appodeal::isLoaded);
        Appodeal.showBanner(activity);
        ActivityController<AdActivity> controller =
                Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        AdActivity adActivity = controller.get();
        adActivity.layout.getChildAt(0).performClick();
        waitFor(adActivity::isFinishing);
        Intent opened = shadowOf(adActivity).getNextStartedActivity();
        assertEquals(url + "/landing", opened.getDataString());
        controller.destroy();
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed"), events);
    }

    @Test
    public void cookieFetcherHandsOverBodyAndCookieOfAResponseWithAnExpiryDate() throws Exception {
        String cookie = "session=42; expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/";
        start("{\"/ox\": {\"headers\": {\"Set-Cookie\": \"" + cookie + "\"}, \"body\": \"creative\"}}");
        String[] result = new String[2];
        new CookieFetcher(new EmptyCallbacks() {
            @Override
            public void onSuccess(String body, String setCookie) {
                result[0] = body;
                result[1] = setCookie;
            }
        }, url + "/ox", null);
        waitFor(() -> result[0] != null);
        assertEquals("creative", result[0]);
        assertEquals(cookie, result[1]);
    }
}
