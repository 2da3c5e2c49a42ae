/*
 * Loads a rewarded ad through the SDK with the "a4g" network and AdMob keys, shows it, and checks
 * the callback names in order. Events are "method arg …", so the split keeps only the method name.
 */
package com.appodeal.ads.adapters.a4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.testing.SdkTestHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A4GNetworkTest {
    @Test
    public void a4gLoadsAndShowsARewardedAdThroughTheSdk() {
        SdkTestHarness sdk = new SdkTestHarness("a4g");
        sdk.start("{\"admob_app_id\": \"app\", \"admob_key\": \"unit\"}", AdType.Rewarded);
        assertTrue(Appodeal.show(sdk.activity, AdType.Rewarded));
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdRevenueReceived", "onAdRewarded", "onAdClosed"),
                sdk.events.stream().map(e -> e.split(" ")[0]).toList());
    }
}
