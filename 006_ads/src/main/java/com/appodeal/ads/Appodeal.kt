/*
 * Entry point holding the SDK's global state: server address, test flag, app callbacks, the
 * fetched config and one AdRequest per ad type. initialize tears down earlier requests, fetches
 * the config on a single background thread once the device is online, and posts the result back to
 * the main thread, where onConfig starts a request for each ad type asked for. A generation
 * counter makes the answer of an older initialize call be ignored. A closed full-screen ad comes
 * back through reload, which starts a fresh request of its type, and show hands the loaded ad to
 * its request.
 */
package com.appodeal.ads

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener
import com.appodeal.ads.unified.UnifiedAdUtils
import com.appodeal.ads.utils.Log
import com.appodeal.ads.utils.app.ActivityCallbackAdapter
import com.appodeal.ads.utils.app.AppState
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The SDK's start. An app sets the ad server's address, initialises the SDK with the ad types it
 * uses, and shows them once loaded. The config of the app comes from the ad server; its ad units
 * name their network, which must be one of the build's networks.
 */
object Appodeal {
    private const val VERSION = "1.0"

    /** The networks the SDK knows; those whose builder is on the class path join the build. */
    private val NETWORK_BUILDERS = listOf(
        "com.appodeal.ads.adapters.admob.AdmobNetwork\$builder",
        "com.appodeal.ads.adapters.gam.GamNetwork\$builder",
        "com.appodeal.ads.adapters.a4g.A4GNetwork\$builder",
        "com.appodeal.ads.adapters.vungle.VungleNetwork\$builder",
        "com.appodeal.ads.adapters.yandex.YandexNetwork\$builder",
        "com.appodeal.ads.adapters.unityads.UnityAdsNetwork\$builder",
        "com.appodeal.ads.adapters.inmobi.InmobiNetwork\$builder",
        "com.appodeal.ads.adapters.ironsource.IronSourceNetwork\$builder",
        "com.appodeal.ads.adapters.meta.MetaNetwork\$builder",
        "com.appodeal.ads.adapters.applovin.ApplovinNetwork\$builder",
        "com.appodeal.ads.adapters.applovin_max.AppLovinMaxNetwork\$builder",
        "com.appodeal.ads.adapters.iab.vast.VastNetwork\$builder",
        "com.appodeal.ads.adapters.iab.mraid.MraidNetwork\$builder",
        "com.appodeal.ads.adapters.iab.appodeal.OwnNativeNetwork\$builder",
        "com.appodeal.ads.adapters.pubmatic.PubmaticNetwork\$builder",
        "com.appodeal.ads.adapters.smaato.SmaatoNetwork\$builder",
        "com.appodeal.ads.adapters.pangle.PangleNetwork\$builder",
        "com.appodeal.ads.adapters.verve.VerveNetwork\$builder",
        "com.appodeal.ads.adapters.chartboost.ChartboostNetwork\$builder",
        "com.appodeal.ads.adapters.flurry.FlurryNetwork\$builder",
        "com.appodeal.ads.adapters.fyber.FyberNetwork\$builder",
        "com.appodeal.ads.adapters.startapp.StartAppNetwork\$builder",
        "com.appodeal.ads.adapters.mopub.MopubNetwork\$builder",
        "com.appodeal.ads.adapters.bidmachine.BidMachineNetwork\$builder",
        "com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusNetwork\$builder",
        "com.appodeal.ads.adapters.bigo_ads.BigoAdsNetwork\$builder",
        "com.appodeal.ads.adapters.dtexchange.DtExchangeNetwork\$builder",
        "com.appodeal.ads.adapters.mintegral.MintegralNetwork\$builder",
        "com.appodeal.ads.adapters.mytarget.MyTargetNetwork\$builder",
        "com.appodeal.ads.adapters.ogury.OguryNetwork\$builder",
        "com.appodeal.ads.adapters.amazon.AmazonAdsNetwork\$builder",
    )

    /**
     * Null until setServerUrl; while null, initialize fails every requested type.
     */
    private var serverUrl: String? = null
    internal var isTesting = false
        private set
    private var callbacks: AppodealCallbacks? = null
    private var config: JSONObject? = null
    /**
     * Raised by each initialize; a fetch answer tagged with an older value is dropped.
     */
    private var generation = 0
    /**
     * At most one request per ad type; a new load replaces the entry.
     */
    private val requests = HashMap<AdType, AdRequest>()
    /**
     * One background thread runs config fetches and click reports in the order they are queued.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "AppodealConfig") }

    /**
     * Built on first use: each builder class is loaded by name and made with its no-argument
     * constructor, and a class not on the class path is skipped while any other failure
     * propagates. Two builders with the same name leave the later one, since associate overwrites.
     */
    internal val networks: Map<String, AdNetwork<*, *>> by lazy {
        NETWORK_BUILDERS.mapNotNull { className ->
            try {
                Class.forName(className).getDeclaredConstructor().newInstance() as AdNetworkBuilder
            } catch (e: ClassNotFoundException) {
                null
            }
        }.associate { it.name to it.build() }
    }

    @JvmStatic
    fun getVersion() = VERSION

    @JvmStatic
    fun getNetworks(): Collection<AdNetwork<*, *>> = networks.values

    /** The ad server the config comes from, e.g. http://127.0.0.1:8080. */
    @JvmStatic
    fun setServerUrl(url: String) {
        // A trailing run of slashes is cut, so paths such as /click join with a single slash.
        serverUrl = url.trimEnd('/')
    }

    /** Networks serve test ads. */
    @JvmStatic
    fun setTesting(testing: Boolean) {
        isTesting = testing
    }

    /** Loads the ad types from the app's config; a second call starts over with its own app key. */
    @JvmStatic
    fun initialize(activity: Activity, appKey: String, adTypes: Set<AdType>, callbacks: AppodealCallbacks) {
        // Requests of an earlier call are destroyed and the old config dropped before this run
        // takes its number.
        this.callbacks = callbacks
        requests.values.forEach { it.destroy() }
        requests.clear()
        config = null
        val run = ++generation
        ContextHolder.instance.start(activity)
        reportAppStates(activity.application)
        SessionManager.getInstance().start(activity)
        val url = serverUrl
        // Without an address every requested type fails at once with ConnectionError and nothing
        // is fetched.
        if (url == null) {
            Log.log("Appodeal", "initialize", "no ad server address set")
            return adTypes.forEach { callbacks.onAdFailedToLoad(it, LoadingError.ConnectionError) }
        }
        val context = activity.applicationContext
        // The config request and the services' start run off the main thread; the result returns
        // to it with this run's number.
        val fetch = {
            executor.execute {
                val config = requestConfig(url, appKey)
                // Services start only when a config came back.
                config?.let { Services.initialize(context, url, appKey, it) }
                MainThread.handler.post { onConfig(run, context, config, adTypes) }
            }
        }
        // Offline, the fetch waits for a connection instead of failing.
        if (NetworkState.isConnected(context)) fetch() else NetworkState.addListener(object : NetworkState.ConnectionListener {
            // The first connection fetches the config; later reconnects do not.
            override fun onConnected() {
                NetworkState.removeListener(this)
                fetch()
            }
        })
    }

    /**
     * True when the request of the type holds at least one loaded object.
     */
    @JvmStatic
    fun isLoaded(adType: AdType) = requests[adType]?.loaded != null

    internal fun isShowing(adType: AdType) = requests[adType]?.isShowing == true

    private var reportsAppStates = false

    /** Tells the loaded and shown ads when an activity is resumed or paused, or the configuration changes. */
    private fun reportAppStates(application: Application) {
        // The callbacks register once per process, however often initialize runs.
        if (reportsAppStates) return
        reportsAppStates = true
        fun report(activity: Activity?, state: AppState) {
            activity ?: return
            // A copy of the requests is iterated, so a change to the map during a report leaves
            // the loop unharmed.
            requests.values.toList().forEach { it.onAppStateChanged(activity, state, UnifiedAdUtils.isAdActivity(activity)) }
        }
        application.registerActivityLifecycleCallbacks(object : ActivityCallbackAdapter() {
            override fun onActivityResumed(activity: Activity) = report(activity, AppState.Resumed)
            override fun onActivityPaused(activity: Activity) = report(activity, AppState.Paused)
        })
        application.registerComponentCallbacks(object : ComponentCallbacks {
            // Configuration changes reach only the resumed activity, and nothing when none is
            // resumed.
            override fun onConfigurationChanged(newConfig: Configuration) = report(ContextHolder.instance.resumedActivity, AppState.ConfChanged)
            override fun onLowMemory() {}
        })
    }

    /** False when no ad of the type is loaded. */
    @JvmStatic
    fun show(activity: Activity, adType: AdType): Boolean {
        // A type never loaded and one with no loaded ad both give false and a log line.
        if (requests[adType]?.show(activity) == true) return true
        Log.log("Appodeal", "show", "${adType.key} refused: no ad loaded")
        return false
    }

    /**
     * The app key is URL-encoded into the path: key "a b" gives /apps/a+b/config.
     */
    private fun requestConfig(serverUrl: String, appKey: String) =
        request("$serverUrl/apps/${URLEncoder.encode(appKey, "UTF-8")}/config", null)

    /** Sends a click to the ad server; its answer ({"status": "ok", "url": ...}) or the failure goes to the listener. */
    internal fun trackClick(adUnitId: String, listener: UnifiedAdCallbackClickTrackListener) {
        // Read before queuing; with no address the answer is null and the listener gets
        // onTrackError.
        val url = serverUrl
        executor.execute {
            val answer = url?.let { request("$it/click", JSONObject().put("id", adUnitId)) }
            // The answer reaches the listener on the main thread.
            MainThread.handler.post { if (answer != null) listener.onTrackSuccess(answer) else listener.onTrackError() }
        }
    }

    /** GETs the JSON at url, or POSTs body to it and reads the JSON answer; null when that fails. */
    private fun request(address: String, body: JSONObject?): JSONObject? = try {
        val url = URL(address)
        val connection = url.openConnection() as HttpURLConnection
        // Connecting and reading each give up after 10 seconds.
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            // A non-null body turns the request into a JSON POST; without one it is a GET.
            body?.let {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { out -> out.write(it.toString().toByteArray()) }
            }
            // Only 200 is read; any other code, even another 2xx, gives null.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // A body that is not JSON throws JSONException, which the outer catch turns into
                // null.
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } else {
                Log.log("Appodeal", "request", "$url answered ${connection.responseCode}")
                null
            }
        } finally {
            // The connection is released whether reading succeeds or throws.
            connection.disconnect()
        }
    } catch (e: Exception) {
        // Any exception, from a malformed address to a timeout, is logged and gives null.
        Log.log(e)
        null
    }

    private fun onConfig(run: Int, context: Context, config: JSONObject?, adTypes: Set<AdType>) {
        // Callbacks are set by initialize, so without one there is no one to tell.
        val callbacks = callbacks ?: return
        // The answer of a superseded initialize is dropped.
        if (run != generation) return
        // A failed fetch fails every requested type with ConnectionError.
        if (config == null) return adTypes.forEach { callbacks.onAdFailedToLoad(it, LoadingError.ConnectionError) }
        // App data and kids settings load from the config before any ad request starts.
        AppConfig.loadAppData(context, config)
        AppConfig.loadForKids(config)
        this.config = config
        adTypes.forEach(::load)
    }

    private fun load(adType: AdType) {
        // A missing ads object or type key gives an empty list, so the request reports its initial
        // NoFill at once.
        val adUnits = config?.optJSONObject("ads")?.optJSONArray(adType.key)
        val list = List(adUnits?.length() ?: 0) { adUnits!!.getJSONObject(it) }
        // The new request replaces any earlier one of the type in the map before its first load.
        AdRequest(adType, list, callbacks!!).also { requests[adType] = it }.loadNext()
    }

    /** Loads the next ad of a type once its shown ad is closed. */
    internal fun reload(request: AdRequest) {
        // Only the current request of the type reloads; a request replaced by a later initialize
        // does nothing.
        if (requests[request.adType] === request) load(request.adType)
    }
}
