/*
 * Starts the Sentry Android client for crash reporting and, through a beforeSend hook, adds app,
 * device and user details to every outgoing event. initialize hands straight to initSentry.
 * initSentry checks the options and then calls SentryAndroid.init with configureSentryOptions,
 * which installs enrichEvent as the hook. So enrichEvent runs once per event, using the context
 * and data objects captured when Sentry was started. logEvent ignores all analytics events, so
 * nothing besides Sentry's own captures is reported.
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
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.services.sentry_analytics.SentryUtils.isAppodealModule
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.DebugImage
import io.sentry.protocol.DebugMeta
import io.sentry.protocol.User
import io.sentry.protocol.ViewHierarchy
import kotlin.math.pow

class SentryAnalyticsService : Service<ServiceOptions.SentryAnalytics> {
    
    /**
     * The lazy delegate builds the info on first read and keeps it, so the enabled flag shows
     * Sentry's state at that first read, not at later reads.
     */
    private val infoLazy = lazy(ServiceInfoProvider.instance)
    override val info: ServiceInfo by infoLazy

    /**
     * Does nothing: named events are not forwarded to Sentry.
     */
    override fun logEvent(
        eventName: String,
        params: Map<String, Any?>?,
    ) = Unit

    override suspend fun initialize(options: ServiceOptions.SentryAnalytics): Result<Unit> {
        return initSentry(options)
    }

    /**
     * Lazy initializer that supplies the service name, the version strings and whether Sentry is
     * enabled at the moment it is invoked.
     */
    private class ServiceInfoProvider : () -> ServiceInfo {
        override fun invoke(): ServiceInfo = ServiceInfo(
            "sentry_analytics",
            "7.1.0",
            "0",
            Sentry.isEnabled()
        )

        companion object {
            val instance = ServiceInfoProvider()
        }
    }

    companion object {
        /**
         * Called from beforeSend for every event. It sets the user, the tags and one extra block,
         * adds a proguard debug image and returns the same event object, so this hook never drops
         * an event.
         */
        private fun enrichEvent(
            context: Context,
            applicationData: ApplicationData,
            userData: UserPersonalData,
            deviceData: DeviceData,
            event: SentryEvent,
            hint: Hint,
        ): SentryEvent {
            val decimalFormat = SentryUtils.decimalFormat
            // The username carries the host app's package name and replaces any user already set
            // on the event.
            event.user = User().apply {
                username = applicationData.getPackageName(context)
            }

            // Device context filled by the Sentry Android integration, if present. Its memory and
            // storage values take precedence over the SDK's own figures in the tags below.
            val device = event.contexts.device
            event.setTags(
                mapOf(
                    "os" to "Android",
                    "os.version" to deviceData.osBuildVersion,
                    "release" to applicationData.sdkVersion,
                    // Ad network owning the crash: first by the last resumed activity, then by the visible views
                    "network" to (applicationData.lastResumedActivityName?.let { activityName ->
                        ModuleIds.values(27).firstOrNull { id ->
                            activityName.contains(ModuleNames.fragment(id))
                        }?.let(ModuleNames::label)
                    } ?: (hint.viewHierarchy?.serializable as? ViewHierarchy)
                        ?.let { viewHierarchy ->
                            ModuleIds.values(27).firstOrNull { id ->
                                SentryUtils.findNodeByType(
                                    viewHierarchy.windows,
                                    ModuleNames.fragment(id)
                                ) != null
                            }?.let(ModuleNames::label)
                        } ?: "UserApp"),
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
                    "ram_size_gb" to decimalFormat.format(
                        (device?.memorySize ?: deviceData.getAppRamSize(context)).let {
                            // Converts bytes to gigabytes with at most two decimals: 3221225472
                            // gives 3.0, printed as "3", and 1610612736 gives "1.5".
                            it.toLong() / 1024.0.pow(3)
                        }
                    ),
                    "ram_free_gb" to decimalFormat.format(
                        (device?.freeMemory ?: deviceData.getTotalFreeRam(context)).let {
                            // Same byte-to-gigabyte conversion, applied to free memory; only when
                            // the device context has no value is the SDK's free-RAM reading used.
                            it.toLong() / 1024.0.pow(3)
                        }
                    ),
                    "storage_size_gb" to decimalFormat.format(
                        (device?.storageSize ?: deviceData.storageSize).let {
                            // Storage figures follow the same rule: the Sentry device context
                            // first, then the SDK's device data.
                            it.toLong() / 1024.0.pow(3)
                        }
                    ),
                    "storage_free_gb" to decimalFormat.format(
                        (device?.freeStorage ?: deviceData.storageFree).let {
                            it.toLong() / 1024.0.pow(3)
                        }
                    ),
                    "low_memory" to deviceData.getLowRamMemoryStatus(context).toString(),
                    "appodeal_was_initialized" to applicationData.isAppodealInitialized.toString(),
                    "appodeal_was_initializing" to applicationData.isAppodealInitializing.toString(),
                    "crash_contains_appodeal" to ((event.exceptions?.any {
                        // True when any exception's module, or any frame's module or package,
                        // contains the SDK package prefix. A null exception list or null frames
                        // count as false.
                        it.module.isAppodealModule() || it.stacktrace?.frames?.any { frame ->
                            frame.module.isAppodealModule() || frame.`package`.isAppodealModule()
                        } ?: false
                    }) ?: false).toString(),
                    "segment_id" to applicationData.segmentId.toString(),
                )
            )
            // Session, token and extra user data are not tags; they go under a single extra key as
            // one nested map.
            event.setExtra(
                "appodeal",
                mapOf(
                    "sdk" to applicationData.sdkVersion,
                    "last_activity" to applicationData.lastResumedActivityName,
                    "app_key" to applicationData.sdkKey,
                    "ifa" to userData.ifa,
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
            )
            // Creates the debug meta and its image list when they are missing, so the add below
            // never stops on a null in the safe-call chain.
            if (event.debugMeta == null) {
                event.debugMeta = DebugMeta()
            }
            if (event.debugMeta?.images == null) {
                event.debugMeta?.images = ArrayList()
            }
            // Links the event to the uploaded proguard mapping
            event.debugMeta?.images?.add(
                DebugImage().apply {
                    type = "proguard"
                    uuid = "3a520751-3d58-4b1a-bb3d-4a6aec8ad8fc"
                }
            )
            return event
        }

        /**
         * Fixes the Sentry settings: NDK and ANR capture on, stack traces attached and debug
         * logging off. Thread capture and view hierarchy attachment follow the caller's options.
         */
        private fun configureSentryOptions(
            sentryDsn: String,
            sentryEnvironment: String,
            options: ServiceOptions.SentryAnalytics,
            applicationData: ApplicationData,
            collectThreads: Boolean,
            context: Context,
            userData: UserPersonalData,
            deviceData: DeviceData,
            sentryOptions: SentryAndroidOptions,
        ) {
            sentryOptions.apply {
                dsn = sentryDsn
                environment = sentryEnvironment
                isAttachViewHierarchy = options.isAttachViewHierarchy
                release = applicationData.sdkVersion
                isDebug = false
                isEnableNdk = true
                isAnrEnabled = true
                isAttachThreads = collectThreads
                isEnableScopeSync = true
                isAttachStacktrace = true
                isAnrReportInDebug = true
                isEnableUserInteractionTracing = true

                // The view hierarchy in the hint, which the network tag can fall back on, is only
                // there when isAttachViewHierarchy was enabled above.
                beforeSend = SentryOptions.BeforeSendCallback { event, hint ->
                    enrichEvent(
                        context,
                        applicationData,
                        userData,
                        deviceData,
                        event,
                        hint,
                    )
                }
            }
        }

        /**
         * The checks run in order. An empty DSN or environment returns a failure even when
         * tracking is off, while disabled tracking returns success without starting Sentry.
         */
        fun initSentry(
            options: ServiceOptions.SentryAnalytics,
        ): Result<Unit> {
            val sentryDsn = options.sentryDsn
            if (sentryDsn.isEmpty()) {
                return ServiceError.SentryAnalytics.NoDsnProvided.asFailure()
            }
            val sentryEnvironment = options.sentryEnvironment
            if (sentryEnvironment.isEmpty()) {
                return ServiceError.SentryAnalytics.NoEnvironmentProvided.asFailure()
            }

            if (!options.isSentryTrackingEnabled) {
                return Unit.asSuccess()
            }

            val userData = options.userPersonalData
            val deviceData = options.deviceData
            val applicationData = options.applicationData
            val collectThreads = options.sentryCollectThreads
            val context = options.context

            // Sentry calls this with its options object before the client starts, so every setting
            // and the hook are in place before the first event.
            SentryAndroid.init(context) { sentryOptions ->
                configureSentryOptions(
                    sentryDsn,
                    sentryEnvironment,
                    options,
                    applicationData,
                    collectThreads,
                    context,
                    userData,
                    deviceData,
                    sentryOptions,
                )
            }
            return Unit.asSuccess()
        }
    }
}
