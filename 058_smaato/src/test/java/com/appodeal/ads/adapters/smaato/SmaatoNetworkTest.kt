/*
 * Through the SDK harness, checks that the smaato network, started from an empty ad unit, answers
 * an interstitial with AdTypeNotSupportedInAdapter.
 */
package com.appodeal.ads.adapters.smaato

import com.appodeal.ads.AdType
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmaatoNetworkTest {
    private val sdk = SdkTestHarness("smaato")

    @Test
    fun theSdkInitialisesTheNetworkWhichOffersNoAdType() {
        sdk.start("{}", AdType.Interstitial)
        assertEquals(listOf("onAdFailedToLoad Interstitial AdTypeNotSupportedInAdapter"), sdk.events)
    }
}
