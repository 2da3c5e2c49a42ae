package local.example.legacy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.appodeal.ads.AdActivity;
import com.appodeal.ads.DebugList;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import local.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The legacy SDK's start, hosted by Robolectric: starts the ad-server stand-in with adserver.json
 * ("{server}" there stands for its address), points the SDK at it, starts the example app and plays
 * the part of Android (it creates the ad screens the SDK starts) and of the viewer (it taps image
 * ads and their close button, and picks from the debug list). It prints the SDK's and the app's
 * callbacks network by network (the next ad loads while one is on screen, so lines are grouped).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private final List<ActivityController<AdActivity>> screens = new ArrayList<>();
    private final List<List<String>> episodes = new ArrayList<>();
    private final Map<String, List<String>> current = new HashMap<>();
    private String network;
    private int read;
    private int shown;

    @Test
    public void run() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port;
        String routes = new String(Files.readAllBytes(Paths.get("adserver.json")), StandardCharsets.UTF_8);
        AdServer server = new AdServer(routes.replace("{server}", url));
        server.start(port);
        System.setProperty("adserver.url", url);
        // The SDK's debug file: its second digit turns on the SDK's log, which names each network.
        Files.write(new File(Environment.getExternalStorageDirectory(), "appodeal.txt").toPath(), "01".getBytes());
        // Robolectric builds no APK here: the runner gives the app the manifest entry the AppLovin SDK reads.
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("applovin.sdk.key", "example-sdk-key");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        try {
            System.out.println("ad-server stand-in at " + url + ", answering from adserver.json");
            Robolectric.buildActivity(ExampleActivity.class).setup();
            drive(1);
            System.out.println("\n-- the SDK's debug mode: the server's list, shown in the debug dialog");
            DebugList.request();
            drive(2);
            Map<String, Integer> answered = new LinkedHashMap<>();
            for (AdServer.Request request : server.requests()) {
                answered.merge(request.method + " " + request.path, 1, Integer::sum);
            }
            System.out.println("\nrequests the ad-server stand-in answered (times): " + answered);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the app has seen the given number of failed loads. */
    private void drive(int failures) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AdActivity.class.getName())) {
                    open(intent);
                }
            }
            for (ActivityController<AdActivity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    screen.destroy();
                    screens.remove(screen);
                }
            }
            if (read() >= failures) {
                for (; shown < episodes.size(); shown++) {
                    episodes.get(shown).forEach(System.out::println);
                }
                return;
            }
            Thread.sleep(10);
        }
        fail("the example did not come to its end");
    }

    /** Creates the ad screen the SDK started, and acts on it as a viewer would. */
    private void open(Intent intent) {
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, intent).setup();
        screens.add(screen);
        read();
        String name = intent.getStringExtra("bannerClass");
        List<String> lines = episode(name.substring(0, 1).toUpperCase() + name.substring(1), false);
        View content = screen.get().getWindow().getDecorView();
        ListView list = find(content, ListView.class);
        if (list != null) {
            for (int i = 0; i < list.getCount(); i++) {
                lines.add("  list entry " + i + ": " + list.getItemAtPosition(i));
            }
            lines.add("  viewer picks entry 1");
            list.performItemClick(null, 1, 1);
        } else if (screen.get().findViewById(1) != null) {
            lines.add("  viewer taps the image, then its close button");
            screen.get().findViewById(1).performClick();
            read();
            find(content, ImageButton.class).performClick();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lines of the network's latest ad; a load or failed load starts a new one. */
    private List<String> episode(String name, boolean next) {
        if (next || !current.containsKey(name)) {
            List<String> lines = new ArrayList<>();
            lines.add("\n== " + name);
            episodes.add(lines);
            current.put(name, lines);
        }
        return current.get(name);
    }

    /** Files the new lines of the SDK's log and the app's under their network; returns the app's failed loads. */
    private int read() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        int failures = 0;
        for (int i = 0; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            boolean app = item.tag.equals(ExampleActivity.TAG);
            failures += app && item.msg.equals("onAdFailedToLoad") ? 1 : 0;
            if (i < read) {
                continue;
            }
            if (app) {
                episode(network, false).add("  app: " + item.msg);
            } else if (item.tag.equals("Appodeal") && item.msg.matches("(\\w+ )?onAd\\w+")) {
                network = item.msg.contains(" ") ? item.msg.substring(0, item.msg.indexOf(' ')) : "no network the SDK knows";
                episode(network, item.msg.endsWith("onAdLoaded") || item.msg.endsWith("onAdFailedToLoad")).add("  sdk: " + item.msg);
            }
        }
        read = logs.size();
        return failures;
    }
}
