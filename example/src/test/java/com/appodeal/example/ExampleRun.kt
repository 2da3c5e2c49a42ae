package com.appodeal.example

import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.chartboost.sdk.Chartboost
import com.facebook.ads.AudienceNetworkAds
import com.flurry.android.ads.FlurryAdInterstitial
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd
import com.inmobi.ads.InMobiInterstitial
import com.ironsource.mediationsdk.IronSource
import com.mopub.mobileads.MoPubRewardedVideos
import com.startapp.android.publish.adsCommon.StartAppAd
import com.unity3d.ads.UnityAds
import com.vungle.warren.Vungle
import io.bidmachine.plus.FullscreenAd as BidMachinePlusAd
import sg.bigo.ads.api.Ad as BigoAd
import com.mbridge.msdk.out.FullscreenHandler
import com.my.target.ads.FullscreenAd as MyTargetAd
import com.ogury.ed.OguryFullscreenAd
import local.adserver.AdServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.yandex.mobile.ads.common.MobileAds as YandexAds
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
                    if (adTypes.isEmpty()) continue // a network whose adapter reads no id has no "-no-key" app
                    println("  app $appKey: ${adTypes.joinToString { it.key }}")
                    activity.initialize(appKey, adTypes)
                    activity.show(adTypes.first())
                    waitFor { activity.pending.isEmpty() }
                    for (adType in adTypes.filter(Appodeal::isLoaded)) {
                        val clicks = clicksSent(server)
                        shadowOf(activity.application).clearNextStartedActivities()
                        activity.show(adType)
                        // The stand-in shows a full-screen ad to its end at once: its click comes after.
                        if (adType.isFullscreen) (fullscreenClicks[network.name] ?: { StandInAd.lastShown()?.performClick() })()
                        else activity.clickShownView(adType)
                        settle()
                        // An appodeal:// click: the ad server answers with the address the ad opens.
                        if (clicksSent(server) > clicks) {
                            waitFor(2_000) { shadowOf(activity.application).peekNextStartedActivity() != null }
                            println("    ${adType.key}: click sent to the ad server, opened ${shadowOf(activity.application).nextStartedActivity?.dataString}")
                        }
                    }
                }
            }
            ServicesRun(activity, server).run()
        } finally {
            server.stop()
        }
    }

    /** A viewer's click on the full-screen ad shown last, per network whose stand-in has its own hook. */
    private val fullscreenClicks = mapOf<String, () -> Unit>(
        "vungle" to Vungle::clickLastPlayed,
        "yandex" to YandexAds::clickLastShown,
        "unity_ads" to UnityAds::clickLastShown,
        "inmobi" to InMobiInterstitial::clickLastShown,
        "ironsource" to IronSource::clickLastShown,
        "meta" to AudienceNetworkAds::clickLastShown,
        "chartboost" to Chartboost::clickLastShown,
        "flurry" to FlurryAdInterstitial::clickLastShown,
        "fyber" to InneractiveFullscreenUnitController::clickLastShown,
        "startapp" to StartAppAd::clickLastShown,
        // the interstitial and video stand-in clicks within its show
        "mopub" to MoPubRewardedVideos::clickLastShown,
        "bidmachine_plus" to { BidMachinePlusAd.lastShown()?.performClick() },
        "bigo_ads" to { BigoAd.lastShown()?.performClick() },
        "dtexchange" to InneractiveFullscreenUnitController::clickLastShown,
        "mintegral" to { FullscreenHandler.lastShown()?.performClick() },
        "mytarget" to { MyTargetAd.lastShown()?.performClick() },
        "ogury" to { OguryFullscreenAd.lastShown()?.performClick() },
        "amazon_ads" to {}, // its SDK reports no click
        // the IAB renderer stand-in clicks within its show
        "vast" to {},
        "mraid" to {},
    )

    private fun adTypesOf(appKey: String): Set<AdType> {
        val ads = routes.optJSONObject("/apps/$appKey/config")?.optJSONObject("body")?.optJSONObject("ads")
        return AdType.values().filter { ads?.has(it.key) == true }.toSet()
    }

    private fun clicksSent(server: AdServer) = server.requests().count { it.path == "/click" }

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
