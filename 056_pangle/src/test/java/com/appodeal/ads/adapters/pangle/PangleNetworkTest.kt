/*
 * Through the SDK harness, checks that an ad unit without app_id fails as IncorrectAdunit. With an
 * app_id, the interstitial instead fails as AdTypeNotSupportedInAdapter.
 */
package com.appodeal.ads.adapters.pangle

import com.appodeal.ads.AdType
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleNetworkTest {
    private val sdk = SdkTestHarness("pangle")

    @Test
    fun theSdkStartsPangleWithTheConfigsAppIdAndFailsWithoutOne() {
        sdk.start("{}", AdType.Interstitial)
        assertEquals(listOf("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events)
        sdk.start("""{"app_id": "app"}""", AdType.Interstitial)
        assertEquals(listOf("onAdFailedToLoad Interstitial AdTypeNotSupportedInAdapter"), sdk.events)
    }
}
