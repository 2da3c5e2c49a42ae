package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import local.adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LegacySdkTest {
    /** Each network's entry in its server answer; "{server}" stands for the server's address. */
    private static final String ADS = """
            {"banner": {"img": "{server}/ad.wbmp"}, "admob": {"admob_key": "unit"}, "mopub": {"mopub_key": "unit"},
             "chartboost": {"chartboost_id": "app", "chartboost_signature": "signature"}, "applovin": {},
             "openx": {"url": "{server}/openx"}, "mraid": {"width": "320", "height": "480", "html": "<a href='{server}/landing'>MRAID</a>"},
             "nexage": {"url": "{server}/nexage", "width": "320", "height": "480"}, "tapsense": {"url": "{server}/tapsense"},
             "appnexus": {"url": "{server}/appnexus"}}""";
    /** What the server answers besides the ad lists: the creatives these entries fetch and the click's address. */
    private static final String ROUTES = """
            {"/ad.wbmp": {"body": "\\u0000\\u0000\\u0001\\u0001\\u0000"},
             "/click": {"body": {"status": "ok", "url": "{server}/clicked"}},
             "/openx": {"body": {"ads": {"ad": [{"creative": [{"tracking": {"impression": "{server}/i", "click": "{server}/c"},
                        "media": "{\\"imgurl\\": \\"{server}/ad.wbmp\\", \\"objectstoreurl\\": \\"{server}/store\\"}"}]}]}}},
             "/nexage": {"body": "<a href='{server}/landing'>Nexage</a>"},
             "/tapsense": {"body": {"status": {"value": "ok"}, "width": "320", "height": "480",
                          "ad_units": [{"imp_url": "{server}/i", "click_url": "{server}/c", "html": "<a href='{server}/landing'>Tapsense</a>"}]}},
             "/appnexus": {"body": {"status": "ok", "ads": [{"content": "<a href='{server}/landing'>AppNexus</a>", "width": 320, "height": 480}]}}}""";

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

    /** The SDK's log lines that name a network and an event, as "Banner onAdLoaded". */
    private static List<String> logged() {
        return ShadowLog.getLogs().stream().filter(item -> item.tag.equals("Appodeal") && item.msg.matches("\\w+ onAd(Loaded|Shown|Clicked|Closed)"))
                .map(item -> item.msg).collect(Collectors.toList());
    }

    private List<String> data(String path) throws Exception {
        List<String> data = new ArrayList<>();
        for (AdServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                data.add(new JSONObject(request.body).optString("data"));
            }
        }
        return data;
    }

    @Test
    public void initializeLoadsShowsEachNetworkInTurnAndReportsClickedAndClosed() throws Exception {
        JSONArray answers = new JSONArray();
        List<String> names = new ArrayList<>();
        for (Object network : Appodeal.networks) {
            String name = ((AdNetwork) network).getName();
            names.add(name);
            JSONArray ads = new JSONArray();
            if (names.size() == 1) {
                // The first answer opens with an entry its network declines: the SDK moves on to the next.
                ads.put(new JSONObject("{\"id\": \"m0\", \"status\": \"mopub\", \"mopub_key\": \"\"}"));
            }
            ads.put(new JSONObject(ADS).getJSONObject(name).put("id", name).put("status", name));
            answers.put(new JSONObject().put("body", new JSONObject().put("ads", ads)));
        }
        start(new JSONObject(ROUTES).put("/banner", answers.put(new JSONObject("{\"body\": {\"ads\": []}}"))).toString());
        // The SDK's debug file turns on its log, which names the network of each event.
        Files.write(new File(Environment.getExternalStorageDirectory(), "appodeal.txt").toPath(), "01".getBytes());
        Bundle metaData = new Bundle();
        metaData.putString("applovin.sdk.key", "sdk-key");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        Appodeal.initialize(activity, "app-key", callbacks);
        // As the app and the viewer: show each ad once loaded, open the ad screens, tap image ads and their close button.
        List<ActivityController<AdActivity>> screens = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() == null) {
                    opened.add(intent.getDataString());
                    continue;
                }
                ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, intent).setup();
                screens.add(screen);
                if (screen.get().findViewById(1) != null) {
                    screen.get().findViewById(1).performClick();
                    screen.get().layout.getChildAt(1).performClick();
                }
            }
            // Android destroys the screens the SDK finished.
            screens.removeIf(screen -> screen.get().isFinishing() && screen.destroy() != null);
            if (Appodeal.isLoaded()) {
                Appodeal.showBanner(activity);
            }
            return names.stream().allMatch(name -> logged().contains(AdUtils.capitalize(name) + " onAdClosed"));
        });

        // A close can come twice: the ad screen's own close follows the network's when the next ad,
        // which resets the SDK's once-only guards, loaded in between.
        for (String name : names) {
            String network = AdUtils.capitalize(name) + " ";
            assertEquals(name, List.of("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed"), logged().stream()
                    .filter(line -> line.startsWith(network)).map(line -> line.substring(network.length())).distinct().collect(Collectors.toList()));
        }
        // The last answer lists no ads: the load after the last show fails.
        waitFor(() -> events.contains("onAdFailedToLoad"));
        List<String> expected = logged().stream().map(line -> line.substring(line.indexOf(' ') + 1)).collect(Collectors.toList());
        expected.add("onAdFailedToLoad");
        assertEquals(expected, events);
        assertEquals("app-key", new JSONObject(server.requests().get(0).body).getString("app_key"));
        assertEquals("{\"requests\":[\"m0\",\"" + names.get(0) + "\"],\"success\":true}", data("/stats").get(0));
        assertEquals(names, data("/show"));
        assertEquals(names, data("/click"));
        assertTrue(opened.contains(url + "/clicked"));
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
    public void anAdScreenNamingNoKnownNetworkFailsTheLoadAndFinishes() throws Exception {
        start("{}");
        AdRequestManager.init(activity);
        Intent intent = new Intent(activity, AdActivity.class).putExtra("bannerClass", "nosuchnetwork");
        assertTrue(Robolectric.buildActivity(AdActivity.class, intent).setup().get().isFinishing());
        assertEquals(List.of("onAdFailedToLoad"), events);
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
