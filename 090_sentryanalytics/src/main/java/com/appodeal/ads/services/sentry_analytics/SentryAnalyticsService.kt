/*
 * Connects the SDK's crash-reporting service contract to Sentry on Android. `initialize` hands off
 * to `initializeSentry`, which checks the DSN and environment, sets instance flags, creates an
 * `MdsEventHandler` and calls `SentryAndroid.init`. The configuration block installs two Sentry
 * hooks. The breadcrumb hook reads this instance's `breadcrumbsEnabled`. The send hook enriches
 * each event with tags, extras and a debug image, then passes it to the handler. Because
 * `addBreadcrumb`, `reportThrowable` and both hooks read state set during init, `initializeSentry`
 * must run first for any of them to have effect.
 */
package com.appodeal.ads.services.sentry_analytics

import android.content.Context
import android.os.Build

import com.appodeal.ads.ext.asFailure
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.ext.toMap
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData
import com.appodeal.ads.modules.common.internal.service.CrashReportingService
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.services.sentry_analytics.events.MdsEventHandler

import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.DebugImage
import io.sentry.protocol.DebugMeta
import io.sentry.protocol.Mechanism
import io.sentry.protocol.User
import io.sentry.protocol.ViewHierarchy

class SentryAnalyticsService : Service<ServiceOptions.SentryAnalytics>, CrashReportingService {

    /**
     * Built by `SentryInfoProvider` on the first read of `info` and kept afterwards, so the
     * `Sentry.isEnabled()` value inside reflects Sentry's state at that first read.
     */
    private val infoLazy: Lazy<ServiceInfo> = lazy(SentryInfoProvider)
    /**
     * Read later from Sentry's breadcrumb hook through `isBreadcrumbsEnabled`; stays false until
     * `initializeSentry` gets past the tracking check.
     */
    private var breadcrumbsEnabled = false
    /**
     * Gates `reportThrowable`; false until `initializeSentry` runs with tracking enabled, so
     * earlier throwables are dropped.
     */
    private var internalEventTrackingEnabled = false
    /**
     * Stays null until initialization; while null, the send hook neither stores events nor clears
     * the store.
     */
    private var mdsEventHandler: MdsEventHandler? = null
    /**
     * `addBreadcrumb` accepts only these exact keys and silently drops every other category.
     */
    private val breadcrumbCategories = setOf("SDK-Public", "Mediation Core", "Navigation", "Network API")
    override val info: ServiceInfo by infoLazy

    fun isBreadcrumbsEnabled(): Boolean {
        return breadcrumbsEnabled
    }

    fun initializeSentry(options: ServiceOptions.SentryAnalytics): Result<Unit> {
        // `ifEmpty` with `return` leaves the method at once, so when both the DSN and the
        // environment are empty the result is `NoDsnProvided`.
        val dsn = options.sentryDsn.ifEmpty { return ServiceError.SentryAnalytics.NoDsnProvided.asFailure() }
        val environment = options.sentryEnvironment.ifEmpty { return ServiceError.SentryAnalytics.NoEnvironmentProvided.asFailure() }
        // Disabled tracking still counts as success, but nothing below runs: the flags keep their
        // earlier values, no handler is created and Sentry is never initialized.
        if (!options.isSentryTrackingEnabled) {
            return Unit.asSuccess()
        }
        val data = options.userPersonalData
        val device = options.deviceData
        val application = options.applicationData
        val collectThreads = options.sentryCollectThreads
        val context = options.context
        val breadcrumbLevel = options.breadcrumbs

        // Enabled when the server level matches a known level other than the first one
        breadcrumbsEnabled = Ids.ids(3).any { level ->
            BreadcrumbLevels.serverName(level) == breadcrumbLevel && level != 1
        }
        // Gates `reportThrowable`.
        internalEventTrackingEnabled = options.isInternalEventTrackingEnabled
        // Sentry's events are also kept for the MDS server, and those kept before are sent now
        mdsEventHandler = MdsEventHandler(context, device, options.mdsReportUrl, options.isLoggingEnabled)
            .also { if (options.isMdsEventTrackingEnabled) it.trySend() }

        // Passing `this` lets the companion functions, which have no instance of their own, reach
        // the flags and handler from inside Sentry's callbacks.
        SentryAndroid.init(context) { sentryAndroidOptions: SentryAndroidOptions ->
            configureSentryOptions(
                dsn,
                environment,
                options,
                application,
                collectThreads,
                this,
                context,
                data,
                device,
                sentryAndroidOptions
            )
        }
        return Unit.asSuccess()
    }

    override fun logEvent(eventName: String, params: Map<String, Any?>?) {}


    /**
     * Not gated by `breadcrumbsEnabled`, because `filterBreadcrumb` only drops "ui.lifecycle". For
     * example, key "Network API" with two params becomes one INFO breadcrumb with two data
     * entries, while key "Ads" is ignored.
     */
    override fun addBreadcrumb(key: String, params: Map<String, String>) {
        if (breadcrumbCategories.contains(key)) {
            val crumb = Breadcrumb()
            crumb.type = "SDK"
            crumb.category = key
            crumb.level = SentryLevel.INFO
            params.forEach { (k, v) -> crumb.setData(k, v) }
            Sentry.addBreadcrumb(crumb)
        }
    }

    /**
     * The flag is set only by `initializeSentry`, so before that call or with internal tracking
     * off nothing is captured.
     */
    override fun reportThrowable(throwable: Throwable) {
        if(internalEventTrackingEnabled) {
            Sentry.captureException(throwable)
        }
    }

    /**
     * Declared `suspend` to fit the interface, but all the work runs synchronously inside
     * `initializeSentry`.
     */
    override suspend fun initialize(options: ServiceOptions.SentryAnalytics): Result<Unit> {
        return initializeSentry(options)
    }


    /**
     * These functions run inside Sentry callbacks and receive the service and data objects as
     * arguments instead of capturing instance state.
     */
    private companion object {
        /**
         * When breadcrumbs are disabled, "ui.lifecycle" breadcrumbs are discarded by returning
         * null. Every other breadcrumb passes unchanged. The hint is unused.
         */
        private fun filterBreadcrumb(
            service: SentryAnalyticsService,
            breadcrumb: Breadcrumb,
            hint: Hint
        ): Breadcrumb? = if (breadcrumb.category == "ui.lifecycle" && !service.isBreadcrumbsEnabled()) {
                null
            } else {
                breadcrumb
            }

        /**
         * Called from the send hook for each event. It changes the event in place and always
         * returns that same instance, so no event is dropped here.
         */
        private fun enrichEvent(
            context: Context,
            application: ApplicationData,
            data: UserPersonalData,
            device: DeviceData,
            event: SentryEvent,
            hint: Hint
        ): SentryEvent? {

            val decimalFormat = SentryEventFilter.decimalFormat

            // Exceptions without a mechanism are marked as handled with type
            // "CaughtExceptionHandler". That type later sets the "was_caught" tag, so an exception
            // that already carries a mechanism keeps it and does not count as caught here.
            event.exceptions?.forEach { exception ->
                if (exception.mechanism == null) {
                    val mechanism = Mechanism().apply {
                        type = "CaughtExceptionHandler"
                        description = "This exception was caught by the Appodeal SDK"
                        isHandled = true
                    }
                    exception.mechanism = mechanism
                }
            }

            val appodealEvent = event.apply {
                // Replaces any user already on the event with one that holds only the app's
                // package name as username.
                val appodealUser = User().apply {
                    username = application.getPackageName(context)
                }
                this.user = appodealUser
            }

            // Sentry's device context may be missing; in that case each memory and storage figure
            // below falls back to the matching `DeviceData` call.
            val deviceContext = event.contexts.device

            // Resolve the network from the last resumed activity, then the view hierarchy, then the event itself
            val sourceName = application.lastResumedActivityName
                ?.let { sourceHint ->
                    Ids.ids(26).find { id ->
                        sourceHint.contains(Names.nameOf(id), ignoreCase = true)
                    }?.takeIf { it != 0 }?.let { Names.resolveName(it) }
                } ?: run {
                    // This step applies only when the hint carries a `ViewHierarchy` attachment;
                    // otherwise it yields null and the exception check runs. In each step, `takeIf
                    // { it != 0 }` makes a match on id 0 fall through to the next source, and
                    // "UserApp" is the final fallback.
                    val viewHierarchy = hint.viewHierarchy?.serializable as? ViewHierarchy
                    if (viewHierarchy != null) {
                        Ids.ids(26).find { id ->
                            SentryEventFilter.hasVisibleMatchingNode(viewHierarchy.windows, id, 3)
                        }?.takeIf { it != 0 }?.let { Names.resolveName(it) }
                    } else null
                } ?: run {
                    Ids.ids(26)
                        .find { id -> SentryEventFilter.hasMatchingException(appodealEvent, id) }
                        ?.takeIf { it != 0 }
                        ?.let { Names.resolveName(it) }
                } ?: "UserApp"

            // Unlike `sourceName`, this checks only the exceptions and keeps a match on 0. The
            // "crash_contains_" tag below is "true" only when a nonzero id matched.
            val networkId = Ids.ids(26).find { SentryEventFilter.hasMatchingException(appodealEvent, it) } ?: 0
            val ramSize = deviceContext?.getMemorySize() ?: device.getAppRamSize(context)
            val ramFree = deviceContext?.getFreeMemory() ?: device.getTotalFreeRam(context)
            val diskSize = deviceContext?.getStorageSize() ?: device.getStorageSize()
            val diskFree = deviceContext?.getFreeStorage()  ?: device.getStorageFree()
            // False when the event has no exceptions at all.
            val wasCaught = event.exceptions?.any { it.mechanism?.type == "CaughtExceptionHandler" } ?: false

            // All tag values are strings. Byte counts are divided by 1024 three times before
            // formatting, so 4294967296 bytes gives 4.0 before `decimalFormat` is applied.
            appodealEvent.setTags(
                mapOf(
                    "os" to "Android",
                    "os.version" to device.getOsBuildVersion(),
                    "release" to application.getSdkVersion(),
                    "network" to sourceName,
                    "target_sdk" to application.getTargetSdkVersion(context),
                    "idfa" to data.ifa,
                    "framework" to application.getFrameworkName(),
                    "framework_version" to application.getFrameworkVersion(),
                    "plugin_version" to application.getPluginVersion(),
                    "package" to application.getPackageName(context),
                    "package_version" to application.getVersionName(context),
                    "package_code" to application.getVersionCode(context).toString(),
                    "brand" to device.getBrandName(),
                    "language" to device.deviceLanguage,
                    "manufacturer" to Build.MANUFACTURER,
                    "model" to device.getModelName(),
                    "rooted" to device.isDeviceRooted.toString(),
                    "device_name" to device.getDeviceName(context),
                    "simulator" to device.isDeviceEmulator.toString(),
                    "timezone" to device.getTimeZone(),
                    "country" to data.getCountry(),
                    "ram_size_gb" to decimalFormat.format(ramSize.toDouble() / 1024 / 1024 / 1024),
                    "ram_free_gb" to decimalFormat.format(ramFree.toDouble() / 1024 / 1024 / 1024),
                    "storage_size_gb" to decimalFormat.format(diskSize.toDouble()/ 1024 / 1024 / 1024),
                    "storage_free_gb" to decimalFormat.format(diskFree.toDouble()/ 1024 / 1024 / 1024),
                    "low_memory" to device.getLowRamMemoryStatus(context).toString(),
                    "appodeal_was_initialized" to application.isAppodealInitialized().toString(),
                    "appodeal_was_initializing" to application.isAppodealInitializing().toString(),
                    "crash_contains_appodeal" to (networkId != 0).toString(),
                    "segment_id" to application.getSegmentId().toString(),
                    "last_activity" to application.getLastResumedActivityName(),
                    "was_caught" to wasCaught.toString()
                )
            )

            // Extras are grouped under one key as a nested map and keep their own types (numbers,
            // booleans, maps), unlike the tags above, which are all strings.
            appodealEvent.setExtra(
                "appodeal",
                mapOf(
                    "sdk" to application.getSdkVersion(),
                    "last_activity" to application.getLastResumedActivityName(),
                    "app_key" to application.getSdkKey(),
                    "idfa" to data.ifa,
                    "adidg" to data.wasAdIdGenerated(),
                    "timestamp" to device.getTimeStamp(),
                    "framework" to application.getFrameworkName(),
                    "framework_version" to application.getFrameworkVersion(),
                    "plugin_version" to application.getPluginVersion(),
                    "segment_id" to application.getSegmentId(),
                    "session_uuid" to application.getSessionUuid(),
                    "session_uptime" to application.uptime,
                    "session_uptime_m" to application.uptimeMono,
                    "token" to data.getCachedToken().toMap(),
                    "ext" to data.getExtraData().toMap(),
                    "package" to application.getPackageName(context),
                    "package_version" to application.getVersionName(context),
                    "package_code" to application.getVersionCode(context),
                )
            )

            // Creates the meta object and its image list when missing. Without this, the safe-call
            // chain below would silently skip the add.
            if (appodealEvent.debugMeta == null) {
                appodealEvent.debugMeta = DebugMeta()
            }
            if (appodealEvent.debugMeta?.images == null) {
                appodealEvent.debugMeta?.images = ArrayList()
            }
            // Appends one "proguard" image with a fixed uuid to each event passing through here,
            // on top of any images already present.
            appodealEvent.debugMeta?.images?.add(
                DebugImage().apply {
                    type = "proguard"
                    uuid = "8362e94a-0e20-4409-b2ed-dddd1612bacf"
                })
            return appodealEvent
        }

        /**
         * Runs inside the `SentryAndroid.init` block and copies the service options and fixed
         * settings onto Sentry's options before Sentry starts.
         */
        private fun configureSentryOptions(
            dsn: String,
            environment: String,
            options: ServiceOptions.SentryAnalytics,
            application: ApplicationData,
            collectThreads: Boolean,
            service: SentryAnalyticsService,
            context: Context,
            data: UserPersonalData,
            device: DeviceData,
            sentryAndroidOptions: SentryAndroidOptions
        ) {
            sentryAndroidOptions.setDsn(dsn)
            sentryAndroidOptions.setEnvironment(environment)
            sentryAndroidOptions.setAttachViewHierarchy(options.isAttachViewHierarchy)
            sentryAndroidOptions.setRelease(application.getSdkVersion())
            sentryAndroidOptions.setDebug(false)
            sentryAndroidOptions.setEnableNdk(true)
            sentryAndroidOptions.setAnrEnabled(true)
            sentryAndroidOptions.setAttachThreads(collectThreads)
            sentryAndroidOptions.setEnableScopeSync(true)
            sentryAndroidOptions.setAttachStacktrace(true)
            sentryAndroidOptions.setAnrReportInDebug(true)
            sentryAndroidOptions.setEnableUserInteractionTracing(true)
            sentryAndroidOptions.setMaxBreadcrumbs(options.maxBreadcrumbs)
            // Sentry calls this for each breadcrumb, including its own automatic ones; returning
            // null discards the breadcrumb.
            sentryAndroidOptions.setBeforeBreadcrumb { breadcrumb, hint ->
                filterBreadcrumb(service, breadcrumb, hint)
            }
            // The event returned here is what Sentry sends. With MDS tracking enabled, the
            // enriched event is also stored using the same options' serializer; with it disabled,
            // the store is cleared on every event instead.
            sentryAndroidOptions.setBeforeSend { event, hint ->
                enrichEvent(
                    context,
                    application,
                    data,
                    device,
                    event,
                    hint
                )?.also { event ->
                    service.mdsEventHandler?.let {
                        if (options.isMdsEventTrackingEnabled) it.storeEvent(event, sentryAndroidOptions.serializer) else it.clearStore()
                    }
                }
            }
        }
    }

    /**
     * Used as the initializer of `infoLazy`, so it runs at most once per service instance.
     */
    private object SentryInfoProvider : () -> ServiceInfo {
        override fun invoke() = ServiceInfo(
            "sentry_analytics",
            "7.17.0",
            "0",
            Sentry.isEnabled()
        )
    }
}
