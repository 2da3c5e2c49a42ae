/*
 * Runs the MeldeZo bidding library against a local AdServer under Robolectric and prints each
 * step. run picks a free port, puts the server's address into bids.json, starts the server with
 * that JSON and initializes MeldeZo with the four adapter settings. A banner, an interstitial, a
 * rewarded ad, a native ad and a no-fill banner are then loaded in that order. Each step waits
 * with await for the Printer listener to record the result, then prints the bid exchange with
 * printBid. Where the ad is shown, printTracked prints the listener calls, started activities and
 * /track/ pings. The seen cursor advances only in printTracked, so printBid rescans from the last
 * tracked point.
 */
package local.example.meldezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meldezo.mraid.MraidActivity;
import com.meldezo.nast.NastNative;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.meldezo.sdk.InterstitialAd;
import com.meldezo.sdk.MeldeZo;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.meldezo.sdk.RewardedVideoAd;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the bidding library in an Activity hosted by Robolectric: the ad-server stand-in answers
 * the bids from bids.json, and each ad kind is loaded, shown and tracked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MeldeZoExample {
    /**
     * One settings object per adapter; the mraid entry supplies the "id" and "ecpm" that
     * Mraid.getRequestInfo reads, and the smaato entry also carries a parallel-bidding extension
     * object.
     */
    private static final String ADAPTERS = "["
            + "{\"status\": \"mraid\", \"id\": \"mraid-1\", \"ecpm\": 1.0},"
            + "{\"status\": \"vast\", \"id\": \"vast-1\", \"ecpm\": 2.0},"
            + "{\"status\": \"nast\", \"id\": \"nast-1\", \"ecpm\": 0.8},"
            + "{\"status\": \"smaato\", \"id\": \"s2s-1\", \"ecpm\": 0.5, \"parallel_bidding_ext\": {\"publisher\": \"example\"}}]";

    private AdServer server;
    private JSONObject bids;
    private String url;
    private Activity activity;
    private List<JSONObject> adapters;
    /**
     * Index into server.requests() up to which printTracked has looked; printBid reads from it but
     * leaves it unchanged.
     */
    private int seen;
    /**
     * The same listener serves every load, so its loaded, nativeAd and failures fields carry the
     * latest result from step to step.
     */
    private final Printer printer = new Printer();

    @Test
    public void run() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed before the server
        // takes that port, because bids.json needs the address before the server is built.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port;
        // Every {server} placeholder becomes the real address, so the answers can point back at
        // this server.
        String json = resource("/bids.json").replace("{server}", url);
        bids = new JSONObject(json);
        // The same JSON drives both the server's answers and printBid's lookups by path.
        server = new AdServer(json);
        server.start(port);
        System.out.println("bid server (ad-server stand-in with bids.json) at " + url);
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            JSONArray array = new JSONArray(ADAPTERS);
            adapters = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                adapters.add(array.getJSONObject(i));
            }
            MeldeZo.setLogging(true);
            MeldeZo.initialize(activity, adapters);
            System.out.println("MeldeZo " + MeldeZo.getVersion() + " initialised with adapters " + ADAPTERS);
            banner();
            fullScreen("interstitial", new InterstitialAd());
            fullScreen("rewarded", new RewardedVideoAd());
            nativeAd();
            noFill();
        } finally {
            server.stop();
        }
    }

    private void banner() throws Exception {
        System.out.println("\n== banner");
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        banner.loadAd(url + "/bid/banner", adapters, 1, printer);
        // The banner counts as loaded once the library has put a child view into it.
        await(() -> banner.getChildCount() > 0);
        printBid();
        System.out.println("  loaded through " + banner.getNetworkName() + ": " + banner.getChildAt(0).getClass().getSimpleName()
                + " in the BannerView, bid " + banner.getAdId() + " from " + banner.getDemandSource() + " at " + banner.getEcpm());
        System.out.println("  show: the banner is on screen, impression at placement 2; a click on it");
        // 2 is the placement passed with the impression, as the printed line says.
        banner.trackImpression(2);
        // A click that opens a link leaves a started intent, which printTracked reports as opened.
        banner.getChildAt(0).performClick();
        printTracked();
        banner.destroy();
    }

    private void fullScreen(String kind, FullScreenAd ad) throws Exception {
        System.out.println("\n== " + kind);
        ad.loadAd(activity, url + "/bid/" + kind, adapters, 1, printer);
        await(() -> printer.loaded != null);
        printBid();
        System.out.println("  loaded through " + printer.loaded.getNetworkName() + ": " + printer.loaded.getClass().getSimpleName()
                + ", bid " + printer.loaded.getAdId() + " from " + printer.loaded.getDemandSource() + " at " + printer.loaded.getEcpm());
        // Reset after printing, so the rewarded load waits for its own result rather than passing
        // at once on the interstitial's.
        printer.loaded = null;
        System.out.println("  show:");
        // With the mraid adapter as winner, this only asks for a MraidActivity; Robolectric does
        // not create it until printTracked builds it.
        ad.show(activity);
        printTracked();
        ad.destroy();
    }

    private void nativeAd() throws Exception {
        System.out.println("\n== native");
        NativeAd nativeAd = new NativeAd();
        nativeAd.loadAd(activity, url + "/bid/native", adapters, Collections.emptyMap(), 1, printer);
        await(() -> printer.nativeAd != null);
        printBid();
        // The cast expects the native bid to have been won by the nast adapter; any other winner
        // throws ClassCastException here.
        NastNative ad = (NastNative) printer.nativeAd;
        System.out.println("  loaded through " + ad.getNetworkName() + ": \"" + ad.getTitle() + "\" / \"" + ad.getDescription()
                + "\", image " + ad.getImageUrl() + ", link " + ad.getClickUrl() + ", bid " + ad.getAdId() + " at " + ad.getEcpm());
        System.out.println("  show: the app draws the assets, reports the impression at placement 3 and a click");
        nativeAd.onImpression(3);
        nativeAd.onAdClick();
        printTracked();
        nativeAd.destroy();
    }

    private void noFill() throws Exception {
        System.out.println("\n== banner, bid answer without an ad (HTTP 204)");
        // Any of the three failure callbacks raises the count, so the wait ends on the first
        // failure after this point, whatever kind of listener reports it.
        int before = printer.failures;
        new BannerView(activity).loadAd(url + "/bid/nofill", adapters, 1, printer);
        await(() -> printer.failures > before);
        printBid();
    }

    /** The bid request the library sent, what the stand-in answered, then the listener calls. */
    private void printBid() throws Exception {
        // /bid/ paths double as keys into bids.json, so getJSONObject throws if the library asked
        // for a path the file lacks.
        for (AdServer.Request request : server.requests().subList(seen, server.requests().size())) {
            if (request.path.startsWith("/bid/")) {
                JSONObject answer = bids.getJSONObject(request.path);
                JSONObject headers = answer.optJSONObject("headers");
                System.out.println("  bid request: " + request + " " + request.body);
                // Status defaults to 200 when the entry gives none. An entry without headers
                // prints as no ad, as the 204 answer does; otherwise the X-Appodeal-Displaymanager
                // and X-Appodeal-Price headers give the winner and price. The replace undoes
                // JSON's escaped slashes.
                System.out.println("  bid answer: " + answer.optInt("status", 200) + (headers == null ? ", no ad"
                        : ", winner " + headers.getString("X-Appodeal-Displaymanager") + " at " + headers.getString("X-Appodeal-Price")
                        + ", ad " + answer.get("body").toString().replace("\\/", "/")));
            }
        }
        // Listener calls are printed after the bid lines, though they happened during the load.
        printer.flush();
    }

    /**
     * Starts the activities the library asked for (Robolectric leaves that to its host): the MRAID
     * interstitial's MraidActivity, and prints the browser intents that clicks open. Then waits for
     * the tracking pings and prints those that reached the stand-in.
     */
    private void printTracked() throws InterruptedException {
        // Drains every started intent: the MraidActivity intent is built and set up, which runs
        // its onCreate and with it the pending interstitial's show; any other intent is logged
        // with its data URI.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MraidActivity.class.getName())) {
                Robolectric.buildActivity(MraidActivity.class, intent).setup();
            } else {
                printer.calls.add("  opened: " + intent.getData());
            }
        }
        // About 300 ms of looper turns give the tracking requests time to go out before the
        // request log is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        printer.flush();
        List<AdServer.Request> requests = server.requests();
        for (AdServer.Request request : requests.subList(seen, requests.size())) {
            if (request.path.startsWith("/track/")) {
                System.out.println("  tracked: " + request);
            }
        }
        // Requests up to here have been seen, so the next printBid starts after them.
        seen = requests.size();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 turns of 10 ms, hence the 5 s in the message; the condition is checked once
        // more afterwards, so a result on the last turn still counts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("no answer in 5 s");
        }
    }

    private static String resource(String name) throws Exception {
        // The leading slash makes the name absolute from the classpath root.
        try (InputStream in = MeldeZoExample.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Prints every listener call (held until flush, to print them after the bid). */
    private static class Printer implements BannerListener, FullScreenAdListener, NativeListener {
        /**
         * printTracked also appends its opened lines here, so they print in order with the
         * listener calls.
         */
        final List<String> calls = new ArrayList<>();
        FullScreenAdObject loaded;
        NativeAdObject nativeAd;
        /**
         * Counts failed loads of every kind; noFill compares it with its earlier value.
         */
        int failures;

        private void print(String call) {
            calls.add("  listener: " + call);
        }

        void flush() {
            calls.forEach(System.out::println);
            calls.clear();
        }

        @Override public void onBannerLoaded(BannerView bannerView) { print("onBannerLoaded"); }
        @Override public void onBannerFailedToLoad(AdError error) { failures++; print("onBannerFailedToLoad(" + error + ")"); }
        @Override public void onBannerClicked() { print("onBannerClicked"); }
        @Override public void onFullScreenAdLoaded(FullScreenAdObject ad) { loaded = ad; print("onFullScreenAdLoaded"); }
        @Override public void onFullScreenAdFailedToLoad(AdError error) { failures++; print("onFullScreenAdFailedToLoad(" + error + ")"); }
        @Override public void onFullScreenAdShown() { print("onFullScreenAdShown"); }
        @Override public void onFullScreenAdFailedToShow(AdError error) { print("onFullScreenAdFailedToShow(" + error + ")"); }
        @Override public void onFullScreenAdClicked() { print("onFullScreenAdClicked"); }
        @Override public void onFullScreenAdCompleted() { print("onFullScreenAdCompleted"); }
        @Override public void onFullScreenAdClosed(boolean finished) { print("onFullScreenAdClosed(finished=" + finished + ")"); }
        @Override public void onNativeLoaded(NativeAdObject ad) { nativeAd = ad; print("onNativeLoaded"); }
        @Override public void onNativeFailedToLoad(AdError error) { failures++; print("onNativeFailedToLoad(" + error + ")"); }
    }
}
