/*
 * Runs the library end to end against a local HTTP server whose routes come from BIDS. Each test
 * initializes with three adapter settings, loads one ad kind from a route and polls the main
 * looper until the shared Recorder has logged the expected callback. It then checks the server's
 * request log for the tracking pings the library should have sent back to that server.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Loads and shows each ad kind through the library, with the ad-server stand-in as bid server. */
@RunWith(RobolectricTestRunner.class)
public class MeldeZoTest {
    /**
     * Quotes become double quotes and {s} becomes the server's base URL in setUp, so every
     * tracking URL in the headers points back to this server. /empty answers 204 with no body.
     * /unknown names a display manager that no adapter setting has.
     */
    private static final String BIDS = "{"
            + "'/banner': {'headers': {'X-Appodeal-Displaymanager': 'mraid', 'X-Appodeal-Price': '1.5',"
            + "  'X-Appodeal-Demand-Source': 'dsp', 'X-Appodeal-Url-Fill': '{s}/fill', 'X-Appodeal-Url-Click': '{s}/click'},"
            + "  'body': {'creative': '<a href=https://landing.test/>ad</a>'}},"
            + "'/video': {'headers': {'X-Appodeal-Displaymanager': 'vast', 'X-Appodeal-Url-Impression': '{s}/impression?p=%%PLACEMENT%%',"
            + "  'X-Appodeal-Url-Finish': '{s}/finish'}, 'body': {'creative': '<VAST><ClickThrough>https://landing.test/</ClickThrough></VAST>'}},"
            + "'/native': {'headers': {'X-Appodeal-Displaymanager': 'nast', 'X-Appodeal-Url-Fill': '{s}/fill',"
            + "  'X-Appodeal-Url-Impression': '{s}/impression?p=%%PLACEMENT%%'},"
            + "  'body': {'native': {'link': {'url': 'https://landing.test/'}, 'assets': [{'title': {'text': 'Title'}}]}}},"
            + "'/empty': {'status': 204},"
            + "'/unknown': {'headers': {'X-Appodeal-Displaymanager': 'nobody', 'X-Appodeal-Url-Error': '{s}/error?code=%%ERRORCODE%%'}, 'body': {}},"
            + "'/fill': {}, '/click': {}, '/impression': {}, '/finish': {}, '/error': {}}";

    private AdServer server;
    private String url;
    private Activity activity;
    private List<JSONObject> settings;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty call list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // The port must be known before the server is built, because the routes embed the base
        // URL. A free port is taken by binding port 0, reading it, and closing the socket.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port;
        server = new AdServer(BIDS.replace('\'', '"').replace("{s}", url));
        server.start(port);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each setting's status matches one display manager in BIDS (mraid, vast, nast). The same
        // list is passed to initialize and to every load.
        settings = Arrays.asList(
                new JSONObject("{\"status\": \"mraid\", \"id\": \"m1\", \"ecpm\": 1}"),
                new JSONObject("{\"status\": \"vast\", \"id\": \"v1\", \"ecpm\": 2}"),
                new JSONObject("{\"status\": \"nast\", \"id\": \"n1\", \"ecpm\": 3}"));
        MeldeZo.initialize(activity, settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerRendersTheWinningMarkupAndTracksFillAndClick() throws Exception {
        BannerView banner = new BannerView(activity);
        // A load with segment 7. The loaded callback arrives asynchronously, hence the await.
        banner.loadAd(url + "/banner", settings, 7, recorder);
        await(() -> recorder.calls.contains("bannerLoaded"));
        // The auction body carries the adapter info, so the mraid adapter's display manager should
        // appear in the first request the server saw.
        assertTrue(server.requests().get(0).body.contains("\"displaymanager\":\"mraid\""));
        assertEquals("mraid dsp 1.5", banner.getNetworkName() + " " + banner.getDemandSource() + " " + banner.getEcpm());

        // The first child is the rendered creative. The click reaches the listener synchronously,
        // so the call list is checked without waiting, while the fill and click pings are HTTP
        // requests and need the await.
        banner.getChildAt(0).performClick();
        assertEquals(Arrays.asList("bannerLoaded", "bannerClicked"), recorder.calls);
        await(() -> requested("/fill", null) && requested("/click", null));
    }

    @Test
    public void rewardedVideoShowsAndTracksImpressionAndFinish() throws Exception {
        RewardedVideoAd ad = new RewardedVideoAd();
        ad.loadAd(activity, url + "/video", settings, 7, recorder);
        await(() -> recorder.calls.contains("loaded"));
        ad.show(activity);
        // Asserted right after show without waiting, because the whole show sequence reaches the
        // listener during the call.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "completed", "closed true"), recorder.calls);
        // A full-screen impression names no placement, so the macro is filled with -1.
        await(() -> requested("/impression", "p=-1") && requested("/finish", null));
    }

    @Test
    public void nativeAdLoadsTheAssetsAndTracksTheImpressionPlacement() throws Exception {
        NativeAd nativeAd = new NativeAd();
        // The native loader sends fill itself; the impression is sent only when onImpression is
        // called, here with placement 3, giving p=3.
        nativeAd.loadAd(activity, url + "/native", settings, Collections.emptyMap(), 7, recorder);
        await(() -> recorder.calls.contains("nativeLoaded Title"));
        nativeAd.onImpression(3);
        await(() -> requested("/fill", null) && requested("/impression", "p=3"));
    }

    @Test
    public void bidWithoutAdFailsWithNoFill() throws Exception {
        new BannerView(activity).loadAd(url + "/empty", settings, 7, recorder);
        // The 204 answer has no body, which the library reports as NoFill.
        await(() -> recorder.calls.contains("bannerFailed NoFill"));
    }

    @Test
    public void unknownWinnerFailsAndReportsError1008() throws Exception {
        // The winner matches no adapter, so the app gets InternalError and an error ping goes out
        // with its code filled in as 1008.
        new InterstitialAd().loadAd(activity, url + "/unknown", settings, 7, recorder);
        await(() -> recorder.calls.contains("failed InternalError"));
        await(() -> requested("/error", "code=1008"));
        Thread.sleep(200); // the error ping's answer, which calls back no listener
        // Drains the main looper so the ping's result is handled within this test, before tearDown
        // stops the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The path must match exactly. A null query accepts any query; otherwise the raw query must
     * match exactly.
     */
    private boolean requested(String path, String query) {
        for (AdServer.Request request : server.requests()) {
            if (request.path.equals(path) && (query == null || query.equals(request.query))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), running queued main-looper tasks such
     * as AsyncTask results on each pass, since the test thread does not run them otherwise. It
     * fails the test if the condition never becomes true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Logs each callback as a short string in call order. Errors appear by enum name, as in
     * "bannerFailed NoFill".
     */
    private static class Recorder implements BannerListener, FullScreenAdListener, NativeListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onBannerLoaded(BannerView bannerView) { calls.add("bannerLoaded"); }
        @Override public void onBannerFailedToLoad(AdError error) { calls.add("bannerFailed " + error); }
        @Override public void onBannerClicked() { calls.add("bannerClicked"); }
        @Override public void onFullScreenAdLoaded(FullScreenAdObject ad) { calls.add("loaded"); }
        @Override public void onFullScreenAdFailedToLoad(AdError error) { calls.add("failed " + error); }
        @Override public void onFullScreenAdShown() { calls.add("shown"); }
        @Override public void onFullScreenAdFailedToShow(AdError error) { calls.add("failedToShow " + error); }
        @Override public void onFullScreenAdClicked() { calls.add("clicked"); }
        @Override public void onFullScreenAdCompleted() { calls.add("completed"); }
        @Override public void onFullScreenAdClosed(boolean finished) { calls.add("closed " + finished); }
        /**
         * The cast assumes the nast adapter produced the ad, as the /native route arranges.
         */
        @Override public void onNativeLoaded(NativeAdObject ad) { calls.add("nativeLoaded " + ((com.meldezo.nast.NastNative) ad).getTitle()); }
        @Override public void onNativeFailedToLoad(AdError error) { calls.add("nativeFailed " + error); }
    }
}
