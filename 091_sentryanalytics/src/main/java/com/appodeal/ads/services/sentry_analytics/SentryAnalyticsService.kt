/*
 * Connects the SDK's crash reporting to Sentry. Initialization checks the DSN and environment,
 * stores the breadcrumb and internal tracking switches on the instance, and then starts
 * SentryAndroid with two callbacks: one filters breadcrumbs and one enriches each outgoing event.
 * The breadcrumb filter reads the live breadcrumbsEnabled field of this instance, so the switches
 * are set before Sentry starts. Events are tagged with a network name taken from the last
 * activity, the visible view hierarchy or the exception stack, plus device, app and user data.
 * addBreadcrumb forwards only listed categories, and reportThrowable sends exceptions only after
 * initialization has enabled internal tracking.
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
import com.appodeal.ads.modules.common.internal.service.ServiceOptions.SentryAnalytics
import com.appodeal.ads.service.ServiceError

import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.DebugImage
import io.sentry.protocol.DebugMeta
import io.sentry.protocol.Mechanism
import io.sentry.protocol.User
import io.sentry.protocol.ViewHierarchy

import kotlin.math.pow

class SentryAnalyticsService :
    Service<SentryAnalytics>,
    CrashReportingService {
    /**
     * Wraps the initializer taken from ServiceInfoHolder in a lazy owned by this instance, so info
     * is computed on its first read.
     */
    private val infoLazy = lazy(ServiceInfoHolder.infoLazy)

    override val info: ServiceInfo
        get() = infoLazy.value

    /**
     * Stays false unless initialization reaches the tracking branch; filterBreadcrumb reads it to
     * decide whether ui.lifecycle breadcrumbs are kept.
     */
    private var breadcrumbsEnabled = false

    override val isBreadcrumbsEnabled: Boolean
        get() = breadcrumbsEnabled

    // event tracking for reportThrowable
    private var internalEventTrackingEnabled = false

    /**
     * addBreadcrumb forwards a key only if it equals one of these categories exactly, case
     * included; any other key is dropped without notice.
     */
    private val breadcrumbCategories: Set<String> = setOf(
        "SDK-Public",
        "Mediation Core",
        "Navigation",
        "Network API",
    )

    /**
     * Returns a failure when the DSN is empty, then when the environment is empty, in that order.
     * When tracking is disabled it succeeds without starting Sentry and leaves both switches
     * false. Otherwise it sets the switches first and calls SentryAndroid.init after that, so the
     * callbacks built there see the current values.
     */
    private fun initializeSentry(options: SentryAnalytics): Result<Unit> {
        val dsn = options.sentryDsn
        if (dsn.isEmpty()) {
            return ServiceError.SentryAnalytics.NoDsnProvided.asFailure()
        }
        val environment = options.sentryEnvironment
        if (environment.isEmpty()) {
            return ServiceError.SentryAnalytics.NoEnvironmentProvided
                .asFailure()
        }
        if (!options.isSentryTrackingEnabled) {
            return Unit.asSuccess()
        }
        val userData = options.userPersonalData
        val deviceData = options.deviceData
        val applicationData = options.applicationData
        val sentryCollectThreads = options.sentryCollectThreads
        // Named so the configuration lambda can hand the service itself to filterBreadcrumb, which
        // then reads its breadcrumbsEnabled field on each breadcrumb.
        val visibilityTrackingService = this
        val context = options.context
        val breadcrumbsString = options.breadcrumbs

        // Breadcrumbs are enabled for any known server level other than "off"
        breadcrumbsEnabled = SentryMarkerCodes.all(3).any { level ->
            when (level) {
                // Each code returned by SentryMarkerCodes.all(3) is mapped to a level name and
                // compared with the option string. For example, "lite" turns breadcrumbs on only
                // if code 2 is among the returned codes, while "off" never does, and a string
                // matching none of the names leaves them off.
                1 -> "off"
                2 -> "lite"
                3 -> "full"
                else -> throw NullPointerException()
            } == breadcrumbsString && level != 1
        }

        // Set before Sentry starts; while it is false, reportThrowable sends nothing.
        internalEventTrackingEnabled = options.isInternalEventTrackingEnabled

        // The lambda receives Sentry's Android options object, and all of its setup is delegated
        // to configureSentryOptions.
        SentryAndroid.init(
            context,
        ) { sentryOptions: SentryAndroidOptions ->
            configureSentryOptions(
                dsn = dsn,
                environment = environment,
                options = options,
                applicationData = applicationData,
                collectThreads = sentryCollectThreads,
                service = visibilityTrackingService,
                context = context,
                userData = userData,
                deviceData = deviceData,
                sentryOptions = sentryOptions,
            )
        }
        return Unit.asSuccess()
    }

    /**
     * Callers must pass SentryAnalytics options; any other ServiceOptions subtype makes the cast
     * throw ClassCastException.
     */
    override suspend fun initialize(options: ServiceOptions): Result<Unit> =
        initializeSentry(options as SentryAnalytics)

    /**
     * Events are not forwarded to Sentry; the call has no effect.
     */
    override fun logEvent(
        eventName: String,
        params: Map<*, *>?,
    ) = Unit

    /**
     * Builds an INFO breadcrumb of type SDK and stores each param as data. This path does not
     * check breadcrumbsEnabled, and the beforeBreadcrumb filter only drops ui.lifecycle, so listed
     * categories always reach Sentry.
     */
    override fun addBreadcrumb(
        key: String,
        params: Map<String, String>,
    ) {
        if (breadcrumbCategories.contains(key)) {
            val breadcrumb =
                Breadcrumb().apply {
                    type = "SDK"
                    this.category = key
                    level = SentryLevel.INFO
                    params.forEach { (name, value) ->
                        setData(name, value)
                    }
                }
            Sentry.addBreadcrumb(breadcrumb)
        }
    }

    /**
     * Captured exceptions pass through enrichEvent like any other event.
     */
    override fun reportThrowable(throwable: Throwable) {
        if (internalEventTrackingEnabled) {
            Sentry.captureException(throwable)
        }
    }

    companion object {
        /**
         * Under Sentry's callback contract, returning null discards the breadcrumb, so
         * ui.lifecycle entries are kept only while breadcrumbs are enabled. Every other category
         * passes through unchanged, and the hint is not used.
         */
        private fun filterBreadcrumb(
            service: SentryAnalyticsService,
            breadcrumb: Breadcrumb,
            hint: Hint,
        ): Breadcrumb? =
            if (breadcrumb.category == "ui.lifecycle" && !service.breadcrumbsEnabled) {
                null
            } else {
                breadcrumb
            }

        /**
         * Runs as the beforeSend hook. It changes the event in place and always returns it, so the
         * event is never dropped here. It resolves the network name, converts memory and storage
         * sizes to gigabytes, replaces the tags, adds an appodeal extra map and appends a proguard
         * debug image.
         */
        private fun enrichEvent(
            context: Context,
            applicationData: ApplicationData,
            userData: UserPersonalData,
            deviceData: DeviceData,
            event: SentryEvent,
            hint: Hint,
        ): SentryEvent {
            val decimalFormat = SentryEventUtils.decimalFormat

            // Mark exceptions without a mechanism as caught by the SDK
            event.exceptions?.forEach { exception ->
                if (exception.mechanism == null) {
                    // This must run before isCaught is computed below: any exception that arrived
                    // without a mechanism now carries the CaughtExceptionHandler type, so
                    // was_caught becomes "true" for it.
                    exception.mechanism =
                        Mechanism().apply {
                            type = "CaughtExceptionHandler"
                            description = "This exception was caught by the Appodeal SDK"
                            isHandled = true
                        }
                }
            }

            // Set user information
            val user =
                User().apply {
                    username = applicationData.getPackageName(context)
                }
            event.user = user

            val device = event.contexts.device
            val lastActivity = applicationData.lastResumedActivityName

            // Takes the first marker, in the order SentryMarkerCodes returns them, whose keyword
            // is found. Three sources are tried in turn: the last resumed activity name, then
            // visible view types in the hint's view hierarchy down to three levels below the
            // windows, then exception modules and stack frames. If nothing matches, the tag is
            // "UserApp".
            val network =
                lastActivity?.let { activityName ->
                    SentryMarkerCodes.all(25).asList().firstNotNullOfOrNull { marker ->
                        if (SentryEventUtils.containsMarker(activityName, marker)) {
                            SentryMarkerNames.networkName(marker)
                        } else {
                            null
                        }
                    }
                } ?: hint.viewHierarchy?.serializable?.let { serializable ->
                    if (serializable is ViewHierarchy) {
                        SentryMarkerCodes.all(25).asList().firstNotNullOfOrNull { marker ->
                            if (SentryEventUtils.containsViewTypeMarker(
                                    serializable.windows,
                                    marker,
                                    3,
                                )
                            ) {
                                SentryMarkerNames.networkName(marker)
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                } ?: SentryMarkerCodes.all(25).asList().firstNotNullOfOrNull { marker ->
                    if (SentryEventUtils.isAppodealEvent(event, marker)) {
                        SentryMarkerNames.networkName(marker)
                    } else {
                        null
                    }
                } ?: "UserApp"

            // Sentry's device context is used first; deviceData is the fallback when either the
            // context or the field is null. Bytes are divided by 1024 cubed and printed with up to
            // two decimals, so 3221225472 becomes "3" and 1610612736 becomes "1.5".
            val ramSize =
                decimalFormat.format(
                    (device?.memorySize ?: deviceData.getAppRamSize(context)).toLong() / 1024.0.pow(3.0),
                )
            val ramFree =
                decimalFormat.format(
                    (device?.freeMemory ?: deviceData.getTotalFreeRam(context)).toLong() / 1024.0.pow(3.0),
                )
            val storageSize =
                decimalFormat.format(
                    (device?.storageSize ?: deviceData.storageSize).toLong() / 1024.0.pow(3.0),
                )
            val storageFree =
                decimalFormat.format(
                    (device?.freeStorage ?: deviceData.storageFree).toLong() / 1024.0.pow(3.0),
                )

            // Collects every marker whose keyword appears in an exception or frame; only whether
            // the list is empty is used, for the crash_contains_appodeal tag.
            val markerCrash =
                SentryMarkerCodes.all(25).asList().mapNotNull { marker ->
                    val isAppodeal = SentryEventUtils.isAppodealEvent(event, marker)
                    if (isAppodeal) marker else null
                }

            val isAppodealCrash = markerCrash.isNotEmpty()

            val isCaught =
                event.exceptions.orEmpty().any { exception ->
                    exception.mechanism?.type == "CaughtExceptionHandler"
                }

            // Build tags
            val tags =
                mapOf(
                    "os" to "Android",
                    "os.version" to deviceData.osBuildVersion,
                    "release" to applicationData.sdkVersion,
                    "network" to network,
                    "target_sdk" to applicationData.getTargetSdkVersion(context),
                    "idfa" to userData.ifa,
                    "framework" to applicationData.frameworkName,
                    "framework_version" to applicationData.frameworkVersion,
                    "plugin_version" to applicationData.pluginVersion,
                    "package" to applicationData.getPackageName(context),
                    "package_version" to applicationData.getVersionName(context),
                    "package_code" to applicationData.getVersionCode(context).toString(),
                    "brand" to deviceData.brandName,
                    "language" to deviceData.deviceLanguage,
                    "manufacturer" to Build.MANUFACTURER,
                    "model" to deviceData.modelName,
                    "rooted" to deviceData.isDeviceRooted.toString(),
                    "device_name" to deviceData.getDeviceName(context),
                    "simulator" to deviceData.isDeviceEmulator.toString(),
                    "timezone" to deviceData.timeZone,
                    "country" to userData.country,
                    "ram_size_gb" to ramSize,
                    "ram_free_gb" to ramFree,
                    "storage_size_gb" to storageSize,
                    "storage_free_gb" to storageFree,
                    "low_memory" to deviceData.getLowRamMemoryStatus(context).toString(),
                    "appodeal_was_initialized" to applicationData.isAppodealInitialized.toString(),
                    "appodeal_was_initializing" to applicationData.isAppodealInitializing.toString(),
                    "crash_contains_appodeal" to isAppodealCrash.toString(),
                    "segment_id" to applicationData.segmentId.toString(),
                    "last_activity" to applicationData.lastResumedActivityName,
                    "was_caught" to isCaught.toString(),
                )
            // Assigning the map replaces the event's existing tags rather than merging into them.
            event.tags = tags

            // Build extra
            val extra =
                mapOf(
                    "sdk" to applicationData.sdkVersion,
                    "last_activity" to applicationData.lastResumedActivityName,
                    "app_key" to applicationData.sdkKey,
                    "idfa" to userData.ifa,
                    "adidg" to userData.wasAdIdGenerated(),
                    "timestamp" to deviceData.timeStamp,
                    "framework" to applicationData.frameworkName,
                    "framework_version" to applicationData.frameworkVersion,
                    "plugin_version" to applicationData.pluginVersion,
                    "segment_id" to applicationData.segmentId,
                    "session_uuid" to applicationData.sessionUuid,
                    "session_uptime" to applicationData.uptime,
                    "session_uptime_m" to applicationData.uptimeMono,
                    "token" to userData.cachedToken.toMap(),
                    "ext" to userData.extraData.toMap(),
                    "package" to applicationData.getPackageName(context),
                    "package_version" to applicationData.getVersionName(context),
                    "package_code" to applicationData.getVersionCode(context),
                )
            // All extra values are nested under the single key "appodeal"; token and ext are
            // converted to maps through toMap.
            event.setExtra("appodeal", extra)

            // Ensure 'images' list is initialized
            if (event.debugMeta == null) {
                event.debugMeta = DebugMeta()
            }
            // Both the meta object and its images list are created when missing, so the add below
            // never finds a null and is never skipped.
            if (event.debugMeta?.images == null) {
                event.debugMeta?.let { debugMeta ->
                    debugMeta.images = ArrayList()
                }
            }
            // Appends a proguard image with a fixed UUID on each call, alongside any images
            // already present.
            event.debugMeta?.images?.add(
                DebugImage().apply {
                    type = "proguard"
                    uuid = "3c852083-26d2-48fa-acba-eedc0fc0870b"
                },
            )
            return event
        }

        /**
         * Only the view hierarchy flag, thread collection and breadcrumb limit come from the
         * service options; the other settings are fixed. When isAttachViewHierarchy is on, the
         * hint passed to enrichEvent can carry the view hierarchy used in the network lookup.
         */
        private fun configureSentryOptions(
            dsn: String,
            environment: String,
            options: SentryAnalytics,
            applicationData: ApplicationData,
            collectThreads: Boolean,
            service: SentryAnalyticsService,
            context: Context,
            userData: UserPersonalData,
            deviceData: DeviceData,
            sentryOptions: SentryAndroidOptions,
        ) {
            sentryOptions.apply {
                setDsn(dsn)
                setEnvironment(environment)
                isAttachViewHierarchy = options.isAttachViewHierarchy
                setRelease(applicationData.sdkVersion)
                isDebug = false
                isEnableNdk = true
                isAnrEnabled = true
                isAttachThreads = collectThreads
                isEnableScopeSync = true
                isAttachStacktrace = true
                isAnrReportInDebug = true
                isEnableUserInteractionTracing = true
                maxBreadcrumbs = options.maxBreadcrumbs

                // Set before breadcrumb
                beforeBreadcrumb =
                    SentryOptions.BeforeBreadcrumbCallback { breadcrumb, hint ->
                        filterBreadcrumb(service, breadcrumb, hint)
                    }

                // The callback never returns null, so every event that reaches it is sent after
                // enrichment.
                beforeSend =
                    SentryOptions.BeforeSendCallback { event, hint ->
                        enrichEvent(context, applicationData, userData, deviceData, event, hint)
                    }
            }
        }
    }
}
