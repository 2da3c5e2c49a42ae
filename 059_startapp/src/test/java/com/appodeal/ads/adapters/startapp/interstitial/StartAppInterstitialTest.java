/*
 * Checks that the interstitial listener reports a load only for an ad whose markup names a
 * non-video template. A video template fails with IncorrectCreative, and markup with no template
 * name fails with NoFill. ServedAd gives each ad fixed markup. A callback that records only load
 * outcomes as strings lets the test compare the order and count of those outcomes.
 */
package com.appodeal.ads.adapters.startapp.interstitial;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppInterstitialTest {
    /** An ad whose markup names the given template. */
    static class ServedAd extends StartAppAd {
        /**
         * The markup this ad carries, fixed at construction.
         */
        private final String html;

        ServedAd(Context context, String html) {
            super(context);
            this.html = html;
        }

        private String getAdHtml() {
            return html;
        }
    }

    @Test
    public void anInterstitialLoadsOnlyWithANonVideoTemplate() {
        List<String> calls = new ArrayList<>();
        // Only the load and load-failure callbacks record anything, so show, click and revenue
        // calls cannot change the list being checked.
        UnifiedInterstitialCallback callback = new UnifiedInterstitialCallback() {
            public void onAdLoaded() { calls.add("loaded"); }
            // The error is appended in its string form, which gives entries such as "failed
            // NoFill" in the expected list.
            public void onAdLoadFailed(LoadingError error) { calls.add("failed " + error); }
            public void onAdShown() { }
            public void onAdClosed() { }
            public void onAdFinished() { }
            public void onAdShowFailed(ShowError error) { }
            public void onAdClicked() { }
            public void onAdRevenueReceived(ImpressionLevelData data) { }
            public void printError(String message, Object code) { }
            public void onAdExpired() { }
        };
        StartAppInterstitial.StartAppInterstitialListener listener = new StartAppInterstitial.StartAppInterstitialListener(callback);
        Context context = RuntimeEnvironment.getApplication();
        // The three ads cover the three cases in order: a named non-video template, a video
        // template, and markup with no template name.
        listener.onReceiveAd(new ServedAd(context, "<!-- [templateName: fullpage_interstitial] -->"));
        listener.onReceiveAd(new ServedAd(context, "<!-- [templateName: video_interstitial] -->"));
        listener.onReceiveAd(new ServedAd(context, "<html></html>"));
        // List equality checks both the order and that each ad produced exactly one outcome.
        assertEquals(Arrays.asList("loaded", "failed IncorrectCreative", "failed NoFill"), calls);
    }
}
