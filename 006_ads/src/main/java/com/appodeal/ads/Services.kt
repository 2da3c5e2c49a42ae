/*
 * Finds the optional service implementations by reflection and starts them from the config.
 * initialize comes first: it stores the server URL and app key in SdkApplicationData, then starts
 * each present service that has its own object under "services", either through the ApdService
 * listener or through a coroutine on the Service interface, and records each outcome in a shared
 * status map. After that, onLog passes log lines to the observer and the ApdService instances,
 * validatePurchase asks the Service instances, and onConversionData keeps what a connector
 * reports.
 */
package com.appodeal.ads

import android.content.Context
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.log.InternalLogEvent
import com.appodeal.ads.modules.common.internal.log.observer
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.utils.Log
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * The services the SDK starts beside its networks. Those whose class is on the class path join;
 * each one named in the config's "services" object starts with the options found there, and a
 * service that fails to start is reported in the log, not thrown.
 */
object Services : ConnectorCallback {
    /**
     * Tried in this order; a class missing from the build is skipped.
     */
    private val SERVICE_CLASSES = listOf(
        "com.appodeal.ads.services.stack_analytics.StackAnalyticsService",
        "com.appodeal.ads.services.sentry_analytics.SentryAnalyticsService",
        "com.appodeal.ads.services.appsflyer.AppsflyerService",
        "com.appodeal.ads.services.crash_hunter.ApdCrashHunterService",
        "com.appodeal.ads.services.event_service.ApdEventService",
        "com.appodeal.ads.services.firebase_analytics.ApdFirebaseAnalyticsService",
    )

    /** The services in the build, by name. */
    private val services: Map<String, Any> by lazy {
        // Built on first access; each class needs a no-argument constructor, made accessible even
        // if private. A missing class is dropped, while other reflection errors reach the first
        // caller. Keys are the ApdService name or the Service's info name, and with duplicate
        // names the later class wins.
        SERVICE_CLASSES.mapNotNull { className ->
            try {
                Class.forName(className).getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            } catch (e: ClassNotFoundException) {
                null
            }
        }.associateBy { if (it is ApdService) it.name else (it as Service<*>).info.serviceName }
    }

    /**
     * Keeps start order for getStatus; every access locks on the map itself, since listeners may
     * report from other threads.
     */
    private val status = LinkedHashMap<String, String>()
    /**
     * Per-thread guard that stops onLog from re-entering itself.
     */
    private val logging = ThreadLocal<Boolean>()

    /** The SDK's server, where the stats and crash reports go too. */
    @JvmStatic
    var serverUrl = ""
        private set

    /** The last conversion data a connector service received. */
    @Volatile
    var conversionData: Map<String, Any?>? = null
        private set

    override val partnerParams: Map<String, String>? = null

    @JvmStatic
    fun getNames(): Set<String> = services.keys

    /** The state of each service the last config started: "initialized" or why it failed. */
    @JvmStatic
    fun getStatus(): Map<String, String> = synchronized(status) { LinkedHashMap(status) }

    fun initialize(context: Context, serverUrl: String, appKey: String, config: JSONObject) {
        this.serverUrl = serverUrl
        SdkApplicationData.appKey = appKey
        SdkApplicationData.initialized = true
        // Without a "services" object it returns before clearing, so the previous status stays.
        val settings = config.optJSONObject("services") ?: return
        synchronized(status) { status.clear() }
        for ((name, service) in services) {
            // addresses in a service's settings may name the SDK's server as {server}
            val json = settings.optJSONObject(name)?.let { JSONObject(it.toString().replace("{server}", serverUrl.substringAfter("://"))) } ?: continue
            setStatus(name, "initializing")
            if (service is ApdService) {
                service.setLogging(json.optBoolean("logging"))
                // The status changes when the service calls back, which may be after this loop
                // ends.
                service.initialize(context, ApdServiceInitParams(json), object : ApdServiceInitializationListener {
                    override fun onInitializationFinished() = setStatus(name, "initialized")
                    override fun onInitializationFailed(error: LoadingError) = setStatus(name, "failed: $error")
                })
            } else {
                @Suppress("UNCHECKED_CAST")
                val started = service as Service<ServiceOptions>
                // Throws IllegalArgumentException for a name that options doesn't know, which ends
                // initialize at that service.
                val options = options(name, context.applicationContext, json)
                // With an empty context the coroutine runs on this thread until it first suspends;
                // the continuation gets the outcome whenever initialize completes.
                suspend { started.initialize(options) }.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
                    val error = result.fold({ it.exceptionOrNull() }, { it })
                    setStatus(name, error?.let { "failed: $it" } ?: "initialized")
                })
            }
        }
    }

    private fun setStatus(name: String, state: String) {
        synchronized(status) { status[name] = state }
        Log.log("Services", name, state)
    }

    /**
     * Only these three names get options; missing keys fall back to the defaults given, such as
     * 100 breadcrumbs and crash log level "off".
     */
    private fun options(name: String, context: Context, json: JSONObject): ServiceOptions = when (name) {
        "stack_analytics" -> ServiceOptions.StackAnalytics(
            context, json.optBoolean("logging"), SdkApplicationData, SdkDeviceData, SdkUserPersonalData,
            json.optString("crash_log_level", "off"), json.optBoolean("crash_report_native"), json.optString("event_report_url"),
            json.optLong("event_report_size"), json.optLong("event_report_interval"), json.optString("event_log_level", "debug"),
        )
        "sentry_analytics" -> ServiceOptions.SentryAnalytics(
            context, json.optString("sentry_dsn"), json.optString("sentry_environment"), json.optBoolean("sentry_tracking", true),
            json.optBoolean("collect_threads"), SdkUserPersonalData, SdkDeviceData, SdkApplicationData,
            json.optBoolean("attach_view_hierarchy"), json.optInt("max_breadcrumbs", 100), json.optString("breadcrumbs", "off"),
            json.optBoolean("internal_event_tracking"), json.optBoolean("mds_tracking"), json.optString("mds_report_url"),
            json.optBoolean("logging"),
        )
        "appsflyer" -> ServiceOptions.Appsflyer(
            context, json.optString("dev_key"),
            json.optJSONArray("conversion_keys")?.let { keys -> List(keys.length()) { keys.getString(it) } }.orEmpty(), this,
        )
        else -> throw IllegalArgumentException("no options for service $name")
    }

    /** One line of the SDK's log, for the services that report them. */
    @JvmStatic
    fun onLog(tag: String, event: String, message: String?) {
        // If a service logs while handling a line, the nested call on the same thread returns
        // here, so logging can't recurse without end.
        if (logging.get() == true) return
        logging.set(true)
        try {
            val session = SdkApplicationData
            observer?.invoke(InternalLogEvent(tag, event, message, session.sessionUuid, session.uptime, Log.LogLevel.debug.name))
            // Only ApdService instances get log lines, each with the tag and event as extra data.
            services.values.filterIsInstance<ApdService>().forEach {
                it.logEvent(message.orEmpty(), Log.LogLevel.debug, mapOf("key" to tag, "event" to event))
            }
        } finally {
            // Reset even when a receiver throws, so later lines on this thread are not dropped.
            logging.set(false)
        }
    }

    /** Asks the services that validate purchases, in turn, until one answers. */
    @JvmStatic
    fun validatePurchase(purchase: InAppPurchase, callback: (InAppPurchaseValidationResult?) -> Unit) {
        val validators = services.values.filterIsInstance<Service<*>>()
        // Services are asked one after another, and the first non-null answer ends the search; the
        // callback gets null when none answers or a call throws.
        suspend { validators.firstNotNullOfOrNull { it.validatePurchase(purchase) } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { callback(it.getOrNull()) })
    }

    override fun onConversionData(data: Map<String, Any?>) {
        // Volatile, so readers on other threads see the latest map.
        conversionData = data
        Log.log("Services", "conversion data", data.toString())
    }
}
