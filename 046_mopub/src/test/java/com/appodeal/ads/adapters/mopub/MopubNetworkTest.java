package com.appodeal.ads.adapters.mopub;

import static org.junit.Assert.assertEquals;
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
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideos;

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
public class MopubNetworkTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the SDK with one mopub ad unit of the given JSON per ad type; waits for the answers. */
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
        start("{\"network\": \"mopub\", \"mopub_key\": \"unit\", \"type\": \"rewarded\"}",
                AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video);
        assertEquals(5, events.stream().filter(e -> e.startsWith("onAdLoaded")).count());
        events.clear();
        for (AdType type : Arrays.asList(AdType.Banner, AdType.Mrec)) {
            assertTrue(Appodeal.show(activity, type));
            ViewGroup content = activity.findViewById(android.R.id.content);
            clickable(content.getChildAt(content.getChildCount() - 1)).performClick();
        }
        assertTrue(Appodeal.show(activity, AdType.Interstitial));
        idle(() -> events.contains("onAdClosed Interstitial"));
        assertTrue(Appodeal.show(activity, AdType.Rewarded));
        MoPubRewardedVideos.clickLastShown();
        idle(() -> events.contains("onAdClosed Rewarded"));
        assertTrue(Appodeal.show(activity, AdType.Video));
        idle(() -> events.contains("onAdClosed Video"));
        // the closed ones load again
        events.removeIf(e -> e.startsWith("onAdLoaded"));
        assertEquals(Arrays.asList("onAdShown Banner", "onAdClicked Banner", "onAdShown Mrec", "onAdClicked Mrec",
                "onAdShown Interstitial", "onAdClicked Interstitial", "onAdClosed Interstitial",
                "onAdShown Rewarded", "onAdClicked Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded",
                "onAdShown Video", "onAdClicked Video", "onAdClosed Video"), events);
    }

    @Test
    public void anAdUnitWithoutTheKeyIsIncorrect() throws Exception {
        start("{\"network\": \"mopub\"}", AdType.Interstitial);
        assertEquals(Arrays.asList("onAdFailedToLoad Interstitial IncorrectAdunit"), events);
    }

    @Test
    public void interstitialEventsMapToTheCallbackAndARewardedOneFinishesOnDismiss() {
        List<String> calls = new ArrayList<>();
        UnifiedRewardedCallback callback = new UnifiedRewardedCallback() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdLoadFailed(LoadingError error) { calls.add("failed " + error); }
            public void onAdShown() { calls.add("shown"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdFinished() { calls.add("finished"); }
            public void onAdShowFailed(ShowError error) { }
            public void onAdClicked() { }
            public void onAdRevenueReceived(ImpressionLevelData data) { }
            public void printError(String message, Object code) { }
            public void onAdExpired() { calls.add("expired"); }
        };
        new MopubFullscreenListener(callback, false).onInterstitialDismissed(null);
        MopubFullscreenListener rewarded = new MopubFullscreenListener(callback, true);
        rewarded.onInterstitialFailed(null, MoPubErrorCode.EXPIRED);
        rewarded.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        rewarded.onInterstitialDismissed(null);
        assertEquals(Arrays.asList("closed", "expired", "failed null", "finished", "closed"), calls);
    }

    @Test
    public void aUserInGdprScopeGivesOrRefusesConsent() throws Exception {
        start("{\"network\": \"mopub\", \"mopub_key\": \"unit\"}", AdType.Interstitial);
        MopubNetwork.updateConsent(restrictedData(false, true));
        assertEquals(ConsentStatus.UNKNOWN, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
        MopubNetwork.updateConsent(restrictedData(true, false));
        assertEquals(ConsentStatus.EXPLICIT_NO, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
        MopubNetwork.updateConsent(restrictedData(true, true));
        assertEquals(ConsentStatus.EXPLICIT_YES, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
    }

    private static RestrictedData restrictedData(boolean gdpr, boolean consent) {
        return new RestrictedData() {
            public boolean isUserAgeRestricted() { return false; }
            public boolean isUserInGdprScope() { return gdpr; }
            public boolean isUserHasConsent() { return consent; }
        };
    }
}
