package com.appodeal.example

import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd
import local.adserver.AdServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

private const val CONFIG_FILE = "adserver.json"

/**
 * Runs the example app under Robolectric: for each network of the SDK's registry, the app whose
 * key is the network's name loads and shows each ad type of its config, and the app "<network>-no-key"
 * shows what a config without the ad unit's key gives. Not a test (surefire skips it by its name):
 * mvn -q -o test -pl example -am -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    private val routes = JSONObject(File(CONFIG_FILE).readText())

    @Test
    fun run() {
        val server = AdServer.fromFile(CONFIG_FILE)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        println("SDK ${Appodeal.getVersion()}, ad server stand-in at ${server.url()}")
        try {
            for (network in Appodeal.getNetworks()) {
                println("== ${network.name} (SDK ${network.version})")
                for (appKey in listOf(network.name, "${network.name}-no-key")) {
                    val adTypes = adTypesOf(appKey)
                    println("  app $appKey: ${adTypes.joinToString { it.key }}")
                    activity.initialize(appKey, adTypes)
                    activity.show(adTypes.first())
                    waitFor { activity.pending.isEmpty() }
                    for (adType in adTypes.filter(Appodeal::isLoaded)) {
                        activity.show(adType)
                        // The stand-in shows a full-screen ad to its end at once: its click comes after.
                        if (adType.isFullscreen) StandInAd.lastShown()?.performClick() else activity.clickShownView(adType)
                        settle()
                    }
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun adTypesOf(appKey: String): Set<AdType> {
        val ads = routes.optJSONObject("/apps/$appKey/config")?.optJSONObject("body")?.optJSONObject("ads")
        return AdType.values().filter { ads?.has(it.key) == true }.toSet()
    }

    /** Lets posted work run for a moment. */
    private fun settle() = waitFor(200) { false }

    /** Runs the main looper until the condition holds or the time is up. */
    private fun waitFor(millis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }
}
